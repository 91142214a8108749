/*
 * STAND-IN for the jEdit painter of the text area (see StandaloneTextArea): here it is the Swing
 * JTextArea that holds and draws the text.
 */
package org.gjt.sp.jedit.textarea;

import java.awt.Color;

import javax.swing.JTextArea;

public class TextAreaPainter extends JTextArea {

	private Color multipleSelectionColor;

	public void setSelectionFgColor(Color color) {
		setSelectedTextColor(color);
	}

	/**
	 * Kept for the caller; this stand-in has one selection only, painted in the selection colour.
	 */
	public void setMultipleSelectionColor(Color color) {
		multipleSelectionColor = color;
	}
}
