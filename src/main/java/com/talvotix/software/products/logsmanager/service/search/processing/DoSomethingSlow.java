package com.talvotix.software.products.logsmanager.service.search.processing;

import java.awt.Image;

/**
 * A task that DoSomethingSlowService runs on its own thread while a waiting dialog is shown.
 */
public interface DoSomethingSlow {
	/**
	 * Do your thing here ...
	 */
	void process();
	/**
	 * The text that will be displayed to the user - let's say processing...
	 * @return the processing text
	 */
	String getProcessingText();
	/**
	 * 
	 * @return processing image, or null to keep the dialog's default logo
	 */
	Image getProcessingImage();
}
