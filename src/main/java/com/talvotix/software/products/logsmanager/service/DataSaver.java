/*
 * Feeds the lines of one log into a search writer tagged with that log's id, numbering the lines
 * as they arrive. Callers add lines one by one, then call commit to make them visible and shutdown
 * to release the writer.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.WriterSearchService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSaver {
    private static final Log log = LogFactory.getLog(DataSaver.class);
    private LogInfo logInfo;
    private int count;
    private WriterSearchService searchService;

    public DataSaver(LogInfo logInfo) {
        this.logInfo = logInfo;

        searchService = new WriterSearchService();
        // The id is read once here, so the log info must already carry its id; a later setId does
        // not reach the search service.
        searchService.init(logInfo.getId());
    }

    public void add(String line) {
        // The current count is passed before it is incremented, so lines are numbered from zero:
        // the first line gets 0 and the second gets 1.
        searchService.add(line, logInfo, count);
        count++;
        if (count % 5000 == 0) {
            log.debug("Processed: " + count);
        }
    }

    public void commit() {
        searchService.commit();
    }

    public void shutdown() {
        searchService.shutdown();
    }

    public int getCount() {
        return count;
    }
}
