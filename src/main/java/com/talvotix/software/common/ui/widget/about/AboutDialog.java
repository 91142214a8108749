/*
 * Builds the modal About window: an image at the top, the about HTML in the middle, and at the
 * bottom the log file's path with buttons to open it, read the licence, or close. The constructor
 * lays everything out but does not show it; start shows it and blocks until it closes. The licence
 * button opens a second modal dialog over this one, built again on each click. Both HTML views
 * come from htmlPane, so their links open in the browser.
 */
package com.talvotix.software.common.ui.widget.about;

import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The About window: an image, the about text, the licence agreement and the program's log file.
 */
public class AboutDialog {

	private JDialog dialog;
	/**
	 * Kept so showEula can build the licence dialog each time it is asked.
	 */
	private String eulaTitle;
	private String eulaHtml;

	public AboutDialog(JFrame owner, String imageResource, String aboutHtml, String eulaTitle, String eulaHtml,
			String logFilePath, String title) {
		this.eulaTitle = eulaTitle;
		this.eulaHtml = eulaHtml;
		// A relative path is resolved against the working directory when its absolute path is
		// shown.
		final File logFile = new File(logFilePath);

		// Modal and owned by the given frame, so start blocks until the window closes.
		dialog = new JDialog(owner, title, true);
		dialog.setIconImages(Icons.getAppIcons());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		SwingHelper.installEscapeCloseOperation(dialog);
		// Class.getResource reads the path relative to this class's package unless it starts with
		// a slash.
		dialog.add(new JLabel(new ImageIcon(getClass().getResource(imageResource))), BorderLayout.NORTH);
		dialog.add(htmlPane(aboutHtml), BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bottom.add(new JLabel("Log file: " + logFile.getAbsolutePath()), BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("Open Log File", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// true opens the log file itself with the desktop's application, not the folder
				// that holds it.
				SwingHelper.openInExplorer(logFile, true);
			}
		}));
		buttons.add(button("License Agreement", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showEula();
			}
		}));
		buttons.add(button("Close", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		}));
		bottom.add(buttons, BorderLayout.SOUTH);
		dialog.add(bottom, BorderLayout.SOUTH);
		// Packed after all parts are added, so the size follows the 520 by 260 HTML view and the
		// buttons below it.
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	/**
	 * Shows the dialog and returns when it is closed.
	 */
	public void start() {
		dialog.setVisible(true);
	}

	private void showEula() {
		// Owned by the About dialog and modal, so it stays in front of it until closed; a new one
		// is made and disposed on each click.
		final JDialog eula = new JDialog(dialog, eulaTitle, true);
		eula.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		SwingHelper.installEscapeCloseOperation(eula);
		eula.add(htmlPane(eulaHtml), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("Close", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eula.dispose();
			}
		}));
		eula.add(buttons, BorderLayout.SOUTH);
		eula.pack();
		eula.setLocationRelativeTo(dialog);
		eula.setVisible(true);
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * A read-only HTML view whose links open in the browser.
	 */
	private static JScrollPane htmlPane(String html) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		// Puts the caret at the start so the view opens scrolled to the top, not at the end of the
		// text.
		pane.setCaretPosition(0);
		SwingHelper.openLinksInBrowser(pane);
		JScrollPane scrollPane = new JScrollPane(pane);
		// Gives the scroll pane a fixed preferred size, so long text scrolls instead of growing
		// the window.
		scrollPane.setPreferredSize(new Dimension(520, 260));
		return scrollPane;
	}
}
