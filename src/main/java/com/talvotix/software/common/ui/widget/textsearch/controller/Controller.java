/*
 * Runs an incremental text search over a TextSearchTextComponent. The view supplies the query, and
 * the controller scans the component's text and stores the matches in a Model it shares with the
 * view. It then tells the view to count, highlight and scroll. Next and previous only step through
 * the list that the last search stored.
 */
package com.talvotix.software.common.ui.widget.textsearch.controller;

import com.talvotix.software.common.ui.widget.textsearch.model.Model;
import com.talvotix.software.common.ui.widget.textsearch.model.Occurence;
import com.talvotix.software.common.ui.widget.textsearch.model.TextSearchTextComponent;
import com.talvotix.software.common.ui.widget.textsearch.view.View;
import com.talvotix.software.common.ui.widget.textsearch.view.ViewImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Controller {
	private static final Log log = LogFactory.getLog(Controller.class);
	
	/**
	 * One Model per controller, shared with the view created in the constructor, so both read and
	 * write the same state.
	 */
	private Model model = new Model();
	private View view;
	private TextSearchTextComponent textComponent;

	public Controller(TextSearchTextComponent textComponent) {
		this.view = new ViewImpl(model, this, textComponent);
		this.textComponent = textComponent;
	}
	
	public void focus() {
		view.focus();
	}
	
	public View getView() {
		return view;
	}

	/**
	 * Re-runs the whole search from the view's current text; it is called on every edit of the
	 * query field and when match case changes.
	 */
	public void search() {
		String text = view.getSearchText();
		model.setSearchText(text);
		// The old result is cleared before the empty check, so an emptied search field leaves
		// nothing for next/previous to move to, and no 'nothing found' colour.
		model.currentOccurence = null;
		model.occurences = null;
		model.occurencesPointer = 0;
		
		if(text.isEmpty()) {
			view.removeAllHilite();
			view.somethingFound();
			return;
		}
		
		view.removeAllHilite();
		List occurences = findOccurences(text);
		model.setOccurences(occurences);
		// Scrolling comes before the count and nothing-found check so the caret moves to the first
		// match, which setOccurences made current; with no matches the current occurrence stays
		// null and the caret is left where it was.
		view.scrollToCurrentOccurence();
		view.setFoundCount(occurences);
		if(occurences.isEmpty()) {
			view.nothingFound();
			return;
		} else {
			view.somethingFound();
		}
		// Plain highlights for all matches are drawn only when highlight all is on; an empty
		// result has already returned above.
		if(model.isHighlightAll()) {
			view.highlightOccurences();
		}
	}
	
	/**
	 * Does nothing unless the last search found something; the model wraps from the last match
	 * back to the first.
	 */
	public void nextOccurence() {
		if(model.hasOccurences()) {
			model.gotoNextOccurence();
			view.scrollToCurrentOccurence();
		}
	}
	
	public void previousOccurence() {
		if(model.hasOccurences()) {
			model.gotoPreviousOccurence();
			view.scrollToCurrentOccurence();
		}
	}
	
	/**
	 * Collects every match as start and start plus query length. The next scan starts one past the
	 * previous start, not at its end, so overlapping matches all count: searching "aa" in "aaa"
	 * gives 0-2 and 1-3.
	 */
	private List findOccurences(String text) {
		List result = new ArrayList();

		String textComponentText = textComponent.getText();
		int ix = indexOf(textComponentText, text, 0); 
		while(ix >= 0) {
			result.add(new Occurence(ix, ix + text.length()));
			ix = indexOf(textComponentText, text, ix+1);
		}
				
		return result;
	}

	/**
	 * Picks case-sensitive or case-insensitive lookup from the model's match-case flag, read on
	 * each call.
	 */
	private int indexOf(String in, String what, int from) {
		if(model.isMatchCase()) {
			return StringUtils.indexOf(in, what, from);
		} else {
			return StringUtils.indexOfIgnoreCase(in, what, from);
		}
	}

	public void show() {
		view.show();
		view.focus();
	}

	/**
	 * Hiding also resets model and view, so the next show starts with an empty query.
	 */
	public void hide() {
		view.hide();
		reset();
	}
	
	private void reset() {
		model.reset();
		view.reset();
	}

	/**
	 * A change of match case re-runs the search at once so the count and highlights follow the new
	 * rule.
	 */
	public void setMatchCase(boolean matchCase) {
		log.debug("Model, match case: " + matchCase);
		model.setMatchCase(matchCase);
		search();
	}

	/**
	 * Adds or removes the plain highlights for the stored matches, then redraws the current one.
	 */
	public void highlightAll(boolean highlightAll) {
		log.debug("Model, highlight all: " + highlightAll);
		model.setHighlightAll(highlightAll);
		if(model.isHighlightAll()) {
			view.highlightOccurences();
		}
		else {
			view.removeAllHilite();
		}
		view.scrollToCurrentOccurence();
	}

}
