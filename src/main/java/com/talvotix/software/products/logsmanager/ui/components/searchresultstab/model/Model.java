/*
 * Holds one search result and serves it a page of 100 hits at a time. The view sets pageStart and
 * the current page, then getData slices that page from the hit list and fills each hit's text from
 * the log, highlighted with the query. The last page number is fixed once, from the hit count.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchresultstab.model;

import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchItem;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Model {
    private static final Log log = LogFactory.getLog(Model.class);

    /**
     * Rows per page; pageStart, the last page number and the view's page entries all step by this.
     */
    private static final int PAGE_SIZE = 100;

    private SearchResult searchResult;
    private LogInfo logInfo;

    /**
     * pageStart is the index of the page's first hit in the hit list; the view keeps it at page
     * number times page size.
     */
    private int pageStart, currentPage, maximumPageNumber;
    private int currentPageSize;

    public Model(SearchResult searchResult) {
        this.searchResult = searchResult;
        logInfo = Services.getInstance().getLogInfoService().getById(searchResult.getLogId());
        // Integer division: 250 hits at 100 per page give 2, so pages run 0 to 2.
        setMaximumPageNumber(searchResult.getFound() / getPageSize());
    }

    public List getData() {
        List data;
        // A full page fits while its end stays within the hit list; with pageStart 200 and 250
        // hits, 300 passes it, so the else branch ends the slice at the found count.
        if (pageStart + getPageSize() <= searchResult.getData().size()) {
            data = searchResult.getData().subList(pageStart, pageStart + getPageSize());
        } else {
            data = searchResult.getData().subList(pageStart, searchResult.getFound());
        }
        log.debug("list: " + pageStart + "-" + (pageStart + getPageSize()));
        ViewLogSearchService viewLogSearchService = new ViewLogSearchService();
        viewLogSearchService.setHiliteTerm(searchResult.getQuery());
        try {
            viewLogSearchService.init(logInfo.getId());
            long start = System.currentTimeMillis();
            for (SearchResult.Data d : (List<SearchResult.Data>) data) {
                // Each hit's line is read back from the log by its line number, and the first
                // returned item's text becomes the hit's text.
                d.setText(((ViewLogSearchItem) viewLogSearchService.viewLog(logInfo, d.getLineNumber()).get(0)).getText());
            }
            long end = System.currentTimeMillis();
            log.debug("Took: " + (end - start) + " ms.");
        } catch (Exception e) {
            // A failure is only logged, and the page is still returned, with its texts possibly
            // unfilled.
            log.error("Error: ", e);
        } finally {
            viewLogSearchService.shutdown();
        }
        return data;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public LogInfo getLogInfo() {
        return logInfo;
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

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
