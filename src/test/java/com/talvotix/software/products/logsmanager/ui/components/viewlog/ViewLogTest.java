/*
 * Drives the log viewer as a user would. A class-level setup starts the test application, adds one
 * log of 2500 generated lines, double-clicks its row, and keeps the opened text area and its
 * parent in static fields that every test shares. Each test first returns to the first page. The
 * tests then page through the log, print a selection, run the export wizard and the save dialog,
 * and open a viewer at a given line. They check the editor text, the print job read from standard
 * output, exported files parsed with PDF, Word and ODF readers, and the saved configuration. The
 * last two tests move a log's search index aside, or call the view search service directly.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog;

import static com.talvotix.software.products.logsmanager.TestApp.addLogs;
import static com.talvotix.software.products.logsmanager.TestApp.click;
import static com.talvotix.software.products.logsmanager.TestApp.file;
import static com.talvotix.software.products.logsmanager.TestApp.find;
import static com.talvotix.software.products.logsmanager.TestApp.home;
import static com.talvotix.software.products.logsmanager.TestApp.services;
import static com.talvotix.software.products.logsmanager.TestApp.texts;
import static com.talvotix.software.products.logsmanager.TestApp.waitFor;
import static com.talvotix.software.products.logsmanager.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideTabbedPane;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.talvotix.software.common.ui.widget.pleasewait.PleaseWaitPanel;
import com.talvotix.software.products.logsmanager.TestApp;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchItem;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchService;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.model.Model;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.gjt.sp.jedit.textarea.Selection;
import org.gjt.sp.jedit.textarea.StandaloneTextArea;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.odftoolkit.simple.TextDocument;
import org.odftoolkit.simple.text.Paragraph;

/**
 * A 2500-line log opened from the logs table with a double-click, as its user opens it.
 */
public class ViewLogTest {

    static StandaloneTextArea editor;
    /**
     * This is the text area's parent, the container where page links and the Print... and
     * Export... buttons are looked up by their text.
     */
    static Container viewer;

    @BeforeClass
    public static void openTheLog() throws Exception {
        TestApp.start();
        // Line i of the log reads "line i", so every later check can derive a line's text from its
        // index.
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < 2500; i++) {
            lines.add("line " + i);
        }
        addLogs(1, file("big.log", lines.toArray(new String[0])));

        final JTable table = services().getMainFrame().getLogsTable().getController().getModel().getTable();
        // invokeLater returns at once, so setup does not wait on whatever the click opens on the
        // event thread; the waitFor below polls for the result instead.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // This is the cell at row 0, column 1. The click lands 2 pixels inside its
                // top-left corner, so it falls within that cell.
                Rectangle row = table.getCellRect(0, 1, true);
                // A click count of 2 makes this MOUSE_CLICKED event a double-click, with no
                // modifiers and no popup trigger.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        row.x + 2, row.y + 2, 2, false));
            }
        });
        waitFor("the viewer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                editor = find(services().getMainFrame().asJFrame().getContentPane(), StandaloneTextArea.class);
                return editor != null && editor.getText().startsWith("line 0");
            }
        });
        viewer = editor.getParent();
    }


    /**
     * Clicks a page link and waits until the page starting at firstLine is shown.
     */
    static void page(String link, final int firstLine) throws Exception {
        click(viewer, link);
        waitFor("page from line " + firstLine, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getText().startsWith("line " + firstLine + "\n");
            }
        });
    }

    @Before
    public void firstPage() throws Exception {
        // Because editor and viewer are shared, each test starts on the first page whatever page
        // the previous test left open.
        page("First", 0);
    }

    @Test
    public void showsTheLogAThousandLinesAPage() throws Exception {
        assertEquals(1000, editor.getLineCount());
        assertTrue(editor.getText().endsWith("line 999"));

        page("Next", 1000);
        assertTrue(editor.getText().endsWith("line 1999"));
        page("Last", 2000);
        // The last page holds the remaining 2500 - 2000 = 500 lines.
        assertEquals(500, editor.getLineCount());
        assertTrue(editor.getText().endsWith("line 2499"));
        page("Previous", 1000);
    }

    @Test
    public void printsTheSelectedLines() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                editor.setSelection(new Selection.Range(editor.getText().indexOf("line 5\n"), editor.getText().indexOf("line 7\n") - 1));
            }
        });
        // Standard output is swapped for a buffer because the print job is read from there. The
        // finally restores it even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Print... is a split button. Only its "Selected Text" menu item is clicked.
                    // The capture relies on the job being written before invokeAndWait returns,
                    // while output is still redirected.
                    JideSplitButton print = (JideSplitButton) texts(viewer, "Print...").get(0);
                    for (Component item : print.getMenuComponents()) {
                        if ("Selected Text".equals(((AbstractButton) item).getText())) {
                            ((AbstractButton) item).doClick();
                        }
                    }
                }
            });
        } finally {
            System.setOut(out);
        }
        String job = printed.toString();
        assertTrue(job, job.contains("big.log"));
        assertTrue(job, job.contains("line 5\nline 6\n"));
        assertTrue(job, !job.contains("line 7"));
    }

    /**
     * Exports into a new file that has no earlier content.
     */
    static File export(String what, String type, String name) throws Exception {
        return export(what, type, name, null);
    }

    /**
     * Goes through the export wizard and the save dialog, and returns the file written. Where old
     * is given, the file already holds it, as an earlier export would.
     */
    static File export(String what, String type, String name, final String old) throws Exception {
        // The order matters. Export..., then what to export, then the document type are each
        // chosen in a dialog found by its prompt, and the save dialog appears only after the type
        // is chosen.
        click(viewer, "Export...");
        click(waitForDialog("Please, select what you would like to export"), what);
        click(waitForDialog("Please, select the document type"), type);
        // A one-element array lets the anonymous Callable hand the found dialog back, since
        // captured locals must be final.
        final FileDialog[] dialog = new FileDialog[1];
        waitFor("the save dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The save dialog is an AWT FileDialog, taken as the first showing one among all
                // windows.
                for (Window window : Window.getWindows()) {
                    if (window instanceof FileDialog && window.isShowing()) {
                        dialog[0] = (FileDialog) window;
                        return true;
                    }
                }
                return false;
            }
        });
        // Each call writes into its own new temporary folder.
        final File dir = Files.createTempDirectory("export").toFile();
        final File out = new File(dir, name);
        // With old content given, the file exists before the dialog is answered, so the export has
        // to overwrite it.
        if (old != null) {
            FileUtils.writeStringToFile(out, old, "UTF-8");
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Setting the folder and name and then hiding the modal dialog ends its blocking
                // show in the program, as confirming it would; the program then reads these
                // values.
                dialog[0].setDirectory(dir.getAbsolutePath() + File.separator);
                dialog[0].setFile(name);
                dialog[0].setVisible(false);
            }
        });
        waitFor("the export", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // With old null, equals is false for any content, so any non-empty file passes.
                // With old given, the content must also differ from it.
                return out.length() > 0 && !FileUtils.readFileToString(out, "UTF-8").equals(old);
            }
        });
        // The poll can succeed on a partly written file, so the test waits a fixed half second
        // before the file is parsed.
        Thread.sleep(500);
        return out;
    }

    @Test
    public void exportsTheCurrentPageToEachType() throws Exception {
        String text = FileUtils.readFileToString(export("Current Page Only", "Export as Plain Text", "page.txt"), "UTF-8");
        assertTrue(text.startsWith("line 0\n") && text.endsWith("line 999"));

        PdfReader pdf = new PdfReader(export("Current Page Only", "Export as PDF", "page.pdf").getAbsolutePath());
        // The first and last PDF pages are joined so both ends of the exported page are covered
        // whatever the PDF's page count. With a single page, that page is read twice.
        String pdfText = new PdfTextExtractor(pdf).getTextFromPage(1) + new PdfTextExtractor(pdf).getTextFromPage(pdf.getNumberOfPages());
        assertTrue(pdfText, pdfText.contains("line 0") && pdfText.contains("line 999"));

        XWPFDocument word = new XWPFDocument(new FileInputStream(export("Current Page Only", "Export as MS Word", "page.docx")));
        List<XWPFParagraph> paragraphs = word.getParagraphs();
        // The Word export has one paragraph per line; the first and last are matched exactly.
        assertEquals("line 0", paragraphs.get(0).getText());
        assertEquals("line 999", paragraphs.get(paragraphs.size() - 1).getText());

        TextDocument odt = TextDocument.loadDocument(export("Current Page Only", "Export as Open Office", "page.odt"));
        List<String> odtLines = new ArrayList<String>();
        for (Iterator<Paragraph> i = odt.getParagraphIterator(); i.hasNext();) {
            odtLines.add(i.next().getTextContent());
        }
        assertTrue(odtLines.contains("line 0") && odtLines.contains("line 999") && !odtLines.contains("line 1000"));
    }

    @Test
    public void exportsAllPagesOverAnOlderFileAndRemembersTheSaveDialog() throws Exception {
        // The target already holds "an older export", so export's wait requires the content to
        // change.
        File all = export("All Pages", "Export as Plain Text", "all.txt", "an older export");

        List<String> lines = FileUtils.readLines(all, "UTF-8");
        // A count of 2500 rather than 2501 shows the older text was replaced, not kept ahead of
        // the log.
        assertEquals(2500, lines.size());
        assertEquals("line 2499", lines.get(2499));
        // After the export, the program's configuration under the test home records the save
        // dialog's folder, location and size.
        String config = FileUtils.readFileToString(new File(home, ".talvotix/LogsManager/config.xml"), "UTF-8");
        assertTrue(config, config.contains("<fileDialogSaveLogAsFolder>" + all.getParentFile().getAbsolutePath()));
        assertTrue(config, config.contains("<fileDialogSaveLogAsLocation>") && config.contains("<fileDialogSaveLogAsSize>"));
    }

    @Test
    public void opensAtALineOfTheLastPage() throws Exception {
        final long id = services().getLogInfoService().getAll()[0].getId();
        Model model = new Model(services().getLogInfoService().getById(id));
        model.setInitialLineNumber(2100);
        assertEquals(2000, model.getPageStart());
        assertEquals(2, model.getCurrentPage());

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                new ViewLog(id, 2100);
            }
        });
        // The tabbed pane is the grandparent of the first viewer's container, and the new viewer
        // is expected in its last tab.
        final JideTabbedPane tabs = (JideTabbedPane) viewer.getParent().getParent();
        waitFor("line 2100 selected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StandaloneTextArea opened = find((Container) tabs.getComponentAt(tabs.getTabCount() - 1), StandaloneTextArea.class);
                // Opening at a line selects that line's text, without its newline.
                return "line 2100".equals(opened.getSelectedText());
            }
        });
    }

    @Test
    public void aLogWhoseIndexIsGoneOpensWithoutBlocking() throws Exception {
        final long id = services().getLogInfoService().getAll()[0].getId();
        // The log's search index is the folder search/<id> under the storage folder. It is moved
        // aside and restored in the finally, so later tests still find it.
        File index = new File(services().getLocalConfigurationService().get().getStorageFolder(), "search/" + id);
        File moved = new File(index.getParentFile(), "moved");
        FileUtils.moveDirectory(index, moved);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    new ViewLog(id);
                }
            });
            // The one-second pause gives the please-wait dialog time to appear; otherwise the poll
            // could pass before it shows.
            Thread.sleep(1000);
            waitFor("the please-wait dialog to close", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The poll passes once no showing JDialog contains a PleaseWaitPanel.
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && window instanceof JDialog
                                && find(((JDialog) window).getContentPane(), PleaseWaitPanel.class) != null) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        } finally {
            // Anything the viewer created at the index path is deleted before the saved index is
            // moved back, because commons-io refuses to move onto an existing folder.
            FileUtils.deleteDirectory(index);
            FileUtils.moveDirectory(moved, index);
        }
    }

    @Test
    public void theViewServiceReadsFromALineUpToAnotherAndClosesItsReader() throws Exception {
        LogInfo info = services().getLogInfoService().getAll()[0];
        ViewLogSearchService view = new ViewLogSearchService();
        view.init(info.getId());
        List lines = view.viewLog(info, 1, 3);
        assertEquals(2, lines.size());
        assertEquals("line 2", ((ViewLogSearchItem) lines.get(1)).getText());
        assertTrue(view.viewLog(info, 2, 2).isEmpty());
        view.shutdown();
        try {
            // After shutdown, any read must throw Lucene's AlreadyClosedException; any other
            // outcome fails the test.
            view.viewLog(info, 0, 1);
            fail("The view service read after its shutdown");
        } catch (AlreadyClosedException e) {
            // closed
        }
    }
}
