/*
 * Builds and shows a modal dialog with a help link, a text area for the key, and OK and Cancel
 * buttons. show builds a new dialog on each call and blocks until the dialog closes. OK calls
 * register, which checks the text and hands it to the registration service; the dialog closes only
 * on success, or on Cancel, Escape or the close button. After show returns, the caller reads
 * isRegistered, as in new RegistrationKeyUI(service, url).show().isRegistered().
 */
package com.talvotix.software.common.ui.registration;

import com.talvotix.software.common.service.ProgramRegistrationService;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.alert.Alert;
import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

/**
 * Modal dialog where the user pastes a registration key. The key goes to the registration service,
 * and the dialog closes registered only when the service returns a registration.
 */
public class RegistrationKeyUI {

	/**
	 * Asked to check and store the key; a null answer means the key was not accepted.
	 */
	private ProgramRegistrationService registrationService;
	/**
	 * Put into the help text's link; clicking it opens this URL in the browser.
	 */
	private String helpUrl;
	private JDialog dialog;
	/**
	 * Made once per instance, so a second call to show keeps the text typed before.
	 */
	private JTextArea keyText = new JTextArea(6, 40);
	/**
	 * Only register sets this, always to true, and nothing resets it.
	 */
	private boolean registered;

	public RegistrationKeyUI(ProgramRegistrationService registrationService, String helpUrl) {
		this.registrationService = registrationService;
		this.helpUrl = helpUrl;
	}

	/**
	 * Returns when the dialog is closed.
	 */
	public RegistrationKeyUI show() {
		dialog = new JDialog();
		dialog.setTitle("Enter Registration Key");
		dialog.setIconImages(Icons.getAppIcons());
		// Because the dialog is modal, setVisible below does not return until the dialog is
		// disposed.
		dialog.setModal(true);
		// Closing the window disposes it without touching registered, so it works as Cancel.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Escape sends the same closing event, with the same result.
		SwingHelper.installEscapeCloseOperation(dialog);

		JEditorPane help = new JEditorPane("text/html", "<html>Please, paste your registration key below. "
				+ "<a href='" + helpUrl + "'>How do I get a registration key?</a></html>");
		help.setEditable(false);
		help.setOpaque(false);
		SwingHelper.setFontForJText(help);
		SwingHelper.openLinksInBrowser(help);

		keyText.setLineWrap(true);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(help, BorderLayout.NORTH);
		content.add(new JScrollPane(keyText), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				register();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);

		dialog.add(content);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return this;
	}

	private void register() {
		// Surrounding whitespace is trimmed before the key is checked or sent, so a key pasted
		// with line breaks around it still works.
		String key = keyText.getText().trim();
		// Empty or whitespace-only input: a warning is shown and the dialog stays open.
		if (StringUtils.isEmpty(key)) {
			Alert.warn("Please, enter your registration key.");
			return;
		}
		// The service returned no registration: an error is shown and the dialog stays open for
		// another try.
		if (registrationService.register(key) == null) {
			Alert.error("Sorry, the registration key is not valid.");
			return;
		}
		// Set before dispose so that the flag is already true when show returns.
		registered = true;
		dialog.dispose();
	}

	public boolean isRegistered() {
		return registered;
	}
}
