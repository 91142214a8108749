/*
 * Looks up a log's LogInfo by id through the shared Services instance and passes it, with an
 * optional start line, to a new Controller that callers reach through getController.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog;

import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.controller.Controller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewLog {

	private static final Log log = LogFactory.getLog(ViewLog.class);
	
	private Controller controller; 
	
	public ViewLog(long logId) {
		// A null start line leaves the view on the first page.
		this(logId, null);
	}
	
	public ViewLog(long id, Integer initialLineNumber) {
		LogInfo logInfo = Services.getInstance().getLogInfoService().getById(id);
		log.debug("Loaded log: " + logInfo);
		controller = new Controller(logInfo, initialLineNumber);
	}

	public Controller getController() {
		return controller;
	}

}
