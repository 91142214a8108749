/*
 * Searches one log for a query on a background thread and opens a tab for the outcome: a
 * SearchResultsTab when hits are found, otherwise a nothing-found tab. The constructor loads the
 * LogInfo by id at once; doSearch runs ReaderSearchServiceInLogNoText on it with this object as
 * callback, and onSearchComplete decides which tab to show.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.ReaderSearchServiceInLogNoText;
import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.service.search.SearchResultCallback;
import com.talvotix.software.products.logsmanager.ui.components.searchpanel.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.searchresults.view.UINothingFound;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.SearchResultsTab;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogsSearchServiceSingle implements SearchResultCallback{

    private static final Log log = LogFactory.getLog(Controller.class);
    private MainFrame mainFrame;
    private String query;
    private LogInfo logInfo;

    /**
     * The LogInfo lookup happens on the caller's thread, before search starts its worker.
     */
    public LogsSearchServiceSingle(final String query, final Long id){

        log.debug("Search in log: " + id + ", query: " + query);

        this.query = query;
        this.logInfo = Services.getInstance().getLogInfoService().getById(id);

        this.mainFrame = Services.getInstance().getMainFrame();
    }

    /**
     * Returns at once; doSearch runs on a minimum-priority thread.
     */
    public void search(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doSearch();
            }
        });

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Passes 0 and 10000 to the reader service and always shuts it down in finally, whether the
     * search succeeds or throws.
     */
    final void doSearch() {
        log.debug("Search in " + this.logInfo.getId() + " for " + query);

        final ReaderSearchServiceInLogNoText service = new ReaderSearchServiceInLogNoText();
        service.init(this.logInfo.getId());
        service.setSearchResultCallback(this);

        try {
            service.search(query, 0, 10000);
        } catch (Exception e) {
            log.error("Search error: ", e);
            // The user gets the nothing-found tab rather than nothing at all.
            onSearchComplete(null);
        } finally {
            log.debug("Search service shutdown");
            service.shutdown();
        }
    }

    @Override
    public void onSearchComplete(SearchResult result) {
        // A null result, as after a search error, and a zero count both open the nothing-found
        // tab; for query timeout the tab title reads timeout (0).
        if (result == null || result.getFound() == 0) {

            mainFrame.addTab(
                    query + " (" + (result == null ? 0 : result.getFound()) + ")",
                    Icons.getIcon("search.png"),
                    new UINothingFound(),
                    "Nothing found for query: " + query,
                    true
            );

            return;
        }

        // Only constructs the tab from the result; this class makes no addTab call for it.
        new SearchResultsTab(result);
    }
}
