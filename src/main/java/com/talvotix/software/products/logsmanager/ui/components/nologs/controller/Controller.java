package com.talvotix.software.products.logsmanager.ui.components.nologs.controller;

import com.talvotix.software.products.logsmanager.ui.components.nologs.view.View;

public class Controller {

    private View view;

    public Controller() {
        // Constructing View opens the modal dialog, so this returns only after it closes.
        view = new View();
    }

    public View getView() {
        return view;
    }
}
