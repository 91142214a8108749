/*
 * Wires a log viewer together. The constructor builds the Model, positions it at the start line,
 * then builds the View with both the model and this controller, so the model is ready before the
 * view sees it. print reads the model, so it must run before close.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog.controller;

import com.talvotix.software.printer.service.impl.PrinterServiceImpl;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.view.View;

public class Controller {
	private Model model;	
	private View view;
	
	public Controller(LogInfo logInfo, Integer initialLineNumber) {
		model = new Model(logInfo);
		model.setInitialLineNumber(initialLineNumber);
		view = new View(model, this);
	}

	public void close() {
		model = null;
	}

	public void print(String line) {		
		String pageHeader = Services.getInstance().getApplicationPropertiesService().getAppNameForDisplay();
		
		// The header gets the registration text when a registration exists, else an unregistered
		// marker.
		if (Services.getInstance().getRegistrationService().getRegistration() != null) {
			pageHeader += Services.getInstance().getRegistrationService().getRegistration().getRegisteredString();
		} else {
			pageHeader += " (unregistered copy)";
		}
		
		PrinterServiceImpl pservice = new PrinterServiceImpl();
		pservice.print(line, model.getLogInfo().getFileName(), "Created by " + pageHeader);
	}

	public View getView() {
		return view;
	}

}
