/*
 * Loads a translation resource bundle once and serves keyed lookups from it. Until init has loaded
 * a bundle, every lookup returns the key itself. The bundle is chosen for the JVM default locale,
 * and if that load throws, it is retried with English.
 */
package com.talvotix.software.common.i18n;

import com.talvotix.software.common.service.LocaleService;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocaleServiceImpl implements LocaleService {

	private static final Log log = LogFactory.getLog(LocaleService.class);

	private static final String RESOURCES_FILE = "i18n/i18nResources";

	private ResourceBundle resources;

	public void init() {
		log.debug("Loading resources file: " + resources + " with locale: " + getUserLocale());
		if (resources == null) {
			try {
				resources = ResourceBundle.getBundle(RESOURCES_FILE, getUserLocale());
				log.debug("Resources file loaded: " + resources);
			} catch (Exception e) {
				log.error("Resources not loaded: " + resources + ": " + e.getMessage());
				log.debug("Try loading without locale...");
				resources = ResourceBundle.getBundle(RESOURCES_FILE, Locale.ENGLISH);
				log.debug("Resources file loaded: " + resources);
			}
		}
	}

	@Override
	public String get(String key) {
		if (resources != null) {
			// Once a bundle is loaded, a key missing from it makes ResourceBundle.getString throw
			// MissingResourceException instead of echoing the key.
			return resources.getString(key);
		} else {
			return key;
		}
	}

	@Override
	public Locale getUserLocale() {
		return Locale.getDefault();
	}

	@Override
	public String getString(String key) {
		return get(key);
	}
}
