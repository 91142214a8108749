/*
 * Declares access to application settings: database login and pool size, two application names,
 * and keyed values.
 */
package com.talvotix.software.common.service;

public interface ApplicationPropertiesService {

	String getDBUserName();

	String getDBPassword();

	String getAppNameForDisplay();

	String getAppNameForDataAccess();

	String getString(String key);

	int getInt(String key);

	int getDBMaxPoolSize();

}
