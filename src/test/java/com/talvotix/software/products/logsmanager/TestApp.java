package com.talvotix.software.products.logsmanager;

import static org.junit.Assert.fail;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

/**
 * Starts the program as its user does, on a new user home, and finds and answers its dialogs.
 * Each test class runs in its own JVM, so each gets its own program.
 */
public final class TestApp {

    public static File home;

    /**
     * Runs LogsManager.main and answers the nag and the no-logs dialogs it shows.
     */
    public static void start() throws Exception {
        home = Files.createTempDirectory("logsmanager-home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogsManager.main(new String[0]);
            }
        }).start();
        click(waitForDialog("Continue in Trial Mode"), "Continue in Trial Mode");
        click(waitForDialog("There are no logs stored yet"), "OK");
    }

    public static Services services() {
        return Services.getInstance();
    }

    /**
     * Stores the files as File > Add New Log does and waits until the table holds count rows.
     */
    public static void addLogs(int count, File... files) throws Exception {
        services().getLogsManagerService().saveInfos(files);
        waitFor("table rows: " + count, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return services().getLogInfoService().count() == count && allLinesCounted();
            }
        });
        // Lets the event thread finish the table and tab updates the worker queued.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private static boolean allLinesCounted() {
        for (LogInfo info : services().getLogInfoService().getAll()) {
            if (info.getLines() == 0) {
                return false;
            }
        }
        return services().getMainFrame().getLogsTable().getController().getModel().getTableModel().getRowCount() == services().getLogInfoService().count();
    }

    public static File file(String name, String... lines) throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        File file = new File(dir, name);
        FileUtils.writeLines(file, java.util.Arrays.asList(lines));
        return file;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(100);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * The showing dialog that holds the text in a label, button, text component or its title.
     */
    public static Dialog waitForDialog(final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor("a dialog with: " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && window.isShowing()
                            && (String.valueOf(((Dialog) window).getTitle()).contains(text) || !texts(window, text).isEmpty())) {
                        found[0] = (Dialog) window;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Clicks the button with the given text in the window, on the event thread, without waiting
     * for what it opens.
     */
    public static void click(Container container, String buttonText) {
        for (final Component component : texts(container, buttonText)) {
            if (component instanceof AbstractButton && buttonText.equals(((AbstractButton) component).getText())) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((AbstractButton) component).doClick();
                    }
                });
                return;
            }
        }
        fail("No button: " + buttonText);
    }

    /**
     * Opens the main window's menu and clicks its item, without waiting for what it opens.
     */
    public static void menu(final String menu, final String item) throws Exception {
        final JMenuBar menuBar = services().getMainFrame().asJFrame().getJMenuBar();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < menuBar.getMenuCount(); i++) {
                    if (menu.equals(menuBar.getMenu(i).getText())) {
                        menuBar.getMenu(i).doClick();
                    }
                }
            }
        });
        final Container layers = services().getMainFrame().asJFrame().getLayeredPane();
        waitFor("menu item " + item, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(layers, item).isEmpty();
            }
        });
        click(layers, item);
    }

    /**
     * The first component of the given type under the container, or null.
     */
    public static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container && find((Container) component, type) != null) {
                return find((Container) component, type);
            }
        }
        return null;
    }

    /**
     * The components under the container whose text contains the given text.
     */
    public static List<Component> texts(Container container, String text) {
        List<Component> result = new ArrayList<Component>();
        for (Component component : container.getComponents()) {
            String s = null;
            if (component instanceof JLabel) {
                s = ((JLabel) component).getText();
            } else if (component instanceof AbstractButton) {
                s = ((AbstractButton) component).getText();
            } else if (component instanceof JTextComponent) {
                s = ((JTextComponent) component).getText();
            }
            if (s != null && s.contains(text)) {
                result.add(component);
            }
            if (component instanceof Container) {
                result.addAll(texts((Container) component, text));
            }
        }
        return result;
    }
}
