package com.talvotix.software.common.ui.widget.textsearch.model;

/**
 * One match of the search text: start is inclusive and end exclusive.
 */
public class Occurence {
	private int start;
	private int end;

	public Occurence(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return "Occurence [start=" + start + ", end=" + end + "]";
	}
}
