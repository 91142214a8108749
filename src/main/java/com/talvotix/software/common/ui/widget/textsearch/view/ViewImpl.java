/*
 * Drives the search bar panel and paints results into the searched text component. User actions on
 * the panel and on the text component go to the controller, which updates the shared model. The
 * controller then calls back here to read the query, set the count, tint the field and draw
 * highlights. Each match gets a plain highlight whose handle is stored per occurrence. The current
 * match gets a separate highlight with the stronger painter, so the two can be removed
 * independently.
 */
package com.talvotix.software.common.ui.widget.textsearch.view;

import com.talvotix.software.common.ui.text.QTextComponentContextMenu;
import com.talvotix.software.common.ui.text.TextComponentFocuser;
import com.talvotix.software.common.ui.widget.textsearch.controller.Controller;
import com.talvotix.software.common.ui.widget.textsearch.model.Model;
import com.talvotix.software.common.ui.widget.textsearch.model.Occurence;
import com.talvotix.software.common.ui.widget.textsearch.model.TextSearchTextComponent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewImpl implements View {
	private static final Log log = LogFactory.getLog(ViewImpl.class);
	/**
	 * Used both for the nothing-found field background and for the current-match highlight.
	 */
	private static final Color lightRed = new Color(255,173,201);
	private static final Highlighter.HighlightPainter activePainter = new DefaultHighlighter.DefaultHighlightPainter(lightRed);
	private static final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255,249,147));
	/**
	 * Maps each occurrence to the handle returned by addHighlight, so that single highlight can be
	 * removed later.
	 */
	private Map highlightedOccurences = new HashMap();
	/**
	 * Handle of the current-match highlight, removed before the next one is drawn.
	 */
	private Object currentOccurenceHighlighted;
	
	private Model model;
	Controller controller;
	UIComponent uiComponent;
	private TextSearchTextComponent textComponent;
	/**
	 * Field background saved the first time nothingFound tints it, so somethingFound can restore
	 * it.
	 */
	private Color textFieldDefaultColor;

	public ViewImpl(Model model, Controller controller, TextSearchTextComponent textComponent) {
		this.controller = controller;
		this.model = model;
		this.textComponent = textComponent;
		
		this.uiComponent = new UIComponent();
		// Hidden until the controller shows it.
		this.uiComponent.setVisible(false);
		new QTextComponentContextMenu(this.uiComponent.searchTextField);
		
		this.uiComponent.searchTextField.addFocusListener(new TextComponentFocuser());

		// The toggle is hidden, so users cannot switch highlight all from the panel.
		this.uiComponent.highlightAllBtn.setVisible(false);
		// Typing in the searched component opens the bar. A letter, digit or whitespace is also
		// appended to the query, which fires the document listener below and runs a search; other
		// keys only open the bar.
		this.textComponent.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if(Character.isLetterOrDigit(e.getKeyChar()) || Character.isWhitespace(e.getKeyChar())) {
					uiComponent.searchTextField.setText(uiComponent.searchTextField.getText() + e.getKeyChar());
				}
				ViewImpl.this.controller.show();
			}
		});
		
		this.uiComponent.searchTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}

		});
		
		// Every insert, removal or attribute change in the query field re-runs the search, so
		// results follow each keystroke.
		this.uiComponent.searchTextField.getDocument().addDocumentListener(new DocumentListener() {  		
			@Override
			public void removeUpdate(DocumentEvent e) {
				ViewImpl.this.controller.search();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				ViewImpl.this.controller.search();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				ViewImpl.this.controller.search();
			}
		});
		// Escape hides the bar and resets it, which clears the query.
		this.uiComponent.searchTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Escape closes the search bar
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					ViewImpl.this.controller.hide();
				}
			}
			
		});
		this.uiComponent.nextBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewImpl.this.controller.nextOccurence();
			}
		});
		this.uiComponent.previousBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewImpl.this.controller.previousOccurence();
			}
		});
		// Enter in the query field steps to the next match.
		this.uiComponent.searchTextField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewImpl.this.controller.nextOccurence();
			}
		});
		this.uiComponent.matchCaseCheckbox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewImpl.this.controller.setMatchCase(uiComponent.matchCaseCheckbox.isSelected());
			}
		});
		this.uiComponent.highlightAllBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ViewImpl.this.controller.highlightAll(uiComponent.highlightAllBtn.isSelected());
			}
		});
	}

	@Override
	public void show() {
		uiComponent.setVisible(true);
	}

	@Override
	public void hide() {
		uiComponent.setVisible(false);		
	}

	@Override
	public String getSearchText() {
		return uiComponent.searchTextField.getText();
	}

	@Override
	public void nothingFound() {
		// Only the first miss saves the background, so later misses do not overwrite the saved
		// colour with the tint.
		if(this.textFieldDefaultColor == null) {
			this.textFieldDefaultColor = this.uiComponent.searchTextField.getBackground();
		}
		this.uiComponent.searchTextField.setBackground(lightRed);
	}

	@Override
	public void somethingFound() {
		// Before any miss nothing is saved, and the background is left as it is.
		if(this.textFieldDefaultColor != null) {
			this.uiComponent.searchTextField.setBackground(textFieldDefaultColor);
		}
	}

	/**
	 * Removes the plain highlights recorded for the previous matches, then adds one for each match
	 * in the model and records its handle. Needs a non-null match list in the model.
	 */
	@Override
	public void highlightOccurences() {
		if(this.highlightedOccurences != null) {
			for(Iterator i = this.highlightedOccurences.keySet().iterator(); i.hasNext(); ) {
				Occurence occurence = (Occurence) i.next();
				this.textComponent.removeHighlight(highlightedOccurences.get(occurence));
			}
			this.highlightedOccurences.clear();
		}
		for(Iterator i = this.model.getOccurences().iterator(); i.hasNext(); ) {
			Occurence occurence = (Occurence) i.next();
			Object highlight = this.textComponent.addHighlight(occurence.getStart(), occurence.getEnd(), painter);
			this.highlightedOccurences.put(occurence, highlight);
		}		
	}

	@Override
	public void reset() {
		// Setting the text fires the document listener, which searches with empty text and so
		// clears the stored results.
		this.uiComponent.searchTextField.setText("");
		this.uiComponent.labelFound.setText("");
		removeAllHilite();
	}

	@Override
	public JComponent getSwingComponent() {
		return this.uiComponent;
	}

	@Override
	public void focus() {
		this.uiComponent.searchTextField.requestFocus();
	}

	@Override
	public void removeAllHilite() {
		this.textComponent.removeAllHighlights();		
	}

	@Override
	public void setFoundCount(List occurences) {
		// Expects a non-null list; an empty one shows "Found: 0".
		this.uiComponent.labelFound.setText("Found: " + occurences.size());
	}

	/**
	 * Redraws the current match and moves the caret to its start. The old active highlight is
	 * removed first. With highlight all on, the current match's plain highlight is also removed,
	 * the active one is added, and a fresh plain one is added and stored in the map. Exceptions
	 * from the highlighter are logged so the caret still moves.
	 */
	@Override
	public void scrollToCurrentOccurence() {
		try {
			if(currentOccurenceHighlighted != null) {
				this.textComponent.removeHighlight(currentOccurenceHighlighted);
			}
			if(this.highlightedOccurences.containsKey(model.getCurrentOccurence())) {
				if(model.isHighlightAll()) {
					this.textComponent.removeHighlight(this.highlightedOccurences.get(model.getCurrentOccurence()));
				}
			}
			highlightCurrentOccurence();
			if(model.isHighlightAll() && model.getCurrentOccurence() != null) {
				Object highlight = this.textComponent.addHighlight(model.getCurrentOccurence().getStart(), model.getCurrentOccurence().getEnd(), painter);
				this.highlightedOccurences.put(model.getCurrentOccurence(), highlight);
			}
		}
		catch(Exception e) {
			log.error("Error: ", e);
		}
		
		// With no current match, as after a search that found nothing, the caret is not moved.
		if(this.model.getCurrentOccurence() != null) {
			this.textComponent.setCaretPosition(model.getCurrentOccurence().getStart());
		}
	}
	
	/**
	 * Adds the active-painter highlight for the current match and keeps its handle; does nothing
	 * when there is no current match.
	 */
	public void highlightCurrentOccurence() {
		log.debug("Hilite current: " + model.getCurrentOccurence());
		if(model.getCurrentOccurence() != null) {
			currentOccurenceHighlighted = textComponent.addHighlight(model.getCurrentOccurence().getStart(), model.getCurrentOccurence().getEnd(), activePainter);
		}
	}
}
