/*
 * Starts the program once for the whole class on a fresh user home, then checks the live Swing
 * components reached through the services singleton. The checks cover what a first start shows and
 * writes to disk, how the logs table pages its rows, and how Ctrl+W treats tabs. All tests share
 * that one running program and its store, so logs saved or tabs changed by one test remain for the
 * tests that follow. UI changes run on the event thread, and results that arrive later are polled
 * with waitFor.
 */
package com.talvotix.software.products.logsmanager;

import static com.talvotix.software.products.logsmanager.TestApp.home;
import static com.talvotix.software.products.logsmanager.TestApp.services;
import static com.talvotix.software.products.logsmanager.TestApp.texts;
import static com.talvotix.software.products.logsmanager.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideTabbedPane;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.ui.components.logstable.controller.Controller;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        // start() itself waits for the nag screen and then for the no-logs message
        TestApp.start();
    }

    /**
     * Looked up through the services singleton on every call rather than cached in a field.
     */
    private static JFrame frame() {
        return services().getMainFrame().asJFrame();
    }

    /**
     * The tabbed pane is reached as the parent of the logs table's view component, and the logs
     * tab is read as index 0; the cast throws ClassCastException if that parent is anything else.
     */
    private static JideTabbedPane tabs() {
        return (JideTabbedPane) services().getMainFrame().getLogsTable().getController().getView().getComponent().getParent();
    }

    /**
     * Each component whose text contains "Page:" is taken as the caption, and the first JComboBox
     * among its siblings is returned as the page selector.
     */
    private static JComboBox pageSelector() {
        for (Component component : texts(services().getMainFrame().getLogsTable().getController().getView().getComponent(), "Page:")) {
            for (Component sibling : component.getParent().getComponents()) {
                if (sibling instanceof JComboBox) {
                    return (JComboBox) sibling;
                }
            }
        }
        // Null when no caption or no combo box beside it is found; callers call methods on the
        // result, so that case surfaces as a NullPointerException.
        return null;
    }

    @Test
    public void firstStartOpensTheMainWindowAndCreatesTheStorage() throws Exception {
        assertEquals("TALVOTIX LogsManager (unregistered copy)", frame().getTitle());
        JMenuBar menus = frame().getJMenuBar();
        assertEquals("File", menus.getMenu(0).getText());
        assertEquals("View", menus.getMenu(1).getText());
        assertEquals("Help", menus.getMenu(2).getText());
        assertEquals("Logs (0)", tabs().getTitleAt(0));
        assertFalse(texts(frame().getContentPane(), "Search in logs").isEmpty());

        // home is the temporary user.home set by TestApp.start, so the data folder below it is new
        // for this run, and the config must name the absolute storage path under it.
        File data = new File(home, ".talvotix/LogsManager");
        String config = FileUtils.readFileToString(new File(data, "config.xml"), "UTF-8");
        // Passing config as the message prints the whole file when the check fails.
        assertTrue(config, config.contains("<storageFolder>" + new File(data, "storage").getAbsolutePath() + "</storageFolder>"));
        assertTrue(new File(data, "storage/db/db.properties").isFile());
    }

    @Test
    public void logsArePagedFiftyAPage() throws Exception {
        // 55 logs make one full page of 50 rows plus a second page of 5, the two counts checked
        // below.
        for (int i = 0; i < 55; i++) {
            LogInfo info = new LogInfo("log" + i + ".log", "/logs/log" + i + ".log", new Date());
            info.setLines(1);
            // Stored through the service directly; the table is refreshed explicitly below before
            // its rows are counted.
            services().getLogInfoService().save(info);
        }
        final Controller controller = services().getMainFrame().getLogsTable().getController();
        // invokeAndWait returns only after update() has run on the event thread, so the row count
        // read next already reflects the 55 stored logs.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                controller.update();
            }
        });
        assertEquals(50, controller.getModel().getTableModel().getRowCount());
        assertTrue(pageSelector().isShowing());

        // invokeLater does not wait for the selection to be handled, so the five-row second page
        // is polled with waitFor (every 100 ms, up to 30 s) instead of read once.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pageSelector().setSelectedIndex(1);
            }
        });
        waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getModel().getTableModel().getRowCount() == 5;
            }
        });
    }

    @Test
    public void ctrlWClosesTheSelectedTabButNeverTheLogsTab() throws Exception {
        // An extra tab is added on the event thread so Ctrl+W has something besides the logs tab
        // to close.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                services().getMainFrame().addTab("Other", null, new JLabel("other"), "other", true);
            }
        });
        // Tab count with the extra tab present; both Ctrl+W presses are measured against it.
        final int tabs = tabs().getTabCount();

        ctrlW();
        waitFor("the other tab closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs().getTabCount() == tabs - 1;
            }
        });
        // This press must change nothing, and no event signals that, so the test sleeps half a
        // second and then checks the count is still one less and the first tab is selected.
        ctrlW();
        Thread.sleep(500);
        assertEquals(tabs - 1, tabs().getTabCount());
        assertEquals(0, tabs().getSelectedIndex());
    }

    /**
     * Dispatched to the window directly: without a window manager the window may not hold the
     * keyboard focus.
     */
    private static void ctrlW() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // A bare KEY_PRESSED with CTRL_DOWN_MASK and VK_W; CHAR_UNDEFINED is the key char
                // such a press carries.
                frame().dispatchEvent(new KeyEvent(frame(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_W, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }
}
