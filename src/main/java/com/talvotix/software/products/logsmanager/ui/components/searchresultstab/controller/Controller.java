/*
 * Builds the model from the search result, then a view holding the model and this controller, then
 * calls create(), which reads the model to lay out and show the tab, so the model must exist
 * before that call.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchresultstab.controller;

import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.view.View;

public class Controller {
    private Model model;
    private View view;

    public Controller(SearchResult searchResult) {
        model = new Model(searchResult);
        view = new View(model, this);
        view.create();
    }
}
