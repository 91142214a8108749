package com.talvotix.software.common.ui;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Small Swing and desktop helpers shared by the windows of the application.
 */
public class SwingHelper {

	private static final Log log = LogFactory.getLog(SwingHelper.class);

	/**
	 * Work that has to run on the Swing event thread.
	 */
	public interface SimpleExecuteCallback {
		void execute();
	}

	/**
	 * Runs the callback on the event thread and returns when it has run. Errors are logged.
	 */
	public static void executeOnUIThread(final SimpleExecuteCallback callback) {
		if (SwingUtilities.isEventDispatchThread()) {
			callback.execute();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					callback.execute();
				}
			});
		} catch (Exception e) {
			log.error("Error: ", e);
		}
	}

	/**
	 * Appends the HTML at the end of the body of the pane's HTML document.
	 */
	public static void addHTML(final JEditorPane pane, final String html) {
		executeOnUIThread(new SimpleExecuteCallback() {
			@Override
			public void execute() {
				HTMLDocument document = (HTMLDocument) pane.getDocument();
				Element body = document.getElement(document.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
				try {
					document.insertBeforeEnd(body, html);
				} catch (Exception e) {
					log.error("Error: ", e);
				}
			}
		});
	}

	/**
	 * Makes an HTML pane draw its text in the look and feel's label font.
	 */
	public static void setFontForJText(JTextComponent text) {
		text.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		text.setFont(UIManager.getFont("Label.font"));
	}

	/**
	 * Links clicked in the pane open in the browser.
	 */
	public static void openLinksInBrowser(JEditorPane pane) {
		pane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
					browseToUrl(e.getDescription());
				}
			}
		});
	}

	public static void browseToUrl(String url) {
		log.debug("Browse to: " + url);
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			log.error("Can not open the browser: " + url, e);
		}
	}

	/**
	 * Opens the file with the desktop's application for it, or its folder when openFile is false.
	 */
	public static void openInExplorer(File file, boolean openFile) {
		log.debug("Open: " + file);
		try {
			Desktop.getDesktop().open(openFile ? file : file.getParentFile());
		} catch (Exception e) {
			log.error("Can not open: " + file, e);
		}
	}

	public static void copyToClipboard(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * Escape closes the dialog as its close button would.
	 */
	public static void installEscapeCloseOperation(final JDialog dialog) {
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeOnEscape");
		dialog.getRootPane().getActionMap().put("closeOnEscape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
