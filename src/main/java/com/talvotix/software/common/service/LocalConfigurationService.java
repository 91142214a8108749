/*
 * Declares saving and reading a whole LocalConfiguration snapshot, plus access to a temporary
 * folder.
 */
package com.talvotix.software.common.service;

import com.talvotix.software.common.service.model.LocalConfiguration;

import java.io.File;

public interface LocalConfigurationService {

	public File getTempFolder();

	void save(LocalConfiguration localConfiguration);

	LocalConfiguration get();

}
