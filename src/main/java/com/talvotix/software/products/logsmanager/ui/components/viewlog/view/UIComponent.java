/*
 * Panel whose bottom strip holds a buttons panel at left and a pagination panel filling the rest,
 * both public so others can fill them.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UIComponent extends JPanel  {
	
	public  JPanel buttonsPanel;
	public  JPanel paginationPanel;

	{		
		// Runs before the constructor, which adds these panels.
		paginationPanel = new JPanel();
		buttonsPanel = new JPanel();
	}
	
	public UIComponent() {
				
		setLayout(new BorderLayout());
		JPanel buttonsPaginationPanel = new JPanel(new BorderLayout());				
		buttonsPaginationPanel.add(buttonsPanel, BorderLayout.WEST);
		buttonsPaginationPanel.add(paginationPanel, BorderLayout.CENTER);		
		add(buttonsPaginationPanel, BorderLayout.SOUTH);		
		

	}
	
}
