/*
 * Builds one popup menu for a text component reached through the QTextComponent interface. The
 * menu registers itself both as the action listener of every item and as the popup's listener.
 * When the popup is about to show, each item is enabled from the component's current state. When
 * an item is clicked, actionPerformed finds which item was clicked and asks the component to do
 * the matching action.
 */
package com.talvotix.software.common.ui.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Cut, Copy, Paste and Select All for any text component. The items are enabled each time the
 * menu opens, from the component's state at that moment.
 */
public class QTextContextMenu implements ActionListener, PopupMenuListener {

	/**
	 * What the menu needs from the text component it serves.
	 */
	public interface QTextComponent {
		void requestFocus();

		void selectAll();

		boolean isEditable();

		String getSelectedText();

		boolean isEnabled();

		void cutSelection();

		void copySelection();

		void paste();

		boolean isBlank();
	}

	private QTextComponent textComponent;
	/**
	 * Declared before the items: field initializers run in order, and item adds to this menu, so
	 * it must already exist.
	 */
	private JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * Cut, Copy and Paste are added while the fields are set up; the constructor then adds the
	 * separator and Select All, so the menu reads Cut, Copy, Paste, separator, Select All.
	 */
	private JMenuItem cut = item("Cut");
	private JMenuItem copy = item("Copy");
	private JMenuItem paste = item("Paste");
	private JMenuItem selectAll;

	public QTextContextMenu(QTextComponent textComponent) {
		this.textComponent = textComponent;
		popupMenu.addSeparator();
		selectAll = item("Select All");
		popupMenu.addPopupMenuListener(this);
	}

	/**
	 * Creates the item, listens to it with this class and adds it at the end of the menu.
	 */
	private JMenuItem item(String text) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(this);
		popupMenu.add(item);
		return item;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// A disabled component turns every item off. For example, a read-only, enabled field with
		// some selected text gets Copy and Select All on, and Cut and Paste off.
		boolean enabled = textComponent.isEnabled();
		boolean selection = StringUtils.isNotEmpty(textComponent.getSelectedText());
		cut.setEnabled(enabled && textComponent.isEditable() && selection);
		copy.setEnabled(enabled && selection);
		paste.setEnabled(enabled && textComponent.isEditable());
		selectAll.setEnabled(enabled && !textComponent.isBlank());
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Focus goes back to the text component before the action runs.
		textComponent.requestFocus();
		// Items are told apart by the identity of the event source.
		if (e.getSource() == cut) {
			textComponent.cutSelection();
		} else if (e.getSource() == copy) {
			textComponent.copySelection();
		} else if (e.getSource() == paste) {
			textComponent.paste();
		} else if (e.getSource() == selectAll) {
			textComponent.selectAll();
		}
	}
}
