/*
 * Declares a single no-argument exit operation, leaving its behaviour to implementations.
 */
package com.talvotix.software.common.service;

public interface ExitService {

	void exit();

}
