package com.talvotix.software.products.logsmanager.ui.components.processing;

import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress of slow work: a logo, what is processed, a message, a progress bar and Cancel.
 * <p>
 * Workers dispose it from their own thread, and may do so before whoever shows it gets to
 * setVisible(true); once disposed, it is never shown again, so a modal caller cannot be left
 * waiting on a dialog nobody closes.
 */
public class ProcessingDialog extends JDialog {

	public JLabel logo = new JLabel(Icons.getIcon("loading.gif"));
	public JLabel labelProcessing = new JLabel();
	public JProgressBar progressBar = new JProgressBar();
	public JButton btnCancel = new JButton("Cancel");
	private JLabel labelMessage = new JLabel(" ");
	private volatile boolean disposed;

	private ProcessingDialog(JFrame owner) {
		super(owner, "Processing...");
	}

	public static ProcessingDialog buildWaitingDialog(JFrame owner, String text) {
		ProcessingDialog dialog = new ProcessingDialog(owner);
		dialog.labelProcessing.setText(text);
		dialog.progressBar.setIndeterminate(true);

		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.add(dialog.labelProcessing, BorderLayout.NORTH);
		center.add(dialog.labelMessage, BorderLayout.CENTER);
		center.add(dialog.progressBar, BorderLayout.SOUTH);

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(dialog.logo, BorderLayout.WEST);
		content.add(center, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(dialog.btnCancel);
		content.add(buttons, BorderLayout.SOUTH);

		dialog.add(content);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		return dialog;
	}

	/**
	 * The dialog grows to fit the message.
	 */
	public void setMessage(String message) {
		labelMessage.setText(message);
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && disposed) {
			return;
		}
		super.setVisible(visible);
	}

	/**
	 * Takes effect on the event thread, which also ends a modal setVisible(true) in progress.
	 */
	@Override
	public void dispose() {
		disposed = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ProcessingDialog.super.dispose();
			}
		});
	}
}
