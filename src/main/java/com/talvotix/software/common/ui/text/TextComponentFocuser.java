package com.talvotix.software.common.ui.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Puts the caret after the text of a text field when it gains the focus, so typing goes on
 * after what it already holds.
 */
public class TextComponentFocuser extends FocusAdapter {

	@Override
	public void focusGained(FocusEvent e) {
		JTextComponent text = (JTextComponent) e.getComponent();
		text.setCaretPosition(text.getDocument().getLength());
	}
}
