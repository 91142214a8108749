package com.talvotix.software.common.ui.alert;

import com.talvotix.software.common.ui.SwingHelper;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Modal messages to the user. Each call returns when the user has closed the message.
 */
public class Alert {

	private static final String TITLE = "LogsManager";

	public static boolean confirm(String message) {
		return JOptionPane.showConfirmDialog(null, message, TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static void warn(String message) {
		JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.WARNING_MESSAGE);
	}

	public static void error(String message) {
		JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an HTML message whose links open in the browser.
	 */
	public static void infoWithLinks(String html) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setOpaque(false);
		SwingHelper.setFontForJText(pane);
		SwingHelper.openLinksInBrowser(pane);
		JOptionPane.showMessageDialog(null, pane, TITLE, JOptionPane.INFORMATION_MESSAGE);
	}
}
