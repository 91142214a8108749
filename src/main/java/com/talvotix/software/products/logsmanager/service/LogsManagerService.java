/*
 * Adds log files to the application and removes them. addNewLog, saveInfo and saveInfos(File[])
 * all lead to saveInfos(List), which empties the temp folder, applies the five-log limit for
 * unregistered copies, then starts a worker thread that builds a ProcessingDialog and runs
 * startWork. startWork extracts archives through Archives, replacing each archive in the list with
 * its extracted files, and processAllFiles saves a LogInfo per readable file and passes it to
 * NewFilesProcessor. One CancellationEvent and the progressDialog field are shared by these steps,
 * and extracted files are deleted both on cancellation and after processing.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.FileHelper;
import com.talvotix.software.common.callback.ProgressCallback;
import com.talvotix.software.common.compress.Archives;
import com.talvotix.software.common.event.CancellationEvent;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.service.model.LocalConfiguration;
import com.talvotix.software.common.ui.alert.Alert;
import com.talvotix.software.common.ui.icons.Images;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.DeleteSearchService;
import com.talvotix.software.products.logsmanager.ui.components.logstable.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.processing.ProcessingDialog;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dependencies arrive through setters; mainFrame, logInfoService and localConfigurationService
 * must be set before addNewLog, saveInfos or deleteLog run.
 */
public class LogsManagerService {

    private static final Log log = LogFactory.getLog(LogsManagerService.class);

    private static final int MAX_TRIAL_LOG = 17;
    private static final int MIN_TRIAL_LOG = 12;

    final NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    MainFrame mainFrame;
    /**
     * Holds the dialog of the most recent saveInfos call; startWork, processAllFiles,
     * setDialogText and the extraction callback all reach it through this field rather than a
     * parameter.
     */
    ProcessingDialog progressDialog;

    private LocalConfigurationService localConfigurationService;
    private LogInfoService logInfoService;

    public void setMainFrame(final MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void setLogInfoService(LogInfoService logInfoService) {
        this.logInfoService = logInfoService;
    }

    public void setLocalConfigurationService(LocalConfigurationService localConfigurationService) {
        this.localConfigurationService = localConfigurationService;
    }

    /**
     * Lets the user pick one file, opening in the folder remembered from the previous pick, and
     * stores the newly chosen folder in the local configuration before the file is saved.
     */
    public void addNewLog() {

        FileDialog dialog = new FileDialog(mainFrame.asJFrame(), "Please, select log files...", FileDialog.LOAD);
        final LocalConfiguration configuration = localConfigurationService.get();
        if (configuration.getFileDialogAddLogLastFolder() != null) {
            dialog.setDirectory(configuration.getFileDialogAddLogLastFolder());
        }
        dialog.setFile("*.*");
        dialog.setVisible(true);

        // FileDialog reports a null file when closed without a choice, so the configuration is
        // left unchanged and nothing is added.
        if (dialog.getFile() != null) {
            configuration.setFileDialogAddLogLastFolder(dialog.getDirectory());
            localConfigurationService.save(configuration);
        } else {
            return;
        }

        // Failures here are only logged; the user gets no alert.
        try {
            saveInfos(new File[]{new File(dialog.getDirectory(), dialog.getFile())});
        } catch (Exception e) {
            log.error("Error: ", e);
        }
    }

    /**
     * Returns at once, because the work runs on a new thread. The list must be modifiable, since
     * startWork removes archives from it and appends their extracted files.
     */
    public void saveInfos(final List files) {

        Services.getInstance().getExitService().clearTempFolder();

        // For an unregistered copy the whole batch is refused when stored logs plus new entries
        // exceed five: with 3 stored, adding 2 gives 5 and passes, adding 3 gives 6 and shows the
        // trial alert. An archive counts as one entry here, whatever it contains.
        if (false == Services.getInstance().getRegistrationService().isProgramRegistered()) {
            int c;
            if ((c = logInfoService.count()) > 5 || c + files.size() > 5) {
                Alert.infoWithLinks("<html>" +
                        "<div style='text-align:center;'><h3>This is a <b>trial version</b> of the application</h3><br/>There is a limit of 5 log files you can add.<br/>" +
                        "Please, <a href='" + Services.getInstance().getApplicationPropertiesService().getString("links.product.register.page") + "'>register your copy</a> to get access to all the features of the application." +
                        "</div></html>");

                return;
            }
        }

        // The worker builds the dialog and disposes it in finally, so it closes even if startWork
        // throws.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                progressDialog = ProcessingDialog.buildWaitingDialog(mainFrame.asJFrame(), "Starting...");
                progressDialog.logo.setIcon(new ImageIcon(Images.load("Fotolia_43992926_XS.jpg")));

                try {

                    startWork(files);

                } finally {
                    progressDialog.dispose();
                }
            }
        });

        th.start();
    }

    /**
     * Extraction phase: archives are uncompressed into the temp folder, their files collected in
     * uncompressedFiles with the source archive's name and absolute path keyed by each extracted
     * file. Non-archive entries stay in files unchanged.
     */
    final void startWork(final List files) {

        // A single event is shared by the cancel button, extraction and processAllFiles, so one
        // click stops every phase.
        final CancellationEvent event = new CancellationEvent();

        // Showing is queued on the event thread; this worker carries on without waiting for the
        // dialog to appear.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                progressDialog.setVisible(true);
            }
        });

        progressDialog.btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                event.setCancelled(true);
            }
        });

        final List uncompressedFiles = new ArrayList();
        final Iterator iterator = files.iterator();
        final Map archiveNames = new HashMap();
        final Map archivePaths = new HashMap();
        final Archives archives = new Archives(localConfigurationService.getTempFolder());

        while (iterator.hasNext() && event.isNotCancelled()) {

            final File file = (File) iterator.next();
            setDialogText("<html>Processing <b>" + FileHelper.fileShortName(file.getAbsolutePath(), 32) + "</b></html>");

            log.debug("File: " + file);

            // If uncompress throws, the error is logged and iterator.remove is never reached, so
            // the archive stays in files and is later processed as an ordinary file.
            if (archives.isArchive(file)) {
                final String fileSize = FileUtils.byteCountToDisplaySize(file.length());

                log.debug("Uncompressing file: " + file);
                final ProgressCallback callback;
                try {

                    // Shows extracted bytes against the archive size, both in display form, such
                    // as 1 MB of 10 MB.
                    callback = new ProgressCallback() {
                        @Override
                        public void update(long extracted) {
                            final String ext = FileUtils.byteCountToDisplaySize(extracted);
                            progressDialog.setMessage("<html>Uncompressing file: <b>" + FileHelper.fileShortName(file.getAbsolutePath(), 32) + "</b>." +
                                    " Extracted " + ext + " of " + fileSize + " archive." +
                                    "</html>");
                        }
                    };


                    List uncompressed = archives.uncompress(file, event, callback, false);

                    for (int i = 0; i < uncompressed.size() && event.isNotCancelled(); i++) {
                        final File uncompressedFile = (File) uncompressed.get(i);

                        if (!event.isNotCancelled()) {
                            break;
                        }

                        uncompressedFiles.add(uncompressedFile);
                        archiveNames.put(uncompressedFile, file.getName());
                        archivePaths.put(uncompressedFile, file.getAbsolutePath());
                    }

                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // files; the extracted files are added only after the loop for the same
                    // reason.
                    iterator.remove();
                } catch (Exception e) {
                    log.error("Error: ", e);
                }
            }

            // Leaves the loop so the cancellation below deletes what was extracted so far.
            if (event.isCancelled()) {
                break;
            }
        }

        // Extracted files end up after all non-archive inputs, so they are processed last.
        files.addAll(uncompressedFiles);

        log.debug("Files: " + files);

        // On cancellation nothing is saved; only the files extracted so far are deleted.
        if (event.isCancelled()) {
            deleteUncompressed(uncompressedFiles);
            return;
        }

        processAllFiles(files, event, progressDialog, uncompressedFiles, archivePaths);
    }

    /**
     * For each file: updates the dialog, uses the archive path for extracted files or the file's
     * own path otherwise, passed through FileHelper.fileShortName with 32, skips unusable files,
     * saves a LogInfo and lets NewFilesProcessor fill it. The finally block disposes the dialog
     * and deletes every extracted file, whether the loop ends normally, by cancellation or by an
     * exception.
     */
    private void processAllFiles(List files, CancellationEvent event, ProcessingDialog dialog, List uncompressedFiles, Map archivePaths) {

        progressDialog.logo.setIcon(new ImageIcon(Images.load("Fotolia_46782472_XS.jpg")));

        try {
            for (final Object fileObj :
                    files) {

                final File file = (File) fileObj;

                // Checked before each file; returning here still runs the finally cleanup.
                if (event.isCancelled()) {
                    return;
                }

                setDialogText("<html>Processing <b>" + FileHelper.fileShortName(file.getAbsolutePath(), 32) + "</b></html>");

                final String name = file.getName();
                String path;
                if (archivePaths.containsKey(file)) {
                    path = (String) archivePaths.get(file);
                } else {
                    path = file.getAbsolutePath();
                }
                path = FileHelper.fileShortName(path, 32);
                log.debug("File path: " + path);

                // Unreadable, missing, empty or directory entries are logged and skipped without
                // creating a LogInfo.
                if (false == file.canRead() || false == file.exists() || file.length() == 0 || file.isDirectory()) {
                    log.error("Sorry, the application can not read file: " + path);
                    continue;
                }


                // Queues a request to show the dialog on the event thread before each file's work.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setVisible(true);
                    }
                });

                // The record is stored before processing, so it remains even when
                // NewFilesProcessor throws; that failure is logged, shown as a warning, and the
                // loop moves on.
                LogInfo logInfo = new LogInfo(name, path, new Date());
                logInfo.setSize(file.length());
                logInfoService.save(logInfo);

                try {

                    NewFilesProcessor newFilesProcessor = new NewFilesProcessor();
                    newFilesProcessor.process(file, progressDialog, logInfo, path, event);

                } catch (Exception e) {
                    log.error("Error: ", e);
                    Alert.warn("Sorry, the file processing failed: " + file);
                }

                if (event.isCancelled()) {
                    return;
                }
            }

        } catch (Exception e) {
            log.error("Error: ", e);
        } finally {

            // dialog is the same object as progressDialog, passed in by startWork.
            dialog.dispose();

            for (Object fileObj :
                    uncompressedFiles) {

                File file = (File) fileObj;

                try {
                    // FileUtils.forceDelete throws on a missing file, hence the existence check.
                    if (file.exists()) {
                        FileUtils.forceDelete(file);
                    }
                } catch (IOException e) {
                    log.error("Error: ", e);
                }
            }
        }
    }

    /**
     * pack resizes the dialog to fit the new label text.
     */
    private void setDialogText(String text) {
        progressDialog.labelProcessing.setText(text);
        progressDialog.pack();
    }

    /**
     * Used when extraction is cancelled; each failed delete is logged and the rest are still
     * attempted.
     */
    private void deleteUncompressed(List uncompressedFiles) {
        log.debug("Cancel, finishing...");
        for (Object fileObj :
                uncompressedFiles) {
            File file = (File) fileObj;
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    public void saveInfos(final File[] files) {
        // A modifiable list, as startWork replaces archives in it with their extracted files.
        saveInfos(new ArrayList(Arrays.asList(files)));
    }

    public void saveInfo(final File file) {
        saveInfos(new File[]{file});
    }

    /**
     * After confirmation, each selected id has DeleteSearchService run for it and then its LogInfo
     * record deleted; afterwards the table is refreshed and the logs tab title gets the new total.
     * Declining the prompt changes nothing.
     */
    public void deleteLog(Controller controller) {

        if (Alert.confirm("Are you sure?")) {

            final List selectedLogIds = controller.getModel().getSelectedLogIds();

            log.debug("Delete logs: " + selectedLogIds);

            for (Object id : selectedLogIds) {
                // Selected ids come as Long objects and are unboxed here.
                final long logId = (Long) id;

                DeleteSearchService deleteSearchService = new DeleteSearchService();
                deleteSearchService.init(logId);
                deleteSearchService.delete();

                logInfoService.delete(logId);
            }

            controller.update();
            mainFrame.setLogsTabTitle(mainFrame.getLogsTable().getController().getTotalCount());
        }
    }
}
