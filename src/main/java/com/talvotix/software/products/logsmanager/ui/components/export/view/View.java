/*
 * Drives the two-step export choice: step one picks which text to export (selected, current page
 * or all pages), step two picks the output format, and each pick is stored in the shared Model.
 * Every step change disposes the current dialog and opens a new modal one, so the calls nest and
 * the constructor returns only after the last dialog closes. Cancel clears the model's choices; a
 * format button stores the format and closes.
 */
package com.talvotix.software.products.logsmanager.ui.components.export.view;

import com.talvotix.software.common.document.convertor.TextConvertor.ExportTextType;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.ui.components.export.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.export.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.export.model.Model.TextMode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class View implements ActionListener {
	private static final Log log = LogFactory.getLog(View.class);
	
    /**
     * These are the action commands for the step one buttons. Step two buttons use the
     * ExportTextType names, and actionPerformed tells the two kinds apart by these strings.
     */
    private static final String TEXT_TYPE_ALL_PAGES = "ALL_PAGES";
	private static final String TEXT_TYPE_CURRENT = "CURRENT";
	private static final String TEXT_TYPE_SELECTED = "SELECTED";
    
	/**
	 * The dialog now on screen; it is replaced on each step change and disposed by close.
	 */
	private JDialog dialog;
	private ExportUIComponent step1;
    private ExportTypeUIComponent step2;
    Model model;
	
	public View(final Model model,final Controller controller) {
		this.model = model;
		
		this.step1 = new ExportUIComponent();
		step1.btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				model.reset();
				close();
			}
		});
		
		step1.btnSelectedText.setActionCommand(TEXT_TYPE_SELECTED);
		step1.btnSelectedText.addActionListener(this);
		// Selected Text is only available when the caller reported that text is selected.
		step1.btnSelectedText.setEnabled(model.isTextSelected());
		
		step1.btnCurrentPage.setActionCommand(TEXT_TYPE_CURRENT);
		step1.btnCurrentPage.addActionListener(this);
		
		step1.btnAllPages.setActionCommand(TEXT_TYPE_ALL_PAGES);
		step1.btnAllPages.addActionListener(this);
		
		this.step2 = new ExportTypeUIComponent();
		// Back returns to step one in a new dialog; the text mode already chosen stays in the
		// model until another one is picked.
		step2.btnBack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseTextType();
			}
		});
		
		step2.btnOpenOffice.setActionCommand(ExportTextType.OPEN_OFFICE.name());
		step2.btnOpenOffice.addActionListener(this);
		
		step2.btnPDF.setActionCommand(ExportTextType.PDF.name());
		step2.btnPDF.addActionListener(this);
		
		step2.btnWord.setActionCommand(ExportTextType.MS_WORD.name());
		step2.btnWord.addActionListener(this);
		
		step2.btnText.setActionCommand(ExportTextType.TEXT.name());
		step2.btnText.addActionListener(this);
		
		chooseTextType();
	}
	
	final void chooseTextType() {
		showStep1();
	}
	
	private void chooseExportDocumentType(TextMode mode) {
		model.setTextMode(mode);
		showStep2();
	}

	private void showStep1() {
		setDialogComponent(step1);
	}
	
	private void showStep2() {
		setDialogComponent(step2);
	}
	
	/**
	 * Because the dialog is modal, setVisible blocks here until the dialog is disposed. When this
	 * is called from a button in the previous dialog, that button's handler stays suspended until
	 * the new step ends.
	 */
	private void setDialogComponent(JComponent component) {
		if (dialog != null) {
			dialog.dispose();
		}
		dialog = create();
		
		dialog.add(component, BorderLayout.CENTER);
		dialog.pack();
        // A null reference centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        
        dialog.setVisible(true);
	}

	private JDialog create() {
		JDialog dialog = new JDialog(Services.getInstance().getMainFrame().asJFrame());
		dialog.setModal(true);
		// Undecorated, so there is no title bar or window close button; leaving the dialog depends
		// on the panel's buttons and the escape handling installed below.
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLayout(new BorderLayout());
		
		SwingHelper.installEscapeCloseOperation(dialog);
		
		return dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		log.debug("actionPerformed: " + e.getActionCommand());
		
		// A command that matches none of the branches is only logged and otherwise ignored.
		if (e.getActionCommand().equals(TEXT_TYPE_SELECTED)) {
			chooseExportDocumentType(TextMode.SELECTED);
		}
		else if (e.getActionCommand().equals(TEXT_TYPE_CURRENT)) {
			chooseExportDocumentType(TextMode.CURRENT_PAGE);
		}
		else if (e.getActionCommand().equals(TEXT_TYPE_ALL_PAGES)) {
			chooseExportDocumentType(TextMode.ALL_PAGES);
		}
		else if (e.getActionCommand().equals(ExportTextType.OPEN_OFFICE.name())) {
			export(ExportTextType.OPEN_OFFICE);
		}
		else if (e.getActionCommand().equals(ExportTextType.MS_WORD.name())) {
			export(ExportTextType.MS_WORD);
		}
		else if (e.getActionCommand().equals(ExportTextType.PDF.name())) {
			export(ExportTextType.PDF);
		}
		else if (e.getActionCommand().equals(ExportTextType.TEXT.name())) {
			export(ExportTextType.TEXT);
		}
	}
	
	private void export(ExportTextType etype) {
		this.model.setExportTextType(etype);
		close();
	}

	/**
	 * This relies on dialog having been set, which the constructor does before any button can be
	 * pressed.
	 */
	final void close() {
		dialog.dispose();
	}
}
