/*
 * Ends the application: it empties the configured temporary folder and then stops the JVM with
 * status 0. The configuration service must be set before exit or clearTempFolder is called.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.service.ExitService;
import com.talvotix.software.common.service.LocalConfigurationService;

import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogsManagerExitServiceImpl implements ExitService {
    private static final Log log = LogFactory.getLog(LogsManagerExitServiceImpl.class);
    private LocalConfigurationService localConfigurationService;

    public void setLocalConfigurationService(LocalConfigurationService localConfigurationService) {
        this.localConfigurationService = localConfigurationService;
    }

    @Override
    public void exit() {
        // Runs before System.exit, since nothing after that call executes.
        clearTempFolder();

        log.debug("Application is ready to exit now...");
        System.exit(0);
    }

    /**
     * cleanDirectory deletes the folder's contents but keeps the folder; nothing is done when no
     * folder is configured, and an IOException is only logged so exit still goes ahead.
     */
    public void clearTempFolder() {
        try {
            if (localConfigurationService.getTempFolder() != null) {
                FileUtils.cleanDirectory(localConfigurationService.getTempFolder());
            }
        } catch (IOException e) {
            log.error("Error: ", e);
        }
    }
}
