/*
 * Creates the search controller, which builds its own view. Callers reach the bar through
 * getController().getView().getComponent().
 */
package com.talvotix.software.products.logsmanager.ui.components.searchpanel;

import com.talvotix.software.products.logsmanager.ui.components.searchpanel.controller.Controller;

/**
 * The search bar above the tabs.
 */
public class SearchPanel {

    private Controller controller;

    public SearchPanel() {
        controller = new Controller();
    }

    public Controller getController() {
        return controller;
    }
}
