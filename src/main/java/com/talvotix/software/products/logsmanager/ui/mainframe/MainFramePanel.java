package com.talvotix.software.products.logsmanager.ui.mainframe;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Content of the main window: the tabs and search bar go into tablePanel, and statusBox at the
 * bottom keeps the status messages.
 */
public class MainFramePanel extends JPanel {

	public JPanel tablePanel = new JPanel(new BorderLayout());
	public JComboBox statusBox = new JComboBox();

	public MainFramePanel() {
		super(new BorderLayout());
		add(tablePanel, BorderLayout.CENTER);
		add(statusBox, BorderLayout.SOUTH);
	}
}
