/*
 * Provides the application properties of the logs manager, loading display and data names from a
 * bundled classpath properties file and returning fixed database credentials and pool size. init
 * must run before any property lookup.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.service.ApplicationPropertiesService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogsManagerApplicationPropertiesServiceImpl implements ApplicationPropertiesService {
    private final Log log = LogFactory.getLog(LogsManagerApplicationPropertiesServiceImpl.class);
    private Properties props;

    /**
     * Each call replaces the properties with a fresh set loaded from the classpath resource.
     */
    public void init() {
        props = new Properties();
        InputStream is = null;
        try {
            String fileName = "/com/talvotix/software/products/logsmanager/app.properties";
            log.debug("Loading: " + fileName);
            is = this.getClass().getResourceAsStream(fileName);
            props.load(is);
            log.debug("Loaded props: " + props.size());
        } catch (IOException e) {
            log.error("Error: ", e);
        } finally {
            // Runs even when loading fails, and closeQuietly also accepts a null stream.
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * The database credentials are fixed in code and are not read from the properties file.
     */
    @Override
    public String getDBUserName() {
        return "LogsManagerUser";
    }

    @Override
    public String getDBPassword() {
        return "<DB_PASSWORD>";
    }

    @Override
    public String getString(String propName) {
        // Returns null for a property that is not in the file.
        return props.getProperty(propName);
    }

    @Override
    public int getInt(String propName) {
        // A missing or non-numeric property throws NumberFormatException, which is not caught
        // here.
        return Integer.parseInt(props.getProperty(propName));
    }

    @Override
    public int getDBMaxPoolSize() {
        // The database connection pool is limited to 4 connections.
        return 4;
    }

    @Override
    public String getAppNameForDisplay() {
        return props.getProperty("app.name.display");
    }

    @Override
    public String getAppNameForDataAccess() {
        return props.getProperty("app.name.data");
    }
}
