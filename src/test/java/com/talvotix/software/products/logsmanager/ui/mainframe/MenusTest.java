/*
 * Drives the Help and View menus of the started application and checks what each command leads to.
 * Covered are the registration dialog refusing a bad or blank key, the About and licence dialogs,
 * the help links, and the tab that View Logs selects. Where a command shows nothing, its effect is
 * read from the program's own log file, whose path is fixed once in setup under the test home.
 */
package com.talvotix.software.products.logsmanager.ui.mainframe;

import static com.talvotix.software.products.logsmanager.TestApp.click;
import static com.talvotix.software.products.logsmanager.TestApp.find;
import static com.talvotix.software.products.logsmanager.TestApp.home;
import static com.talvotix.software.products.logsmanager.TestApp.menu;
import static com.talvotix.software.products.logsmanager.TestApp.services;
import static com.talvotix.software.products.logsmanager.TestApp.texts;
import static com.talvotix.software.products.logsmanager.TestApp.waitFor;
import static com.talvotix.software.products.logsmanager.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideTabbedPane;
import com.talvotix.software.products.logsmanager.TestApp;

import java.awt.Dialog;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The View and Help menus of the main window.
 */
public class MenusTest {

    /**
     * This is the program's own log. The tests read it for effects that appear on no screen, such
     * as browser requests.
     */
    static File logFile;

    @BeforeClass
    public static void start() throws Exception {
        TestApp.start();
        logFile = new File(home, ".talvotix/LogsManager/logs/logsmanager-common.log");
    }

    /**
     * Types the key into the dialog's text area on the event thread, then clicks OK. Taking the
     * dialog as a parameter lets the same key dialog be reused for a second attempt.
     */
    static void enterKey(final Dialog dialog, final String key) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                find(dialog, JTextArea.class).setText(key);
            }
        });
        click(dialog, "OK");
    }

    @Test
    public void aRegistrationKeyIsRefused() throws Exception {
        // The service itself refuses the key, returning null, before the dialog is tried with it.
        assertEquals(null, services().getRegistrationService().register("ABCD-EFGH-IJKL-MNOP"));

        menu("Help", "Enter Registration Key");
        Dialog keyDialog = waitForDialog("Please, paste your registration key");
        enterKey(keyDialog, "ABCD-EFGH-IJKL-MNOP");
        // Each refusal opens a message dialog, which is dismissed before the key dialog is used
        // again.
        click(waitForDialog("Sorry, the registration key is not valid."), "OK");
        // A key of only spaces gets the "enter your key" message, not the invalid-key one.
        enterKey(keyDialog, "  ");
        click(waitForDialog("Please, enter your registration key."), "OK");
        // After a short pause, the key dialog must still be showing: a refused key does not close
        // it.
        Thread.sleep(300);
        assertTrue(keyDialog.isShowing());
        click(keyDialog, "Cancel");

        assertFalse(services().getRegistrationService().isProgramRegistered());
        // After the refusals the copy is still unregistered, and the window title says so.
        assertEquals("TALVOTIX LogsManager (unregistered copy)", services().getMainFrame().asJFrame().getTitle());
    }

    @Test
    public void aboutShowsTheTrialTheLicenceAndTheLogFile() throws Exception {
        menu("Help", "About TALVOTIX LogsManager");
        Dialog about = waitForDialog("You are using a trial unregistered copy");
        assertFalse(texts(about, "href=\"https://www.talvotix.com/logsmanager/register\"").isEmpty());
        assertFalse(texts(about, "Log file: " + logFile.getAbsolutePath()).isEmpty());
        // The log file already holds the main frame's start-up message, which shows the path About
        // displays is the file in use.
        assertTrue(FileUtils.readFileToString(logFile, "UTF-8").contains("MainFrame - Initing MainFrame..."));

        click(about, "License Agreement");
        final Dialog eula = waitForDialog("TALVOTIX LogsManager End-User License Agreement");
        assertFalse(texts(eula, "without warranty").isEmpty());
        click(eula, "Close");
        click(about, "Close");
    }

    @Test
    public void helpLinksOpenTheirPages() throws Exception {
        menu("Help", "Online Help");
        menu("Help", "Send Message to Support Team");

        // The log lines are checked rather than any browser window. The test waits until both
        // URLs, each ending its line, have been logged.
        waitFor("the browser asked for both pages", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String log = FileUtils.readFileToString(logFile, "UTF-8");
                return log.contains("Browse to: https://www.talvotix.com/logsmanager/help\n")
                        && log.contains("Browse to: https://www.talvotix.com/support\n");
            }
        });
    }

    @Test
    public void viewLogsSelectsTheLogsTab() throws Exception {
        // The logs tab is the parent of the logs table's view component.
        final JideTabbedPane tabs = (JideTabbedPane) services().getMainFrame().getLogsTable().getController().getView().getComponent().getParent();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Another tab is added first; View Logs is then expected to leave index 0, the
                // logs tab, selected.
                services().getMainFrame().addTab("Other", null, new JLabel("other"), "other", true);
            }
        });

        menu("View", "View Logs");

        waitFor("the logs tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getSelectedIndex() == 0;
            }
        });
    }
}
