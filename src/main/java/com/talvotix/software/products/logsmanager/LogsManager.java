/*
 * Starts the program. main initialises Services, takes the LogsManager it supplies, and calls
 * start. The services are handed in through setters before that call. start uses the configuration
 * service, the application properties service and the main frame, so all three must be set first.
 * It then fills in the storage folder if the configuration has none, runs the removal of obsolete
 * logs, and finally runs the main frame.
 */
package com.talvotix.software.products.logsmanager;

import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.ExitService;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.service.ProgramRegistrationService;
import com.talvotix.software.common.service.model.LocalConfiguration;
import com.talvotix.software.products.logsmanager.service.search.DeleteObsoleteLogs;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The program's start: builds the services, makes sure there is a storage folder and shows the
 * main window.
 */
public class LogsManager {

    private static final Log log = LogFactory.getLog(LogsManager.class);

    private ApplicationPropertiesService applicationPropertiesService;
    private ExitService exitService;
    private LocalConfigurationService localConfigurationService;
    private MainFrame mainFrame;
    private ProgramRegistrationService programRegistrationService;

    public static void main(String[] args) {
        // Services is initialised before its instance is used to get the LogsManager.
        Services.init();
        Services.getInstance().getLogsManager().start();
    }

    /**
     * On the first start the storage folder is set under the user's home and saved; the data source
     * creates its tables there on first use.
     */
    public void start() {
        LocalConfiguration configuration = localConfigurationService.get();
        // isEmpty covers both a null and an empty storage folder.
        if (StringUtils.isEmpty(configuration.getStorageFolder())) {
            // For an application data-access name of logs on Linux, this gives
            // /home/user/.talvotix/logs/storage, with the platform's separator between parts.
            File storage = new File(SystemUtils.getUserHome(), ".talvotix" + File.separator
                    + applicationPropertiesService.getAppNameForDataAccess() + File.separator + "storage");
            log.info("First start, storage folder: " + storage);
            configuration.setStorageFolder(storage.getAbsolutePath());
            // Once saved, later starts find the folder set and skip this branch.
            localConfigurationService.save(configuration);
        }

        // Runs in the calling thread, so the main window opens only after it has finished.
        new DeleteObsoleteLogs().run();

        mainFrame.run();
    }

    /**
     * Setters take the collaborators; nothing is created here, and start needs its three set
     * beforehand.
     */
    public void setApplicationPropertiesService(ApplicationPropertiesService applicationPropertiesService) {
        this.applicationPropertiesService = applicationPropertiesService;
    }

    public void setExitService(ExitService exitService) {
        this.exitService = exitService;
    }

    public void setLocalConfigurationService(LocalConfigurationService localConfigurationService) {
        this.localConfigurationService = localConfigurationService;
    }

    public void setMainFrame(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void setProgramRegistrationService(ProgramRegistrationService programRegistrationService) {
        this.programRegistrationService = programRegistrationService;
    }
}
