package com.talvotix.software.common.ui.widget.pleasewait;

import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog.ModalityType;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * "Please wait..." with a loading icon, shown while slow work runs.
 */
public class PleaseWaitPanel extends JPanel {

	public PleaseWaitPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(15, 25, 15, 25)));
		add(new JLabel("Please wait...", Icons.getIcon("loading.gif"), JLabel.LEFT), BorderLayout.CENTER);
	}

	/**
	 * A modal, undecorated wait dialog, not shown yet; whoever shows it disposes it when the work
	 * is done.
	 */
	public static JDialog create(Window parent) {
		JDialog dialog = new JDialog(parent, ModalityType.APPLICATION_MODAL);
		dialog.setUndecorated(true);
		dialog.add(new PleaseWaitPanel(), BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		return dialog;
	}
}
