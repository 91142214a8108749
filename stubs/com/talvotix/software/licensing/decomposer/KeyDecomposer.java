/*
 * STAND-IN for the maker's licensing library (key decomposer), which no package registry serves.
 * It recognises no key at all: decompose returns null for every input, so the program's
 * registration check always refuses. It must never be made to accept a key.
 */
package com.talvotix.software.licensing.decomposer;

import com.talvotix.software.licensing.domain.Key;

public class KeyDecomposer {

	/**
	 * Always null: no key is recognised.
	 */
	public Key decompose(String key) {
		return null;
	}
}
