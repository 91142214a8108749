/*
 * Holds the search state shared by controller and view: query, match-case and highlight-all flags,
 * the list of matches and a pointer to the current one. The controller replaces the list after
 * each search and then steps the pointer; the view reads the current match to draw it and scroll
 * to it.
 */
package com.talvotix.software.common.ui.widget.textsearch.model;

import java.util.List;

public class Model {
	private String searchText;
	private boolean highlightAll = true;
	private boolean matchCase;
	/**
	 * These three fields are public, and the controller clears them directly before each search.
	 */
	public Occurence currentOccurence;
	public List occurences;
	public int occurencesPointer;
	
	public Model() {
	}
	
	/**
	 * Match case survives a reset, while highlight all goes back to on.
	 */
	public void reset() {
		searchText = "";
		highlightAll = true;
		currentOccurence = null;
		occurences = null;
		occurencesPointer = 0;
	}
	
    public Integer getOccurencesPointer() {
		return occurencesPointer;
	}

	private void setOccurencesPointer(Integer occurencesPointer) {
		this.occurencesPointer = occurencesPointer;
	}

	public List getOccurences() {
		return occurences;
	}

	/**
	 * The pointer returns to 0 and the first match becomes current; for a null or empty list the
	 * current occurrence keeps its old value.
	 */
	public void setOccurences(List occurences) {
		this.occurences = occurences;
		setOccurencesPointer(0);
		if(occurences != null && false == occurences.isEmpty()) {
			setCurrentOccurence((Occurence) this.occurences.get(this.occurencesPointer));
		}
	}

	public Occurence getCurrentOccurence() {
		return currentOccurence;
	}

	private void setCurrentOccurence(Occurence currentOccurence) {
		this.currentOccurence = currentOccurence;
		System.out.println("Current: " + this.currentOccurence);
	}

	public String getSearchText() {
		return searchText;
	}
	
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public boolean isHighlightAll() {
		return highlightAll;
	}

	public void setHighlightAll(boolean highlightAll) {
		this.highlightAll = highlightAll;
	}

	public boolean isMatchCase() {
		return matchCase;
	}

	public void setMatchCase(boolean matchCase) {
		this.matchCase = matchCase;
	}

	/**
	 * Wraps around: with three matches the pointer goes from 2 to 0. Expects a non-empty list,
	 * which callers check with hasOccurences.
	 */
	public void gotoNextOccurence() {
		occurencesPointer++;
		if(occurencesPointer >= occurences.size()) {
			occurencesPointer = 0;
		}
		setCurrentOccurence((Occurence) occurences.get(occurencesPointer));
	}

	/**
	 * From 0 the pointer wraps to size minus one, which is 2 for three matches.
	 */
	public void gotoPreviousOccurence() {
		occurencesPointer--;
		if(occurencesPointer < 0) {
			occurencesPointer = occurences.size()-1;
		}
		setCurrentOccurence((Occurence) occurences.get(occurencesPointer));
	}

	public boolean hasOccurences() {
		if(occurences != null && false == occurences.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}							
}
