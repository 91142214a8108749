/*
 * Creating this builds the nag controller, whose view shows a modal dialog, so the constructor
 * returns only after that dialog closes.
 */
package com.talvotix.software.products.logsmanager.ui.components.nag;

import com.talvotix.software.products.logsmanager.ui.components.nag.controller.Controller;

public class NagScreen {

    private Controller controller;

    public NagScreen() {
        controller = new Controller();
    }

    public Controller getController() {
        return controller;
    }
}
