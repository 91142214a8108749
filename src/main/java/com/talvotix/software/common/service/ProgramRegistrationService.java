/*
 * Declares checking, reading and creating a program registration from a key string.
 */
package com.talvotix.software.common.service;

import com.talvotix.software.common.registration.domain.Registration;

public interface ProgramRegistrationService {

	boolean isProgramRegistered();

	Registration getRegistration();

	Registration register(String key);

}
