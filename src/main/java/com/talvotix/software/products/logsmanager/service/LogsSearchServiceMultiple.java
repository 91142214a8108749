/*
 * Searches many logs for one query on a background thread and lists each log with hits as an HTML
 * row in a results tab. doSearch takes the logs selected in the logs table, or all stored logs
 * when none are selected, runs a ReaderSearchServiceInLogNoText for each with this object as
 * callback, and onSearchComplete appends a row for every result with a positive count. The count,
 * index and indexFound fields are shared by the search loop and the callback. The cancel button
 * sets a volatile flag that the worker checks between logs, and a row's link starts a
 * LogsSearchServiceSingle search of that log.
 */
package com.talvotix.software.products.logsmanager.service;

import com.jidesoft.swing.SearchableUtils;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.ReaderSearchServiceInLogNoText;
import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.service.search.SearchResultCallback;
import com.talvotix.software.products.logsmanager.ui.components.searchpanel.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.searchresults.view.UIAltSearchResults;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogsSearchServiceMultiple implements SearchResultCallback {

    private static final Log log = LogFactory.getLog(Controller.class);
    private LogInfoService logInfoService;
    private MainFrame mainFrame;
    private String query;
    UIAltSearchResults resultsPanel;
    private String originalLabel;
    /**
     * Number of logs planned for this search, shown in the top label and final message.
     */
    private int count;
    /**
     * Number of logs whose search has started.
     */
    private int index;
    /**
     * Number given to the next result row; starts at 1 and rises only for logs with hits.
     */
    private int indexFound = 1;
    /**
     * Volatile because the cancel button writes it on the event thread while the worker thread
     * reads it.
     */
    volatile boolean cancelled;

    /**
     * Builds the results panel and its listeners; Services must already provide the main frame and
     * LogInfoService.
     */
    public LogsSearchServiceMultiple(String query) {
        this.mainFrame = Services.getInstance().getMainFrame();
        this.logInfoService = Services.getInstance().getLogInfoService();
        this.query = query;
        this.resultsPanel = new UIAltSearchResults();

        SearchableUtils.installSearchable(resultsPanel.text);

        resultsPanel.text.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // The link description must be a numeric log id; Long.parseLong throws on anything
                // else.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)){
                    new LogsSearchServiceSingle(query, Long.parseLong(e.getDescription()))
                            .search();
                }
            }
        });

        // The original label is kept as a template with placeholders, so setTopLabelText rebuilds
        // from it each time instead of replacing text already filled in.
        originalLabel = resultsPanel.topLabel.getText();

        SwingHelper.setFontForJText(resultsPanel.text);

        resultsPanel.btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                resultsPanel.btnCancel.setEnabled(false);
            }
        });
    }

    /**
     * Returns at once; the search runs on a minimum-priority thread.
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
     * PROCESSED shows index + 1, the position of the log about to be searched: with 3 logs it
     * shows 1, 2, then 3.
     */
    private void setTopLabelText() {
        String text = originalLabel;
        text = StringUtils.replace(text, "{QUERY}", query);
        text = StringUtils.replace(text, "{LOGS_COUNT}", String.valueOf(count));
        text = StringUtils.replace(text, "{PROCESSED}", String.valueOf(index + 1));
        resultsPanel.topLabel.setText(text);
    }

    /**
     * Counts the logs first so the label is complete when the tab is added. Any exception is only
     * logged, and stop() is then not reached.
     */
    public void doSearch() {

        try {

        final List selectedLogIds = mainFrame.getLogsTable().getController().getModel().getSelectedLogIds();

        if (selectedLogIds == null || selectedLogIds.isEmpty()) {
            count = logInfoService.count();
        } else {
            count = selectedLogIds.size();
        }

        setTopLabelText();

        mainFrame.addTab("Search for: " + query, Icons.getIcon("search.png"), resultsPanel, "Search results for: " + query, true);

        // Loops count times, passing the loop index and 5 to getAll, and checks cancellation after
        // each batch.
        if (selectedLogIds == null || selectedLogIds.isEmpty()) {
            count = logInfoService.count();
            for (int i = 0; i < count; i++) {
                search(logInfoService.getAll(i, 5));
                if (cancelled) {
                    break;
                }
            }

        } else {
            // Selected ids are resolved to LogInfo records in selection order before any searching
            // starts.
            final LogInfo[] logInfos = new LogInfo[selectedLogIds.size()];
            int i = 0;
            for (Object id :
                    selectedLogIds) {
                final LogInfo info = logInfoService.getById((Long) id);
                logInfos[i++] = info;
            }

            search(logInfos);
        }

        stop();

        } catch (Exception e) {
            log.error("Error: ", e);
        }
    }

    /**
     * Reports the outcome in the label and the results text; the finished message gives count, the
     * number of logs planned.
     */
    private void stop() {

        if (cancelled) {

            resultsPanel.topLabel.setText("<html>Cancelled search for: <b>" + query + "</b>.</html>");
            SwingHelper.addHTML(resultsPanel.text, "<div style='padding:10px;font-size:110%;background:red;color:white;'>Search Cancelled!</div>");
            // Moving the caret to the end scrolls the cancel notice into view.
            resultsPanel.text.setCaretPosition(resultsPanel.text.getDocument().getLength());

        } else {

            resultsPanel.topLabel.setText("<html>Finished searching for: <b>" + query + "</b>. Processed " + count + " logs.</html>");
            SwingHelper.addHTML(resultsPanel.text, "<div style='padding:10px;font-size:110%;background:green;color:white;'>Search Completed!</div>");
        }
        resultsPanel.loadingImageLabel.setIcon(Icons.getIcon("ok.png"));
        resultsPanel.btnCancel.setEnabled(false);
    }

    /**
     * Cancellation is checked before each log, so a log already being searched finishes first.
     */
    private void search(final LogInfo[] logInfos) {

        for (LogInfo logInfo : logInfos) {
            if (cancelled) {
                return;
            }

            setTopLabelText();

            index++;
            search(logInfo.getId());
        }
    }

    /**
     * The service is shut down in finally, and an error in one log is logged without stopping the
     * remaining logs.
     */
    private void search(long id) {
        log.debug("Search in " + id + " for " + query);

        final ReaderSearchServiceInLogNoText service = new ReaderSearchServiceInLogNoText();
        service.init(id);
        service.setSearchResultCallback(this);

        try {
            service.search(query, 0, 100);
        } catch (Exception e) {
            log.error("Search error: ", e);
        } finally {
            log.debug("Search service shutdown");
            service.shutdown();
        }
    }

    @Override
    public void onSearchComplete(SearchResult result) {
        // Null results and those with no hits add no row and do not consume a row number.
        if (result == null || result.getFound() <= 0) {
            return;
        }

        final LogInfo info = logInfoService.getById(result.getLogId());
        String path = getClass().getResource("/icons/icon_32.png").toString();

        String  html;
        try {

            log.debug("Image: " + path);

            html = IOUtils.toString(getClass().getResource("/com/talvotix/software/products/logsmanager/search-result.html"));

            html = StringUtils.replace(html, "{IMAGE}", path);
            // indexFound is incremented after use, so the parity test below sees the next number:
            // row 1 leaves 2, even, and gets #FFFED1; row 2 leaves 3 and gets white. Odd-numbered
            // rows are therefore tinted.
            html = StringUtils.replace(html, "{INDEX}", String.valueOf(indexFound++));
            html = StringUtils.replace(html, "{LOG_NAME}", info.getFileName());
            html = StringUtils.replace(html, "{LOG_ID}", String.valueOf(info.getId()));
            html = StringUtils.replace(html, "{DATE}", info.getDateAsString());
            html = StringUtils.replace(html, "{RESULT_FOUND}", String.valueOf(result.getFound()));
            String rowColor = "white";
            if (indexFound % 2 == 0) {
                rowColor = "#FFFED1";
            }
            html = StringUtils.replace(html, "{ROW_COLOR}", rowColor);
            SwingHelper.addHTML(resultsPanel.text, html);

        } catch (IOException e) {

        }

    }
}
