package com.talvotix.software.common;

import java.text.DecimalFormat;

/**
 * Helper to operate strings
 */
public class StringHelper {
	public static final String UTF_8 = "UTF-8";
	
	/**
	 * DecimalFormat is not thread-safe, so this shared instance is used only inside the
	 * synchronized methods below.
	 */
	private static DecimalFormat formatter = new DecimalFormat("#,###");

	/**
	 * Separate digital integer with comma
	 * 
	 * @param in
	 *            the integer
	 * @return the String that separated with commas
	 */
	public synchronized static String separate(int in) {
		// With the "#,###" pattern, 1234567 becomes "1,234,567" in an English locale.
		return formatter.format(in);
	}

	/**
	 * Separate digital integer with comma
	 * 
	 * @param in
	 *            the integer
	 * @return the String that separated with commas
	 */
	public synchronized static String separate(long in) {
		return formatter.format(in);
	}
}
