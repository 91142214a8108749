/*
 * start builds a new Controller, whose View runs the modal export dialogs, and returns that
 * Controller's Model with the choices made; getController exposes the last Controller built.
 */
package com.talvotix.software.products.logsmanager.ui.components.export;

import com.talvotix.software.products.logsmanager.ui.components.export.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.export.model.Model;

public class ExportText {
	private Controller controller;
	
	public Model start(boolean textSelected) {
		controller = new Controller(textSelected);
		return controller.getModel();
	}

	public Controller getController() {
		return controller;
	}
	
	
}
