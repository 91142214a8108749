/*
 * Holds the paging state for one log in pages of 1000 lines. A start line moves page start and
 * current page to the page that contains it, and getLinesOfLog fetches that page through a fresh
 * ViewLogSearchService, recording its size. Page numbers count from zero up to the line count
 * divided by 1000.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog.model;

import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Model {

	private static final Log log = LogFactory.getLog(Model.class);
	
	private static final int LOG_PAGE_SIZE = 1000;
	private LogInfo logInfo;
	private int pageStart;	
	private int currentPage;	
	private int maximumPageNumber;
	private int currentPageSize;	
	private Integer initialLineNumber;
	
	public Model(LogInfo logInfo) {
		super();
		this.logInfo = logInfo;
		// Integer division: 2500 lines give a maximum page number of 2, so pages run from 0 to 2.
		this.setMaximumPageNumber(logInfo.getLines() / getPageSize());
		
	}

	public void load() {
	}

	public List getLinesOfLog() {

		return getLinesOfLog(getPageStart());
	}
	
	private List getLinesOfLog(int start) {		

		List lines = null;
		// A new search service per call, initialised for this log and shut down in finally whether
		// or not the read succeeds.
		ViewLogSearchService srv = new ViewLogSearchService();
		
		try {
			srv.init(logInfo.getId());
			lines = srv.viewLog(logInfo, start, pageStart + LOG_PAGE_SIZE);
			currentPageSize = lines.size();
		} catch (Exception e) {
			// On failure the method returns null and the current page size keeps its last value.
			log.error("Error: ", e);
		} finally {
			srv.shutdown();
		}
		return lines;
	}

	public int getCurrentPageSize() {
		return currentPageSize;
	}
	
	public int getMaximumPageNumber() {
		return maximumPageNumber;
	}

	private void setMaximumPageNumber(int maximumPageNumber) {
		this.maximumPageNumber = maximumPageNumber;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public LogInfo getLogInfo() {
		return logInfo;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
		
	}

	public int getPageSize() {
		return LOG_PAGE_SIZE;
	}

	public Integer getInitialLineNumber() {
		return initialLineNumber;
	}

	/**
	 * Null leaves the page start and current page as they are; otherwise line 2500 gives page
	 * start 2000 and current page 2.
	 */
	public void setInitialLineNumber(Integer initialLineNumber) {
		this.initialLineNumber = initialLineNumber;

		if (initialLineNumber != null) {							
			setPageStart(initialLineNumber / getPageSize() * getPageSize());
			setCurrentPage(getPageStart() / getPageSize());
			log.debug("page: " + getPageStart());
			
		}
	}

}
