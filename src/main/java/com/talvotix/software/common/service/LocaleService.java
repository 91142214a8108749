/*
 * Declares keyed text lookup, offered as both get and getString, and the user's locale.
 */
package com.talvotix.software.common.service;

import java.util.Locale;

public interface LocaleService {

	String get(String key);

	Locale getUserLocale();

	String getString(String key);

}
