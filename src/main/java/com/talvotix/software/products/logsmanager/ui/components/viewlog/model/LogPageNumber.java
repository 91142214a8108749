/*
 * Describes one page of a log by its number and its inclusive first and last line, and labels it
 * with locale-formatted line numbers.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog.model;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class LogPageNumber  {
	
	private int pageNumber;
	private int min;
	private int max;
	private static DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance( Locale.getDefault());
	
	// end is exclusive, so the last line shown is end - 1
	public LogPageNumber(int pagenumber, int start, int end) {
		this.pageNumber = pagenumber;
		this.min = start;
		this.max = end - 1;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public int getMin() {
		return min;
	}
	
	public int getMax() {
		return max;
	}
	
	@Override
	public String toString() {
		// In an English locale, start 1000 and end 2000 give "Lines: 1,000-1,999".
		return "Lines: " + formatter.format(min) + "-" + formatter.format(max);
	}

	@Override
	public int hashCode() {
		// Built from the page number alone.
		return pageNumber;
	}

}
