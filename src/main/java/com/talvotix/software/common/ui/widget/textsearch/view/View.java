/*
 * Operations the controller calls on the search bar: showing and hiding, reading the query,
 * reporting results, and drawing or clearing highlights in the searched text.
 */
package com.talvotix.software.common.ui.widget.textsearch.view;

import java.util.List;

import javax.swing.JComponent;

public interface View {

	void show();
	
	void hide();
	
	String getSearchText();
	
	void nothingFound();
	
	void somethingFound();
	
	void highlightOccurences();
	
	void highlightCurrentOccurence();
	
	void reset();
	
	void removeAllHilite();

	JComponent getSwingComponent();

	void focus();

	void setFoundCount(List occurences);

	void scrollToCurrentOccurence();
}
