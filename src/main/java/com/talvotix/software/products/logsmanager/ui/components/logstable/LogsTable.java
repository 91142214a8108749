/*
 * Entry point for the logs table component: constructing it builds the controller, which in turn
 * creates the table's model and view.
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable;

import com.talvotix.software.products.logsmanager.ui.components.logstable.controller.Controller;

public class LogsTable {

    private Controller controller;

    public LogsTable() {
        controller = new Controller();
    }

    public Controller getController() {
        return controller;
    }
}
