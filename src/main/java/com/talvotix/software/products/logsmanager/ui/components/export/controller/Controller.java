/*
 * Ties one Model to one View for a single export run.
 */
package com.talvotix.software.products.logsmanager.ui.components.export.controller;

import com.talvotix.software.products.logsmanager.ui.components.export.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.export.view.View;

public class Controller {
	private Model model;
	private View view;
	
	public Controller(boolean textSelected) {
		this.model = new Model();
		// The flag must be on the model before the View is built, because the View reads it to
		// enable the Selected Text button.
		model.setTextSelected(textSelected);
		this.view = new View(model, this);
	}

	/**
	 * @return the model
	 */
	public Model getModel() {
		return model;
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}
}
