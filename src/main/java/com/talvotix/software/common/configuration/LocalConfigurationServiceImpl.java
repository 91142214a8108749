/*
 * Loads, caches and saves the user's local configuration as XML with XStream, in a per-application
 * folder under the user home. init must run once after the properties service is set, because it
 * builds the file path and the XStream instance that get and save use. get reads the file once and
 * then serves the cached object. A missing or unreadable file is replaced by a default
 * configuration that is written back. getTempFolder derives a temp folder under the configured
 * storage folder, and close empties it.
 */
package com.talvotix.software.common.configuration;

import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.service.model.LocalConfiguration;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalConfigurationServiceImpl implements LocalConfigurationService {

    private static final Log log = LogFactory.getLog(LocalConfigurationServiceImpl.class);


    private File configFile;
    /**
     * Set by a successful save and by get and never cleared, so later changes to the file on disk
     * are not picked up by this instance.
     */
    private LocalConfiguration cachedConfig;
    private XStream xstream;
    private ApplicationPropertiesService props;


    public void setProps(ApplicationPropertiesService props) {
        this.props = props;
    }

    /**
     * Must run after setProps and before get or save, which rely on configFile and xstream. The
     * path is the user home, then .talvotix, the app name and config.xml.
     */
    public void init() {
        log.debug("User home: " + SystemUtils.getUserHome());
        log.debug("props.getAppNameForDataAccess()" + props.getAppNameForDataAccess());
        configFile = new File(SystemUtils.getUserHome(), ".talvotix" + File.separator + props.getAppNameForDataAccess() + File.separator + "config.xml");
        log.debug("configFile: " + configFile);
        xstream = new XStream(new StaxDriver());
        xstream.alias("config", LocalConfiguration.class);
        // XStream reads only the types it is allowed to: the configuration and its parts.
        xstream.allowTypesByWildcard(new String[] {"com.talvotix.software.common.service.model.*"});
    }

    private XStream getXStream() {
        return xstream;
    }

    @Override
    public File getTempFolder() {
        File temp = null;
        // get may create and save a default configuration as a side effect; null is returned when
        // no storage folder is configured.
        if (get() != null && get().getStorageFolderFile() != null) {
            temp = new File(get().getStorageFolderFile(), "temp");
            if (!temp.exists()) {
                try {
                    FileUtils.forceMkdir(temp);
                } catch (IOException e) {
                    log.error("Error creating temp folder: ", e);
                }
            }
        }
        return temp;
    }

    @Override
    public void save(LocalConfiguration config) {
        log.debug("Save config: " + config + " to " + configFile);
        String xml = getXStream().toXML(config);
        log.debug(xml);
        try {
            // Commons IO creates missing parent folders, so the first save also makes the
            // per-application folder. The cache is updated only when the write succeeds.
            FileUtils.writeStringToFile(configFile, xml);
            this.cachedConfig = config;
        } catch (IOException e) {
            log.error("Unable to save config file: ", e);
        }
        log.debug("Saved config: " + xml);
    }

    @Override
    public LocalConfiguration get() {
        LocalConfiguration config = null;
        if (cachedConfig != null) {
            return cachedConfig;
        }
        log.debug("Config file: " + configFile);
        if (configFile.exists()) {
            try {
                // Passing a fresh root object lets XStream fill it in place. A parse error or a
                // type outside the allowed package lands in the catch and leaves config null.
                config = (LocalConfiguration) getXStream().fromXML(configFile, new LocalConfiguration());
                log.debug("Loaded config: " + config);
            } catch (Exception e) {
                log.error("Error: ", e);
            }
        }
        if (config == null) {
            // The unreadable file is removed before the default is saved in its place.
            FileUtils.deleteQuietly(configFile);
            config = new LocalConfiguration();
            save(config);
            log.debug("Created config: " + config);
        }
        this.cachedConfig = config;
        return config;
    }

    public void close() {
        try {
            if (getTempFolder() != null) {
                // cleanDirectory empties the folder but keeps the folder itself.
                FileUtils.cleanDirectory(getTempFolder());
            }
        } catch (IOException e) {
            // ignored: the temp folder is cleaned on a best-effort basis
        }
    }

}
