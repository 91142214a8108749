/*
 * STAND-IN for the jEdit gutter (see StandaloneTextArea): draws the line numbers beside the text,
 * counted from the offset it is given, with the caret's line and the selected lines in their own
 * colours and a border on its right that shows whether the text has the focus.
 */
package org.gjt.sp.jedit.textarea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This stub draws line numbers only and takes no mouse input, unlike the jEdit gutter, which also
 * paints folding indicators and toggles folds when they are clicked.
 */
public class Gutter extends JComponent {

	private static final int MARGIN = 4;

	private TextAreaPainter painter;
	private int offset;
	private int minLineNumberDigitCount = 2;
	private Color currentLineForeground = Color.BLACK;
	private Color highlightedForeground = Color.BLUE;
	private int borderWidth;
	private Color focusBorderColor;
	private Color noFocusBorderColor;

	Gutter(TextAreaPainter textPainter) {
		this.painter = textPainter;
		setForeground(Color.GRAY);
		setBackground(Color.WHITE);
		setOpaque(true);
		painter.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				repaint();
			}
		});
		painter.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				revalidate();
				repaint();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				revalidate();
				repaint();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		painter.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
	}

	/**
	 * The number shown for the first line of the text.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		revalidate();
		repaint();
	}

	public void setMinLineNumberDigitCount(int count) {
		this.minLineNumberDigitCount = count;
		revalidate();
		repaint();
	}

	public void setCurrentLineForeground(Color color) {
		this.currentLineForeground = color;
	}

	public void setHighlightedForeground(Color color) {
		this.highlightedForeground = color;
	}

	/**
	 * A border of the given width on the right: focusBorder while the text has the focus,
	 * noFocusBorder otherwise; the gutter itself is filled with gutterBackground.
	 */
	public void setBorder(int width, Color focusBorder, Color noFocusBorder, Color gutterBackground) {
		this.borderWidth = width;
		this.focusBorderColor = focusBorder;
		this.noFocusBorderColor = noFocusBorder;
		setBackground(gutterBackground);
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		int lastNumber = offset + painter.getLineCount() - 1;
		int digits = Math.max(minLineNumberDigitCount, String.valueOf(lastNumber).length());
		return new Dimension(metrics.charWidth('0') * digits + 2 * MARGIN + borderWidth, painter.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		FontMetrics metrics = getFontMetrics(getFont());
		g.setFont(getFont());
		int lineHeight = metrics.getHeight();
		int top = painter.getInsets().top;
		int numbersRight = getWidth() - borderWidth - MARGIN;

		int caretLine = line(painter.getCaretPosition());
		int selectionFirst = line(painter.getSelectionStart());
		int selectionLast = painter.getSelectionEnd() > painter.getSelectionStart() ? line(painter.getSelectionEnd()) : -1;

		int first = Math.max(0, (clip.y - top) / lineHeight);
		int last = Math.min(painter.getLineCount() - 1, (clip.y + clip.height - top) / lineHeight);
		for (int i = first; i <= last; i++) {
			if (i == caretLine) {
				g.setColor(currentLineForeground);
			} else if (i >= selectionFirst && i <= selectionLast) {
				g.setColor(highlightedForeground);
			} else {
				g.setColor(getForeground());
			}
			String number = String.valueOf(offset + i);
			g.drawString(number, numbersRight - metrics.stringWidth(number), top + i * lineHeight + metrics.getAscent());
		}

		if (borderWidth > 0) {
			g.setColor(painter.hasFocus() ? focusBorderColor : noFocusBorderColor);
			g.fillRect(getWidth() - borderWidth, clip.y, borderWidth, clip.height);
		}
	}

	private int line(int textOffset) {
		try {
			return painter.getLineOfOffset(textOffset);
		} catch (Exception e) {
			return -1;
		}
	}
}
