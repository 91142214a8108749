package com.talvotix.software.products.logsmanager.ui.components.export.model;

import com.talvotix.software.common.document.convertor.TextConvertor.ExportTextType;

/**
 * Export choices made in the View. textMode and exportTextType stay null until the user picks
 * them.
 */
public class Model {
	public static enum TextMode {SELECTED, CURRENT_PAGE, ALL_PAGES};
	
	private TextMode textMode;
	private ExportTextType exportTextType;
	private boolean textSelected;
	
	public Model() {
		super();
	}
	
	/**
	 * @return the textMode
	 */
	public TextMode getTextMode() {
		return textMode;
	}
	/**
	 * @param textMode the textMode to set
	 */
	public void setTextMode(TextMode textMode) {
		this.textMode = textMode;
	}
	/**
	 * @return the exportTextType
	 */
	public ExportTextType getExportTextType() {
		return exportTextType;
	}
	/**
	 * @param exportTextType the exportTextType to set
	 */
	public void setExportTextType(ExportTextType exportTextType) {
		this.exportTextType = exportTextType;
	}

	/**
	 * @return the textSelected
	 */
	public boolean isTextSelected() {
		return textSelected;
	}

	/**
	 * @param textSelected the textSelected to set
	 */
	public void setTextSelected(boolean textSelected) {
		this.textSelected = textSelected;
	}

	@Override
	public String toString() {
		return new StringBuilder("Model [textMode=").append(textMode).append(", exportTextType=")
				.append(exportTextType).append(", textSelected=").append(textSelected).append("]").toString();
	}

	/**
	 * Clears only the user's choices. textSelected is input rather than a choice, so it is kept.
	 */
	public void reset() {
		this.exportTextType = null;
		this.textMode = null;
	}

	
}
