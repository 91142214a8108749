package com.talvotix.software.products.logsmanager.ui.components.nologs;

import com.talvotix.software.products.logsmanager.ui.components.nologs.controller.Controller;

public class NoLogs {

    private Controller controller;

    /**
     * Building the controller creates the view, which shows the no-logs dialog at once.
     */
    public NoLogs() {
        controller = new Controller();
    }

    public Controller getController() {
        return controller;
    }
}
