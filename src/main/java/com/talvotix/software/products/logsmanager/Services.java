/*
 * Builds and holds the single object graph of the logs manager: the locale, application
 * properties, local configuration, exit, database, registration, log info, logs manager service,
 * main frame and application objects. The constructor creates each one, injects its dependencies
 * through setters and calls init where one exists, in an order where every object is set up before
 * anything that needs it. Callers must run init once, then reach each object through getInstance
 * and its getters.
 */
package com.talvotix.software.products.logsmanager;

import com.talvotix.software.common.configuration.LocalConfigurationServiceImpl;
import com.talvotix.software.common.db.DBDataSource;
import com.talvotix.software.common.i18n.LocaleServiceImpl;
import com.talvotix.software.common.registration.service.ProgramRegistrationServiceImpl;
import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.LocaleService;
import com.talvotix.software.products.logsmanager.service.LogInfoService;
import com.talvotix.software.products.logsmanager.service.LogsManagerApplicationPropertiesServiceImpl;
import com.talvotix.software.products.logsmanager.service.LogsManagerExitServiceImpl;
import com.talvotix.software.products.logsmanager.service.LogsManagerService;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

public class Services {
    /**
     * Null until init runs, so getInstance returns null if it is called before init.
     */
    private static Services INSTANCE;
    private DBDataSource dbDataSource;
    private LocaleServiceImpl localeService;
    private LogsManagerApplicationPropertiesServiceImpl applicationPropertiesService;
    private LocalConfigurationServiceImpl localConfigurationService;
    private LogsManagerExitServiceImpl exitService;
    private ProgramRegistrationServiceImpl registrationService;
    private LogInfoService logInfoService;
    private LogsManagerService logsManagerService;
    private MainFrame mainFrame;
    private LogsManager logsManager;

    public static Services getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the graph only on the first call; later calls keep the existing instance and its
     * objects.
     */
    public static void init() {
        if (INSTANCE == null) {
            INSTANCE = new Services();
        }
    }

    /**
     * The order matters: the configuration reads the properties, the data source needs properties,
     * configuration and exit service, and the registration and log info services need an
     * initialised data source for their tables.
     */
    public Services() {
        localeService = new LocaleServiceImpl();
        localeService.init();

        applicationPropertiesService = new LogsManagerApplicationPropertiesServiceImpl();
        applicationPropertiesService.init();

        localConfigurationService = new LocalConfigurationServiceImpl();
        // The properties are handed over before init so the configuration can use them while it
        // initialises.
        localConfigurationService.setProps(applicationPropertiesService);
        localConfigurationService.init();

        exitService = new LogsManagerExitServiceImpl();
        exitService.setLocalConfigurationService(localConfigurationService);

        dbDataSource = new DBDataSource();
        dbDataSource.setApplicationPropertiesService(applicationPropertiesService);
        dbDataSource.setConfigService(localConfigurationService);
        dbDataSource.setExitService(exitService);
        // Called only after all three setters, because the data source reads those services during
        // init.
        dbDataSource.init();

        registrationService = new ProgramRegistrationServiceImpl();
        registrationService.setDbDataSource(dbDataSource);
        registrationService.init();

        logInfoService = new LogInfoService();
        logInfoService.setDbDataSource(dbDataSource);
        logInfoService.init();

        logsManagerService = new LogsManagerService();
        logsManagerService.setLocalConfigurationService(localConfigurationService);
        logsManagerService.setLogInfoService(logInfoService);

        mainFrame = new MainFrame();
        mainFrame.setApplicationProperties(applicationPropertiesService);
        mainFrame.setExitService(exitService);
        mainFrame.setLocalConfigurationService(localConfigurationService);
        mainFrame.setLogsManagerService(logsManagerService);
        mainFrame.setRegistrationService(registrationService);
        mainFrame.init();

        // The main frame takes the logs manager service before its own init, so the back-reference
        // to the frame can only be set afterwards; this closes the cycle between the two.
        logsManagerService.setMainFrame(mainFrame);
        // The application object is only wired here; no init is called on it.
        logsManager = new LogsManager();
        logsManager.setApplicationPropertiesService(applicationPropertiesService);
        logsManager.setExitService(exitService);
        logsManager.setLocalConfigurationService(localConfigurationService);
        logsManager.setMainFrame(mainFrame);
        logsManager.setProgramRegistrationService(registrationService);
    }

    public DBDataSource getDbDataSource() {
        return dbDataSource;
    }

    /**
     * Exposed through the LocaleService interface, while the field keeps the concrete type.
     */
    public LocaleService getLocaleService() {
        return localeService;
    }

    public ApplicationPropertiesService getApplicationPropertiesService() {
        return applicationPropertiesService;
    }

    public LocalConfigurationServiceImpl getLocalConfigurationService() {
        return localConfigurationService;
    }

    public LogsManagerExitServiceImpl getExitService() {
        return exitService;
    }

    public ProgramRegistrationServiceImpl getRegistrationService() {
        return registrationService;
    }

    public LogInfoService getLogInfoService() {
        return logInfoService;
    }

    public LogsManagerService getLogsManagerService() {
        return logsManagerService;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public LogsManager getLogsManager() {
        return logsManager;
    }
}
