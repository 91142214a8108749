/*
 * Drives the program's log-adding and deleting paths end to end. Files are written to new temp
 * folders and stored through the services or a simulated drop, then checked in the table model,
 * the store, the status bar and the storage folder. The program starts once for the class, and
 * deleteAll empties the store before each test. addLogs blocks until store and table hold the
 * expected count with every line count set. Where a confirmation dialog appears, the service runs
 * on its own thread while the test thread clicks the dialog.
 */
package com.talvotix.software.products.logsmanager.service;

import static com.talvotix.software.products.logsmanager.TestApp.addLogs;
import static com.talvotix.software.products.logsmanager.TestApp.click;
import static com.talvotix.software.products.logsmanager.TestApp.file;
import static com.talvotix.software.products.logsmanager.TestApp.services;
import static com.talvotix.software.products.logsmanager.TestApp.waitFor;
import static com.talvotix.software.products.logsmanager.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideTabbedPane;
import com.talvotix.software.common.FileHelper;
import com.talvotix.software.products.logsmanager.TestApp;
import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AddLogsTest {

    @BeforeClass
    public static void start() throws Exception {
        TestApp.start();
    }

    @Before
    public void deleteAll() throws Exception {
        // getAllIds yields plain Objects, so each id is cast to Long for delete.
        for (Object id : services().getLogInfoService().getAllIds()) {
            services().getLogInfoService().delete((Long) id);
        }
        // Refreshes the table after the deletions so it starts each test as empty as the store.
        services().getMainFrame().getLogsTable().getController().update();
    }

    private static TableModel table() {
        return services().getMainFrame().getLogsTable().getController().getModel().getTableModel();
    }

    /**
     * Distinct values of one column as strings; a Set lets tests compare contents without
     * depending on row order. Column 1 is read as the file name, 3 as the shown path and 5 as the
     * line count.
     */
    private static Set<String> column(int column) {
        Set<String> values = new HashSet<String>();
        for (int row = 0; row < table().getRowCount(); row++) {
            values.add(String.valueOf(table().getValueAt(row, column)));
        }
        return values;
    }

    /**
     * Status bar messages are looked for among JComboBox items; other containers are searched
     * recursively, combo boxes are not descended into, and false is returned when nothing matches.
     */
    private static boolean statusBarHolds(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComboBox) {
                JComboBox box = (JComboBox) component;
                for (int i = 0; i < box.getItemCount(); i++) {
                    if (String.valueOf(box.getItemAt(i)).contains(text)) {
                        return true;
                    }
                }
            } else if (component instanceof Container && statusBarHolds((Container) component, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each file becomes a flat entry named by its base name; closing the stream writes the zip's
     * central directory.
     */
    private static File zip(File zip, File... files) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (File file : files) {
            out.putNextEntry(new ZipEntry(file.getName()));
            FileUtils.copyFile(file, out);
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    /**
     * Gzip-compressed tar; TarArchiveEntry(file, name) takes the entry size from the file, which
     * the tar header needs before the bytes are copied.
     */
    private static File tarGz(File tarGz, File... files) throws Exception {
        TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(tarGz)));
        for (File file : files) {
            out.putArchiveEntry(new TarArchiveEntry(file, file.getName()));
            FileUtils.copyFile(file, out);
            out.closeArchiveEntry();
        }
        out.close();
        return tarGz;
    }

    /**
     * Polls until the program's temp folder holds no files at any depth (null extensions,
     * recursive); empty subfolders still pass.
     */
    private static void assertNoExtractedFilesLeft() throws Exception {
        waitFor("extracted files deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileUtils.listFiles(services().getLocalConfigurationService().getTempFolder(), null, true).isEmpty();
            }
        });
    }

    @Test
    public void addsAFileWithItsNonBlankLines() throws Exception {
        // The blank second line is not counted, so these four lines give 3.
        File log = file("server.log", "one", "", "two", "three");

        addLogs(1, log);

        LogInfo info = services().getLogInfoService().getAll()[0];
        assertEquals(3, info.getLines());
        // Size is the byte length FileUtils.writeLines produced, line separators included.
        assertEquals(log.length(), info.getSize());
        assertEquals("server.log", table().getValueAt(0, 1));
        assertEquals("3", table().getValueAt(0, 5));
        JideTabbedPane tabs = (JideTabbedPane) services().getMainFrame().getLogsTable().getController().getView().getComponent().getParent();
        assertEquals("Logs (1)", tabs.getTitleAt(0));
        assertTrue(statusBarHolds(services().getMainFrame().asJFrame().getContentPane(), "Finished processing log file"));
    }

    @Test
    public void addsEachLogOfAZipUnderTheArchivePath() throws Exception {
        // file() makes a new temp folder on each call, so this a.log only supplies a folder for
        // logs.zip; the a.log packed inside is the separate two-line one.
        File zip = zip(new File(file("a.log", "a").getParentFile(), "logs.zip"), file("a.log", "a1", "a2"), file("b.log", "b1"));

        addLogs(2, zip);

        assertEquals(new HashSet<String>(Arrays.asList("a.log", "b.log")), column(1));
        // Both rows show the zip's absolute path shortened by FileHelper.fileShortName with 32,
        // the same call the expected value uses.
        assertEquals(new HashSet<String>(Arrays.asList(FileHelper.fileShortName(zip.getAbsolutePath(), 32))), column(3));
        assertNoExtractedFilesLeft();
    }

    @Test
    public void addsTheLogsOfATarGzAndOfTheArchivesInside() throws Exception {
        // The file named x only provides a temp folder to hold inner.zip.
        File inner = zip(new File(file("x", "x").getParentFile(), "inner.zip"), file("inner.log", "i1"));
        // The tar.gz holds c.log and inner.zip, so two logs are expected: c.log with 3 lines and
        // inner.log with 1, read from the zip inside the archive.
        File tarGz = tarGz(new File(inner.getParentFile(), "logs.tar.gz"), file("c.log", "c1", "c2", "c3"), inner);

        addLogs(2, tarGz);

        assertEquals(new HashSet<String>(Arrays.asList("c.log", "inner.log")), column(1));
        assertEquals(new HashSet<String>(Arrays.asList("3", "1")), column(5));
        assertNoExtractedFilesLeft();
    }

    @Test
    public void skipsAnEmptyFile() throws Exception {
        File empty = file("empty.log");
        // Rewritten with an empty string so the file surely holds zero bytes.
        FileUtils.write(empty, "", "UTF-8");

        // Only one row is awaited because the empty file must not be stored.
        addLogs(1, empty, file("full.log", "line"));

        assertEquals(new HashSet<String>(Arrays.asList("full.log")), column(1));
    }

    @Test
    public void addsFilesDroppedOnTheWindow() throws Exception {
        final List<File> files = Arrays.asList(file("d1.log", "d1"), file("d2.log", "d2"));
        // Offers only javaFileListFlavor and returns the file list for whatever flavor is asked,
        // the shape of a desktop file drop.
        final Transferable dropped = new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
        // A DropTarget on a throwaway panel supplies the context the event constructor needs; the
        // event's transferable is overridden and drop is called on the main frame directly, with
        // no real drag.
        DropTarget target = new DropTarget(new JPanel(), null);
        services().getMainFrame().drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
                DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return dropped;
            }
        });

        // Nothing gives a count to wait on here, so the name column is polled until it holds
        // exactly the two dropped files.
        waitFor("dropped logs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return column(1).equals(new HashSet<String>(Arrays.asList("d1.log", "d2.log")));
            }
        });
    }

    @Test
    public void trialStopsAtFiveLogs() throws Exception {
        addLogs(5, file("1.log", "1"), file("2.log", "2"), file("3.log", "3"), file("4.log", "4"), file("5.log", "5"));

        final File sixth = file("6.log", "6");
        // saveInfos runs on its own thread because the test expects it not to return until the
        // trial dialog is answered.
        Thread adding = new Thread(new Runnable() {
            @Override
            public void run() {
                services().getLogsManagerService().saveInfos(new File[] {sixth});
            }
        });
        adding.start();
        click(waitForDialog("trial version"), "OK");
        // Waits up to 10 s after the OK click; isAlive then tells whether saveInfos returned.
        adding.join(10000);

        assertFalse(adding.isAlive());
        // The extra second lets any late store work land, so a sixth log saved after the dialog
        // would show up in the count.
        Thread.sleep(1000);
        assertEquals(5, services().getLogInfoService().count());
    }

    @Test
    public void deletesTheSelectedLogAndItsIndex() throws Exception {
        addLogs(2, file("keep.log", "k"), file("gone.log", "g"));
        // Row order is not fixed, so gone.log's row is found by name; column 0 holds the id as a
        // Long.
        int row = "gone.log".equals(table().getValueAt(0, 1)) ? 0 : 1;
        final long goneId = (Long) table().getValueAt(row, 0);
        // A log's index is the folder search/<id> under the storage folder; asserting it exists
        // first gives the later !exists check its meaning.
        final File index = new File(services().getLocalConfigurationService().get().getStorageFolderFile(), "search/" + goneId);
        assertTrue(index.isDirectory());
        // deleteLog takes the controller and works on the row selected in its table.
        services().getMainFrame().getLogsTable().getController().getModel().getTable().setRowSelectionInterval(row, row);

        // Runs apart from the test thread because deleteLog shows the confirmation dialog, which
        // the test thread then answers.
        Thread deleting = new Thread(new Runnable() {
            @Override
            public void run() {
                services().getLogsManagerService().deleteLog(services().getMainFrame().getLogsTable().getController());
            }
        });
        deleting.start();
        click(waitForDialog("Are you sure?"), "Yes");

        waitFor("log and index deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the row and the index folder must be gone before the store count is
                // checked.
                return column(1).equals(new HashSet<String>(Arrays.asList("keep.log"))) && !index.exists();
            }
        });
        assertEquals(1, services().getLogInfoService().count());
    }
}
