/*
 * Takes queries from its view and hands each non-blank one to a new LogsSearchServiceMultiple. The
 * constructor creates the view with itself as the callback, so the view and controller exist as a
 * pair from the start.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchpanel.controller;

import com.talvotix.software.products.logsmanager.service.LogsSearchServiceMultiple;
import com.talvotix.software.products.logsmanager.ui.components.searchpanel.view.View;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Controller {

    private static final Log log = LogFactory.getLog(Controller.class);
    private View view;

    public Controller() {
        view = new View(this);
    }

    public View getView() {
        return view;
    }

    /**
     * Searches the selected logs, or all of them, on a background thread. A blank query starts
     * nothing.
     */
    public void search(String query) {
        // isBlank is true for null, for empty text and for whitespace only, such as "   ". Such a
        // query is neither logged nor searched.
        if (StringUtils.isBlank(query)) {
            return;
        }
        log.debug("Search for: " + query);
        new LogsSearchServiceMultiple(query).search();
    }
}
