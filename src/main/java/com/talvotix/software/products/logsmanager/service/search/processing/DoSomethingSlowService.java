/*
 * Runs a DoSomethingSlow task on its own thread while a waiting dialog is on screen. The dialog is
 * parented to the main frame and shows the task's text and, if given, its image. The worker logs
 * any exception and disposes the dialog when the task ends.
 */
package com.talvotix.software.products.logsmanager.service.search.processing;

import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.ui.components.processing.ProcessingDialog;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DoSomethingSlowService {
	final static Log log = LogFactory.getLog(DoSomethingSlowService.class);
	
	public void process(final DoSomethingSlow slow) {
		final ProcessingDialog dialog = ProcessingDialog.buildWaitingDialog(Services.getInstance().getMainFrame().asJFrame(), slow.getProcessingText());
		
		if (slow.getProcessingImage() != null) {
			dialog.logo.setIcon(new ImageIcon(slow.getProcessingImage()));
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					slow.process();
				} catch (Exception e) {
					log.error("Error: ", e);
				} finally {
					// This sits in finally so the dialog goes away on success and on failure
					// alike.
					dialog.dispose();
				}
			}
		}).start();
		
		dialog.setVisible(true);
	}
}
