/*
 * STAND-IN for the jEdit selection types the log viewer uses (see StandaloneTextArea).
 */
package org.gjt.sp.jedit.textarea;

public abstract class Selection {

	protected int start;
	protected int end;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * A plain selection from start (inclusive) to end (exclusive).
	 */
	public static class Range extends Selection {
		public Range(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
