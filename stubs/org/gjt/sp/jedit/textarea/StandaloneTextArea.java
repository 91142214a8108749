/*
 * STAND-IN for the maker's jEdit-based text area, which no package registry serves (Debian's
 * jEdit lacks the members the log viewer calls). It is built on a Swing JTextArea (the painter)
 * in a scroll pane with a line-number gutter, and holds only the members the log viewer calls.
 * There is a single selection; rectangular and multiple selections are not supported.
 */
package org.gjt.sp.jedit.textarea;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import org.gjt.sp.jedit.buffer.JEditBuffer;

public class StandaloneTextArea extends JComponent {

	private Properties properties;
	private TextAreaPainter painter = new TextAreaPainter();
	private Gutter gutter = new Gutter(painter);
	private JEditBuffer buffer = new JEditBuffer(painter);
	private JPopupMenu rightClickPopup;
	private boolean rightClickPopupEnabled;
	private boolean ctrlForRectangularSelection;

	public StandaloneTextArea(Properties properties) {
		this.properties = properties;
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(painter);
		scrollPane.setRowHeaderView(gutter);
		add(scrollPane, BorderLayout.CENTER);
		propertiesChanged();
	}

	/**
	 * A text area with the editor settings of the given classpath properties file.
	 */
	public static StandaloneTextArea createTextArea(String propertiesResource) {
		Properties properties = new Properties();
		InputStream in = StandaloneTextArea.class.getResourceAsStream(propertiesResource);
		try {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Can not read " + propertiesResource, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return new StandaloneTextArea(properties);
	}

	/**
	 * Applies the editor settings (font and font size) again.
	 */
	public void propertiesChanged() {
		Font font = new Font(properties.getProperty("view.font", Font.MONOSPACED), Font.PLAIN,
				Integer.parseInt(properties.getProperty("view.fontsize", "12")));
		painter.setFont(font);
		gutter.setFont(font);
		gutter.revalidate();
		gutter.repaint();
	}

	public JEditBuffer getBuffer() {
		return buffer;
	}

	public TextAreaPainter getPainter() {
		return painter;
	}

	public Gutter getGutter() {
		return gutter;
	}

	public void setText(String text) {
		painter.setText(text);
	}

	public String getText() {
		return painter.getText();
	}

	public String getSelectedText() {
		return painter.getSelectedText();
	}

	public void selectAll() {
		painter.selectAll();
	}

	public void setSelection(Selection.Range range) {
		painter.select(range.getStart(), range.getEnd());
		painter.getCaret().setSelectionVisible(true);
	}

	public void setCaretPosition(int offset) {
		painter.setCaretPosition(offset);
	}

	public int getLineCount() {
		return painter.getLineCount();
	}

	/**
	 * Scrolls so that the given offset is visible.
	 */
	public void scrollTo(int offset, boolean doElectricScroll) {
		try {
			Rectangle rectangle = painter.modelToView(offset);
			if (rectangle != null) {
				painter.scrollRectToVisible(rectangle);
			}
		} catch (BadLocationException e) {
			// offset outside the text: nothing to scroll to
		}
	}

	/**
	 * Scrolls so that the given line is the first one shown.
	 */
	public void setFirstLine(int line) {
		int lineHeight = painter.getFontMetrics(painter.getFont()).getHeight();
		painter.scrollRectToVisible(new Rectangle(0, line * lineHeight, 1, painter.getVisibleRect().height));
	}

	@Override
	public void requestFocus() {
		painter.requestFocus();
	}

	public void setRightClickPopup(JPopupMenu popup) {
		rightClickPopup = popup;
		painter.setComponentPopupMenu(rightClickPopupEnabled ? rightClickPopup : null);
	}

	public void setRightClickPopupEnabled(boolean enabled) {
		rightClickPopupEnabled = enabled;
		painter.setComponentPopupMenu(rightClickPopupEnabled ? rightClickPopup : null);
	}

	/**
	 * Kept for the caller; this stand-in has no rectangular selection.
	 */
	public void setCtrlForRectangularSelection(boolean ctrlForRectangularSelection) {
		this.ctrlForRectangularSelection = ctrlForRectangularSelection;
	}

	/**
	 * Releases the text and the popup.
	 */
	public void dispose() {
		painter.setText("");
		painter.setComponentPopupMenu(null);
		removeAll();
	}
}
