/*
 * Text-area operations the search widget needs: reading the text, listening for keys, moving the
 * caret, and adding or removing Swing highlights.
 */
package com.talvotix.software.common.ui.widget.textsearch.model;

import java.awt.event.KeyListener;

import javax.swing.text.Highlighter;

public interface TextSearchTextComponent {

	String getText();

	void addKeyListener(KeyListener keyAdapter);

	void removeHighlight(Object object);

	Object addHighlight(int start, int end, Highlighter.HighlightPainter highlightPainter);

	void setCaretPosition(int start);

	void removeAllHighlights();
}
