package com.talvotix.software.common.ui.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a text field when it gains the focus, so typing replaces it.
 */
public class TextComponentFocuser extends FocusAdapter {

	@Override
	public void focusGained(FocusEvent e) {
		((JTextComponent) e.getComponent()).selectAll();
	}
}
