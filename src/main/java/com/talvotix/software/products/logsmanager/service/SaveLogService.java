/*
 * Exports a stored log to a file the user picks, in the format given by mode. selectFile must run
 * first: it opens a ViewLogSearchService for the log, shows a save dialog with a suggested name,
 * persists the dialog's folder, position and size, and sets file. saveSmallText converts a given
 * string at once on the calling thread. saveAllLog shows a modal progress dialog while a
 * background thread pages lines out of the search service into a temp file, then copies or
 * converts that file to the target. Both export paths shut the search service down when they end,
 * and getFile, producedSomething and openFile report on the result.
 */
package com.talvotix.software.products.logsmanager.service;

import com.talvotix.software.common.document.convertor.TextConvertor;
import com.talvotix.software.common.document.convertor.TextConvertor.ExportTextType;
import com.talvotix.software.common.document.convertor.model.ConvertorData;
import com.talvotix.software.common.event.CancellationEvent;
import com.talvotix.software.common.service.ApplicationPropertiesService;
import com.talvotix.software.common.service.LocalConfigurationService;
import com.talvotix.software.common.service.model.ConfigPoint;
import com.talvotix.software.common.service.model.ConfigSize;
import com.talvotix.software.common.service.model.LocalConfiguration;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.alert.Alert;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchItem;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchService;
import com.talvotix.software.products.logsmanager.ui.components.processing.ProcessingDialog;
import com.talvotix.software.products.logsmanager.ui.mainframe.MainFrame;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service used to save log as text or other formats.
 * 
 */
public class SaveLogService {

    final static Log log = LogFactory.getLog(SaveLogService.class);
    ProcessingDialog processingDialog;
    ViewLogSearchService searchService;
    File file;
    MainFrame mainFrame = Services.getInstance().getMainFrame();
    LogInfo logInfo;
    ExportTextType mode;
    private ApplicationPropertiesService applicationProperties = Services.getInstance()
            .getApplicationPropertiesService();

    /**
     * Maps each export type to the extension appended to the suggested file name in selectFile.
     */
    private static Map EXTENSIONS = new HashMap() {
        {
            put(ExportTextType.MS_WORD, ".docx");
            put(ExportTextType.OPEN_OFFICE, ".odt");
            put(ExportTextType.PDF, ".pdf");
            put(ExportTextType.TEXT, ".txt");
        }
    };

    public SaveLogService(LogInfo logInfo, ExportTextType mode) {
        this.logInfo = logInfo;
        this.mode = mode;
    }

    public File getFile() {
        return file;
    }

    /**
     * A File that does not exist reports length 0, so this is false both when nothing was chosen
     * and when the export left an empty or absent file.
     */
    public boolean producedSomething() {
        if (file == null || file.length() <= 0) {
            return false;
        }
        return true;
    }

    public void openFile() {
        SwingHelper.openInExplorer(file, true);
    }

    public void saveSmallText(String text) {
        if (false == selectFile()) {
            return;
        }

        String processingLabel = "<html>Saving log text to: <b>" + file.getAbsolutePath() + "</b></html>";
        mainFrame.addToStatusBar(processingLabel);

        ConvertorData data = createConvertorData();
        data.setTextReader(new StringReader(text));
        try {
            // A fresh CancellationEvent is passed that nothing here ever cancels, so the
            // conversion runs to its end or fails.
            new TextConvertor().convert(data, new CancellationEvent());
        } catch (Exception e) {
            mainFrame.addToStatusBar("Sorry, the log could not be saved: <b>" + file + "</b>");
            // The failure is shown in the status bar and still rethrown to the caller. The finally
            // block shuts down the search service that selectFile opened.
            throw e;
        } finally {
            searchService.shutdown();
        }
    }

    public void saveAllLog() {
        if (false == selectFile()) {
            return;
        }

        String processingLabel = "<html>Loading data from database: <b>" + logInfo.getFileName() + "</b></html>";
        mainFrame.addToStatusBar(processingLabel);

        processingDialog = ProcessingDialog.buildWaitingDialog(mainFrame.asJFrame(), processingLabel);
        // The background export has no cancellation check, so the cancel button is hidden.
        processingDialog.btnCancel.setVisible(false);
        processingDialog.progressBar.setIndeterminate(false);
        // The maximum is the log's line count, because the worker reports progress as the first
        // line number of each page.
        processingDialog.progressBar.setMaximum(logInfo.getLines());
        processingDialog.pack();
        // As a modal dialog, the setVisible call at the end blocks the caller until the worker's
        // finally block disposes it. The worker thread is started before that call, so the export
        // runs while the dialog is shown.
        processingDialog.setModal(true);

        if (mode == ExportTextType.TEXT) {
            writeLogNotInText();
        } else {
            writeLogNotInText();
        }

        processingDialog.setVisible(true);
    }

    /**
     * Select file destination. Returns true when file has been successfully selected.
     */
    private boolean selectFile() {
        LocalConfigurationService localConfigurationService = Services.getInstance().getLocalConfigurationService();
        // The search service is opened here, before the user picks a file. It is shut down here
        // when no file is chosen, otherwise when the export ends.
        searchService = new ViewLogSearchService();
        searchService.init(logInfo.getId());

        FileDialog fileDialog = new FileDialog(mainFrame.asJFrame(), "Save as...", FileDialog.SAVE);

        String filename = logInfo.getFileName();
        // Dots in the stored name become underscores before the extension is added, so "app.log"
        // exported as PDF is suggested as "app_log.pdf".
        filename = StringUtils.replace(filename, ".", "_") + EXTENSIONS.get(mode);
        log.debug("Filename: " + filename);

        fileDialog.setFile(filename);
        fileDialog.setIconImages(Icons.getAppIcons());
        fileDialog.setModal(true);
        fileDialog.setResizable(true);
        LocalConfiguration configuration = localConfigurationService.get();
        if (configuration.getFileDialogSaveLogAsFolder() != null) {
            fileDialog.setDirectory(configuration.getFileDialogSaveLogAsFolder());
        }
        if (configuration.getFileDialogSaveLogAsLocation() != null) {
            fileDialog.setLocation(configuration.getFileDialogSaveLogAsLocation().getX(),
                    configuration.getFileDialogSaveLogAsLocation().getY());
        }
        if (configuration.getFileDialogSaveLogAsSize() != null) {
            fileDialog.setSize(configuration.getFileDialogSaveLogAsSize().getWidth(), configuration.getFileDialogSaveLogAsSize()
                    .getHeight());
        }
        fileDialog.setVisible(true);

        log.debug("File save selected: " + fileDialog.getFile());
        // The dialog's folder, position and size are saved even when the user cancels, so the next
        // save dialog reopens the same way.
        configuration.setFileDialogSaveLogAsFolder(fileDialog.getDirectory());
        configuration.setFileDialogSaveLogAsLocation(new ConfigPoint(fileDialog.getLocation()));
        configuration.setFileDialogSaveLogAsSize(new ConfigSize(fileDialog.getSize()));
        localConfigurationService.save(configuration);

        if (fileDialog.getFile() == null) {
            searchService.shutdown();
            return false;
        }
        // Cleared so no dialog from an earlier export is reused; saveAllLog builds a new one after
        // this returns true.
        processingDialog = null;
        file = new File(fileDialog.getDirectory(), fileDialog.getFile());
        // Only an existing file that is not writable is refused; a new file name passes.
        if (file.exists() && file.canWrite() == false) {
            Alert.error("Sorry, the file cannot be overwritten.");
            searchService.shutdown();
            return false;
        }

        return true;
    }

    private void writeLogNotInText() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                FileWriter fileWriter = null;
                File tmp = null;
                try {
                    // A random name in java.io.tmpdir keeps concurrent exports from sharing a temp
                    // file. The finally block deletes it.
                    tmp = new File(SystemUtils.getJavaIoTmpDir(), UUID.randomUUID().toString());

                    fileWriter = new FileWriter(tmp);
                    log.debug("Save to temp file: " + file);
                    // Lines are fetched in pages that start every 2000 lines. For 4500 lines the
                    // pages start at 0, 2000 and 4000, and the last page's upper bound of 6000
                    // goes past the line count.
                    for (int i = 0; i < logInfo.getLines(); i += 2000) {
                        final int from = i;
                        final int to = i + 2000;
                        log.debug("Loaded lines: " + from + " to " + to);
                        List<ViewLogSearchItem> items = searchService.viewLog(logInfo, from, to);
                        log.debug("Lines: " + items.size());

                        for (ViewLogSearchItem item : items) {
                            fileWriter.write(item.getText());
                            fileWriter.write(IOUtils.LINE_SEPARATOR);
                        }
                        // Progress is posted to the Swing event thread. Each runnable captures its
                        // own final from value, so a later page cannot change an earlier update.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                processingDialog.progressBar.setValue(from);
                            }
                        });
                    }
                    fileWriter.flush();
                    // The temp file is closed before the copy or conversion reads it, so all text
                    // is on disk.
                    fileWriter.close();
                    // Plain text is copied byte for byte. Other modes read the temp file as text
                    // through the converter, which writes the file set in createConvertorData.
                    if (mode.equals(ExportTextType.TEXT)) {
                        // Replaces the chosen file when it exists
                        FileUtils.copyFile(tmp, file);
                    } else {
                        ConvertorData data = createConvertorData();
                        data.setTextReader(new FileReader(tmp));
                        new TextConvertor().convert(data, new CancellationEvent());
                    }
                    // The reported size is read from the final target file, not from the temp
                    // file.
                    String message = "Saved log: <b>" + file + "</b> ("
                            + FileUtils.byteCountToDisplaySize(file.length()) + ")";
                    log.debug(message);
                    mainFrame.addToStatusBar(message);

                    log.debug("Show in explorer: " + file);
                } catch (Exception e) {
                    log.error(e);
                    mainFrame.addToStatusBar("Sorry, the log could not be saved: <b>" + file + "</b>");
                } finally {
                    // Deletion, shutdown and disposal run on success and on failure. On success
                    // the writer is already closed, so the flush below throws an IOException,
                    // which is ignored.
                    FileUtils.deleteQuietly(tmp);
                    searchService.shutdown();

                    try {
                        fileWriter.flush();
                    } catch (IOException e) {
                        // DO NOTHING
                    }
                    IOUtils.closeQuietly(fileWriter);

                    // Disposing the modal dialog ends the blocking setVisible call in saveAllLog.
                    if (processingDialog != null) {
                        processingDialog.dispose();
                    }
                }
            }
        });
        // Low priority keeps the paging loop from competing with the user interface thread.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Builds the document metadata for TextConvertor. The author, creator, generator and footer
     * use the app's display name plus either the registration string or " (unregistered copy)",
     * and the title, header and subject use the log's file name. The output file comes from the
     * file field, so selectFile must have succeeded before this is called.
     */
    final ConvertorData createConvertorData() {
        ConvertorData data = new ConvertorData();
        String name = applicationProperties.getAppNameForDisplay();
        if (Services.getInstance().getRegistrationService().getRegistration() != null) {
            name += Services.getInstance().getRegistrationService().getRegistration().getRegisteredString();
        } else {
            name += " (unregistered copy)";
        }
        data.setAuthor(name);
        data.setCreator(name);
        data.setFooter("Created by " + name);
        data.setGenerator(name);
        data.setTitle(logInfo.getFileName());
        data.setHeader(logInfo.getFileName());
        data.setKeywords("");
        data.setOutputFile(file);
        data.setSubject(logInfo.getFileName());
        data.setExportTextType(mode);
        return data;
    }
}
