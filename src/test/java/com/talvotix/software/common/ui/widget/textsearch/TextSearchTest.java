package com.talvotix.software.common.ui.widget.textsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvotix.software.common.ui.widget.textsearch.controller.Controller;
import com.talvotix.software.common.ui.widget.textsearch.model.TextSearchTextComponent;
import com.talvotix.software.common.ui.widget.textsearch.view.UIComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.junit.Test;

/**
 * The search bar over a JTextArea, joined as the README's example joins it.
 */
public class TextSearchTest {

    /**
     * Both are set in build on the event thread and read later by the tests inside invokeAndWait.
     */
    JTextArea area;
    UIComponent bar;

    void open(final String text) throws Exception {
        // invokeAndWait creates the Swing components on the event thread and makes sure area and
        // bar are set before open returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                build(text);
            }
        });
    }

    void build(String text) {
        // The README's example
        area = new JTextArea(text);
        area.setEditable(false);
        // The adapter forwards each TextSearchTextComponent call to the text area and its
        // highlighter.
        Controller search = new Controller(new TextSearchTextComponent() {
            public String getText() { return area.getText(); }
            public void addKeyListener(KeyListener listener) { area.addKeyListener(listener); }
            public Object addHighlight(int start, int end, Highlighter.HighlightPainter painter) {
                try {
                    return area.getHighlighter().addHighlight(start, end, painter);
                } catch (BadLocationException e) {
                    // The anonymous method declares no checked exceptions, so BadLocationException
                    // is rethrown unchecked.
                    throw new IllegalArgumentException(e);
                }
            }
            public void removeHighlight(Object highlight) { area.getHighlighter().removeHighlight(highlight); }
            public void removeAllHighlights() { area.getHighlighter().removeAllHighlights(); }
            public void setCaretPosition(int position) { area.setCaretPosition(position); }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(search.getView().getSwingComponent(), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);

        // Cast to UIComponent so the tests can reach the bar's field, label, checkbox and buttons
        // directly.
        bar = (UIComponent) search.getView().getSwingComponent();
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Clicks into the text and types on the keyboard, as a user does: after the first letter the
     * focus is in the search field.
     */
    void type(String text) throws Exception {
        Robot robot = new Robot();
        // A 30 ms pause after each Robot event, together with waitForIdle, lets the new frame
        // settle before its screen position is read.
        robot.setAutoDelay(30);
        robot.waitForIdle();
        Point at = area.getLocationOnScreen();
        // Clicking 5 px inside the area's corner gives it the focus, so the first key reaches the
        // listener the controller added to it.
        robot.mouseMove(at.x + 5, at.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        for (char c : text.toCharArray()) {
            // No Shift is pressed, so this works only for characters whose key code types them
            // directly, such as the lowercase letters used here.
            robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
            robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
        }
        // Waits until the search field holds as many letters as were typed, or five seconds
        long end = System.currentTimeMillis() + 5000;
        // A timeout rather than an assertion: if typing lags, the assertions that follow report
        // what is missing.
        while (bar.searchTextField.getText().length() < text.length() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void findsHighlightsAndStepsThroughThePhrase() throws Exception {
        // Matches start at offsets 0, 13 and 23: "Error one\n" is 10 characters, "ok\n" 3 more,
        // and "error two\n" 10 more.
        open("Error one\nok\nerror two\nERROR three");
        // The bar stays hidden until a key is typed into the area.
        assertFalse(bar.isVisible());
        type("error");
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                assertTrue(bar.isVisible());
                assertEquals("error", bar.searchTextField.getText());
                // By default matching ignores case, so "Error", "error" and "ERROR" all count.
                assertEquals("Found: 3", bar.labelFound.getText());
                // each occurrence, and the current one once more
                assertEquals(4, area.getHighlighter().getHighlights().length);
                assertEquals(0, area.getCaretPosition());

                bar.nextBtn.doClick();
                // Each Next moves the caret to the following match: 0, then 13, then 23, and it
                // wraps back to 0.
                assertEquals(13, area.getCaretPosition());
                bar.nextBtn.doClick();
                bar.nextBtn.doClick();
                assertEquals(0, area.getCaretPosition());
                bar.previousBtn.doClick();
                // Previous from the first match wraps to the last one, at 23.
                assertEquals(23, area.getCaretPosition());

                bar.matchCaseCheckbox.doClick();
                assertEquals("Found: 1", bar.labelFound.getText());
                // With case matching on, only "error" at 13 remains, and the caret moves to it.
                assertEquals(13, area.getCaretPosition());

                // The Escape key release is sent straight to the field; it must hide the bar and
                // remove every highlight.
                bar.searchTextField.dispatchEvent(new KeyEvent(bar.searchTextField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                        0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                assertFalse(bar.isVisible());
                assertEquals(0, area.getHighlighter().getHighlights().length);
            }
        });
    }

    @Test
    public void showsWhenNothingIsFound() throws Exception {
        open("some text");
        type("q");
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                assertEquals("Found: 0", bar.labelFound.getText());
                assertEquals(0, area.getHighlighter().getHighlights().length);
                // A search that finds nothing marks the field with this pink background.
                assertEquals(new Color(255, 173, 201), bar.searchTextField.getBackground());

                // the phrase deleted
                bar.searchTextField.setText("");
                // Clearing the phrase must take the pink background away again.
                assertFalse(new Color(255, 173, 201).equals(bar.searchTextField.getBackground()));
            }
        });
    }
}
