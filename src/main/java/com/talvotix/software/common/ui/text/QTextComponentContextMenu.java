/*
 * Adapts a Swing JTextComponent to QTextContextMenu's QTextComponent interface. The constructor
 * builds the menu and sets it as the component's popup. From then on the menu asks this adapter
 * for the component's state each time it opens, and calls it back to cut, copy, paste or select
 * all.
 */
package com.talvotix.software.common.ui.text;

import com.talvotix.software.common.ui.text.QTextContextMenu.QTextComponent;

import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Installs the QTextContextMenu as the right-click menu of a Swing text component.
 */
public class QTextComponentContextMenu implements QTextComponent {

	private JTextComponent textComponent;

	public QTextComponentContextMenu(JTextComponent textComponent) {
		this.textComponent = textComponent;
		// Passing this lets the menu call back into the adapter; the popup is installed as soon as
		// the adapter is created.
		textComponent.setComponentPopupMenu(new QTextContextMenu(this).getPopupMenu());
	}

	@Override
	public void requestFocus() {
		textComponent.requestFocus();
	}

	@Override
	public void selectAll() {
		textComponent.selectAll();
	}

	@Override
	public boolean isEditable() {
		return textComponent.isEditable();
	}

	@Override
	public String getSelectedText() {
		return textComponent.getSelectedText();
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEnabled();
	}

	@Override
	public void cutSelection() {
		// cut, copy and paste use the component's own transfer to and from the system clipboard.
		textComponent.cut();
	}

	@Override
	public void copySelection() {
		textComponent.copy();
	}

	@Override
	public void paste() {
		textComponent.paste();
	}

	@Override
	public boolean isBlank() {
		// A null, empty or whitespace-only text counts as blank, and the menu then disables Select
		// All.
		return StringUtils.isBlank(textComponent.getText());
	}
}
