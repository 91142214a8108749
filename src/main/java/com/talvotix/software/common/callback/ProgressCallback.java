package com.talvotix.software.common.callback;

/**
 * Callback
 * 
 */
public interface ProgressCallback {
	/**
	 * 
	 * @param progress
	 */
	public void update(long progress);
}
