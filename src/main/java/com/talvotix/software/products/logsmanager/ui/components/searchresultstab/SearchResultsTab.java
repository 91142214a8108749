/*
 * Builds a search-results tab for one search result by creating its controller, which makes the
 * model and view and shows the tab.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchresultstab;

import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.controller.Controller;

public class SearchResultsTab {
    private Controller controller;

    public SearchResultsTab(SearchResult searchResult) {
        controller = new Controller(searchResult);
    }
}
