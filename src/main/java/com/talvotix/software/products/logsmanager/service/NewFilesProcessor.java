/*
 * Reads a log file line by line, skips blank lines, and passes each remaining line to a DataSaver
 * bound to the given LogInfo. The saver commits only when the run is not cancelled. A listener on
 * the dialog's cancel button sets the shared cancellationEvent field, and the read loop checks it
 * before and after each line is added. Unless the loop returns early, the line count is then
 * stored on the LogInfo and through LogInfoService, the logs table is reloaded and shown, and the
 * elapsed time goes to the status bar.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.event.CancellationEvent;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.ui.components.processing.ProcessingDialog;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads a new log file line by line and stores its non-blank lines.
 * 
 */
public class NewFilesProcessor {

    private final static Log log = LogFactory.getLog(NewFilesProcessor.class);
    private LogInfoService logInfoService = Services.getInstance().getLogInfoService();
    private MainFrame mainFrame = Services.getInstance().getMainFrame();
    /**
     * Held in a field so the anonymous cancel listener can reach it through
     * NewFilesProcessor.this; process overwrites it on each call.
     */
    CancellationEvent cancellationEvent;

    public void process(final File file, final ProcessingDialog processingDialog, final LogInfo logInfo,
            final String fileName, final CancellationEvent cancellationEvent) {
        this.cancellationEvent = cancellationEvent;
        long started = System.currentTimeMillis();
        log.debug("Processing new file: " + file);

        BufferedReader reader = null;
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        String humanReadableSize = FileUtils.byteCountToDisplaySize(file.length());
        // Starts at the process start time, so the first progress message appears only after more
        // than 500 ms of reading. After that, the dialog text changes at most about twice a second
        // rather than once per line.
        long lastMessage = System.currentTimeMillis();
        DataSaver dataSave = new DataSaver(logInfo);

        processingDialog.btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                NewFilesProcessor.this.cancellationEvent.setCancelled(true);
            }
        });
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // A cancel seen here breaks out and skips the commit. The line count and table
                // refresh after the try block still run.
                if (cancellationEvent.isCancelled()) {
                    break;
                }
                System.out.println(line);

                if (StringUtils.isBlank(line)) {
                    continue;
                }

                if (System.currentTimeMillis() - lastMessage > 500) {
                    processingDialog.setMessage("<html>Processing: <b>" + fileName + "</b> (Processed "
                            + formatter.format(dataSave.getCount()) + " lines of " + humanReadableSize + " file)</html>");
                    lastMessage = System.currentTimeMillis();
                }
                dataSave.add(line);
                if (cancellationEvent.isCancelled()) {
                    // Returning here still runs the finally block, which closes the reader and
                    // shuts down the saver. It skips storing the line count and refreshing the
                    // logs table.
                    return;
                }
            }

            if (cancellationEvent.isNotCancelled()) {
                processingDialog.setMessage("<html>Commit search index changes: <b>" + fileName + "</b></html>");
                dataSave.commit();
            }
        } catch (Exception e) {
            log.error("Error: ", e);
        } finally {
            // The reader is null when opening the file failed, so closing quietly avoids a second
            // exception. The saver is shut down on every path, including errors and the early
            // return.
            IOUtils.closeQuietly(reader);
            dataSave.shutdown();
        }
        logInfo.setLines(dataSave.getCount());
        logInfoService.setLines(logInfo);

        mainFrame.getLogsTable().getController().getModel().load();
        mainFrame.setLogsTabTitle(mainFrame.getLogsTable().getController().getTotalCount());
        mainFrame.activateLogsTable();

        long ended = System.currentTimeMillis();
        long time = ended - started;
        // Minutes are not capped at 59. For example, 125000 ms gives minutes 2 and seconds 125 -
        // 120 = 5, printed "02:05", while 6000000 ms prints "100:00".
        String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(time));
        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(time)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        String s = String.format("%s:%s", StringUtils.leftPad(minutes, 2, "0"), StringUtils.leftPad(seconds, 2, "0"));

        log.debug("Lines: " + dataSave.getCount() + " took: " + time + ", time: " + s);

        mainFrame.addToStatusBar("Finished processing log file <b>" + fileName + "</b>. Lines processed: "
                + formatter.format(dataSave.getCount()) + ". Took: " + s + ".");
    }

}
