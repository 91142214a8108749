/*
 * Checks searching against one program instance started for the class with three stored logs. It
 * covers searches typed in the search bar, a search limited to selected rows, query characters
 * taken as plain text, and the path from a results page to one log's hits and then to a line in
 * the viewer. Before each test every tab but the logs tab is closed and the selection cleared, so
 * results from earlier tests cannot be found. Results arrive in tabs, found by title with tab()
 * and polled with waitFor. Link clicks are simulated with ACTIVATED hyperlink events whose
 * description carries a log id or a line number.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchpanel;

import static com.talvotix.software.products.logsmanager.TestApp.addLogs;
import static com.talvotix.software.products.logsmanager.TestApp.file;
import static com.talvotix.software.products.logsmanager.TestApp.find;
import static com.talvotix.software.products.logsmanager.TestApp.services;
import static com.talvotix.software.products.logsmanager.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jidesoft.swing.JideTabbedPane;
import com.talvotix.software.products.logsmanager.TestApp;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.LogsSearchServiceMultiple;
import com.talvotix.software.products.logsmanager.service.LogsSearchServiceSingle;
import com.talvotix.software.products.logsmanager.ui.components.searchresults.view.UIAltSearchResults;
import com.talvotix.software.products.logsmanager.ui.components.searchresults.view.UINothingFound;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.gjt.sp.jedit.textarea.StandaloneTextArea;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * a.log ("error one", "ok", "error two"), b.log ("nothing here") and c.log ("Error three").
 */
public class SearchTest {

    @BeforeClass
    public static void start() throws Exception {
        TestApp.start();
        addLogs(3, file("a.log", "error one", "ok", "error two"), file("b.log", "nothing here"), file("c.log", "Error three"));
    }

    @Before
    public void closeTabsAndSelectNoLog() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Removing index 1 repeatedly shifts the later tabs down, so index 0, the logs
                // tab, is the only one left.
                while (tabs().getTabCount() > 1) {
                    tabs().remove(1);
                }
                table().clearSelection();
            }
        });
    }

    static JTable table() {
        return services().getMainFrame().getLogsTable().getController().getModel().getTable();
    }

    static JideTabbedPane tabs() {
        return (JideTabbedPane) services().getMainFrame().getLogsTable().getController().getView().getComponent().getParent();
    }

    /**
     * Reads the stored logs afresh and returns the id of the first with that file name, or -1 when
     * none matches.
     */
    static long id(String name) {
        for (LogInfo info : services().getLogInfoService().getAll()) {
            if (info.getFileName().equals(name)) {
                return info.getId();
            }
        }
        return -1;
    }

    /**
     * Waits for the tab whose title starts so, and returns its component.
     */
    static Component tab(final String title) throws Exception {
        final Component[] found = new Component[1];
        waitFor("tab " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scanned from the last index back, so when several titles match, the tab with the
                // highest index wins.
                for (int i = tabs().getTabCount() - 1; i >= 0; i--) {
                    if (tabs().getTitleAt(i).startsWith(title)) {
                        found[0] = tabs().getComponentAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }


    /**
     * Types the query in the search bar and presses Enter; returns the finished results.
     */
    static String searchAll(final String query) throws Exception {
        // The search field is taken as the component at index 1 in the same parent as the "Search
        // in logs" text; the cast fails if another component sits there.
        final JTextField field = (JTextField) TestApp.texts(services().getMainFrame().asJFrame().getContentPane(), "Search in logs")
                .get(0).getParent().getComponent(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // postActionEvent fires the field's action listeners as Enter would.
                field.setText(query);
                field.postActionEvent();
            }
        });
        // The results tab can appear before the search ends, so its HTML is polled for the
        // completion line.
        final UIAltSearchResults results = (UIAltSearchResults) tab("Search for: " + query);
        waitFor("search end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.text.getText().contains("Search Completed!");
            }
        });
        return results.text.getText();
    }

    @Test
    public void searchesAllLogsWhenNoneIsSelected() throws Exception {
        String results = searchAll("error");

        // a.log has two lines with "error"; c.log's "Error three" is counted too, so matching
        // ignores case; b.log has none and must not appear.
        assertTrue(results, results.contains("a.log") && results.contains("Found: <b>2</b>"));
        assertTrue(results, results.contains("c.log") && results.contains("Found: <b>1</b>"));
        assertFalse(results, results.contains("b.log"));
    }

    @Test
    public void searchesOnlyTheSelectedLogs() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                for (int row = 0; row < table().getRowCount(); row++) {
                    if ("b.log".equals(table().getValueAt(row, 1))) {
                        table().setRowSelectionInterval(row, row);
                    }
                }
            }
        });

        // Only b.log is selected and it has no "error", so neither a.log nor c.log may appear.
        String results = searchAll("error");

        assertFalse(results, results.contains("a.log") || results.contains("c.log"));
    }

    @Test
    public void queryCharactersAreSearchedAsText() throws Exception {
        // None of the logs holds the literal text a:b*, so no "Found" count may appear.
        assertFalse(searchAll("a:b*").contains("Found"));
    }

    @Test
    public void opensTheHitsOfOneLogAndALineOfIt() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The multi-log search is started directly on the event thread instead of through
                // the search field; its tab is then found by title.
                new LogsSearchServiceMultiple("error").search();
            }
        });
        final JEditorPane results = ((UIAltSearchResults) tab("Search for: error")).text;
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The description is a.log's id, the value a link on the results page carries.
                results.fireHyperlinkUpdate(new HyperlinkEvent(results, HyperlinkEvent.EventType.ACTIVATED, null, String.valueOf(id("a.log"))));
            }
        });
        // The hits tab title carries the query in bold, the file name and the hit count 2.
        final JEditorPane lines = find((Container) tab("<html>Found: <b>error</b> in a.log (2)"), JEditorPane.class);
        waitFor("the hits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hits text is filled in later; " two" from the last hit shows it is complete.
                return lines.getText().contains(" two");
            }
        });
        String text = lines.getText();
        assertTrue(text, text.contains("<a href=\"0\">0</a>") && text.contains("<a href=\"2\">2</a>"));
        assertFalse(text, text.contains("<a href=\"1\">"));
        assertTrue(text, text.contains("<b>error</b> one"));

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                lines.fireHyperlinkUpdate(new HyperlinkEvent(lines, HyperlinkEvent.EventType.ACTIVATED, null, "2"));
            }
        });
        final Container viewer = (Container) tab("a.log");
        waitFor("the line selected in the viewer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor may not exist yet when the tab first appears, so a null is polled
                // through.
                StandaloneTextArea editor = find(viewer, StandaloneTextArea.class);
                return editor != null && "error two".equals(editor.getSelectedText());
            }
        });
    }

    @Test
    public void aLogWithoutHitsOpensNothingFound() throws Exception {
        // Runs on the test thread; "missing" is in no line of a.log, so the tab titled with the
        // query and (0) must hold a UINothingFound view.
        new LogsSearchServiceSingle("missing", id("a.log")).search();

        assertTrue(tab("missing (0)") instanceof UINothingFound);
    }
}
