/*
 * Shows one page of a log file in a read-only jEdit text area inside a main-frame tab, with
 * First/Previous/Next/Last buttons and a page combo box for moving between pages, plus print and
 * export actions. Button clicks go through the combo: setCurrentPage selects the matching combo
 * item, and the resulting item event runs paginationTriggered, which loads that page. loadLog
 * shows a modal please-wait dialog and starts a worker thread once the dialog opens. The worker
 * reads the page from the Model, builds its text and hands it to the UI thread, which fills the
 * editor and closes the dialog. The Model's current page, page start and initial line number are
 * read and written here, and the Controller receives print and close requests.
 */
package com.talvotix.software.products.logsmanager.ui.components.viewlog.view;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.talvotix.software.common.service.LocaleService;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.common.ui.text.QTextContextMenu;
import com.talvotix.software.common.ui.text.QTextContextMenu.QTextComponent;
import com.talvotix.software.common.ui.widget.pleasewait.PleaseWaitPanel;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.service.SaveLogService;
import com.talvotix.software.products.logsmanager.service.search.ViewLogSearchItem;
import com.talvotix.software.products.logsmanager.ui.components.export.ExportText;
import com.talvotix.software.products.logsmanager.ui.components.export.model.Model.TextMode;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.model.LogPageNumber;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.model.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.gjt.sp.jedit.textarea.Selection.Range;
import org.gjt.sp.jedit.textarea.StandaloneTextArea;

/**
 * Listens to the buttons and print menu items by action command, and to the page combo by item
 * events.
 */
public class View implements ActionListener, ItemListener {

  /**
   * Floor for the editor's size so the surrounding layout cannot shrink it below 200 by 200
   * pixels.
   */
  private static final Dimension MINIMUM_SIZE = new Dimension(200, 200);

  /** Commands */
  private static final String COMMAND_LINK_LAST = "LINK_LAST";
  private static final String COMMAND_LINK_PREVIOUS = "LINK_PREVIOUS";
  private static final String COMMAND_LINK_NEXT = "LINK_NEXT";
  private static final String COMMAND_LINK_FIRST = "LINK_FIRST";
  private static final String COMMAND_CHANGE_PAGE_NUMBER = "COMMAND_CHANGE_PAGE_NUMBER";

  private static final String COMMAND_SAVE_AS_TEXT = "COMMAND_SAVE_AS_TEXT";

  private static final String COMMAND_PRINT_SELECTED = "COMMAND_PRINT_SELECTED";
  private static final String COMMAND_PRINT_PAGE = "COMMAND_PRINT_PAGE";

  static final Log log = LogFactory.getLog(View.class);

  /** Main UI panel */
  private UIComponent ui;

  private JPanel panel;

  /**
   * Modal dialog of the most recent load. loadLog disposes any earlier one before creating a new
   * one, and the load's UI callback or its finally block disposes it.
   */
  JDialog pleaseWaitDialog;

  /** Various references */
  Model model;
  StandaloneTextArea editorPane;
  /** MVC controller */
  private Controller controller;
  /** Localization */
  private LocaleService localeService;

  /**
   * Holds one LogPageNumber per page, added in order from page 0, so an item's index equals its
   * page number; the constructor relies on this when it compares the selected index with the
   * model's current page.
   */
  JComboBox paginationBox;

  private JideButton linkFirst, linkPrevious, linkNext, linkLast;


  /** Default constructor */
  public View(Model model, Controller controller) {
    log.debug("Init View");
    this.model = model;
    this.controller = controller;
    this.localeService = Services.getInstance().getLocaleService();
    // setupUI must run first, because setupDialog puts the ui panel it builds into the new tab.
    setupUI();
    setupDialog();

    // The combo starts on the last page. Selecting another current page fires the combo's item
    // listener, which loads it. When the current page is the last one (always so with only page
    // 0), re-selecting it would fire no event, and the page is loaded directly instead.
    new Thread(new Runnable() {
      public void run() {
        if (paginationBox.getSelectedIndex() != model.getCurrentPage()) {
          paginationBox.setSelectedIndex(model.getCurrentPage());
        } else {
          paginationTriggered();
        }

      }
    }).start();
  }

  /**
   * Character offsets of the initial line within the built page text. The load thread writes them
   * and its UI callback reads them, then resets both to 0.
   */
  int selectionStart = 0;
  int selectionEnd = 0;
  /**
   * While true, loadLog returns at once without loading; the load thread's finally block sets it
   * back to false.
   */
  boolean searchRunning = false;

  /**
   * Reloads the editor with the model's current page. setVisible on the modal dialog blocks the
   * caller until the dialog is disposed, so this returns only after the load has finished or
   * failed.
   */
  private void loadLog() {
    log.debug("In Load log");
    if (searchRunning) {
      return;
    }
    if (pleaseWaitDialog != null) {
      pleaseWaitDialog.dispose();
    }

    // Page controls stay disabled for the whole load and are enabled again in the worker's finally
    // block.
    enableLinks(false);

    // The buffer is made writable here so setText can clear it; the UI callback sets it read-only
    // again after the new text is in.
    editorPane.getBuffer().setReadOnly(false);
    editorPane.setText("");
    final Thread thread =
      new Thread(new Runnable() {
        @Override
        public void run() {
          log.debug("Load log");
          // This load's dialog; a later load puts its own in the field.
          final JDialog dialog = pleaseWaitDialog;
          try {
            model.load();
            final List linesOfLog = model.getLinesOfLog();
            log.debug("Loaded lines: " + linesOfLog.size());
            Iterator iterator = linesOfLog.iterator();
            // The page text is assembled off-screen so the editor gets it in a single setText call
            // on the UI thread.
            final PlainDocument document = new PlainDocument();
            while (iterator.hasNext()) {

              ViewLogSearchItem item = (ViewLogSearchItem) iterator.next();
              String text = item.getText();
              if (model.getInitialLineNumber() != null
                  && item.getLineNumber() == model.getInitialLineNumber()) {
                // selectionStart is the offset where the initial line begins, and selectionEnd is
                // where its text ends, before any separator. For lines "ab", "cd", "ef" with a
                // one-character separator and "cd" as the initial line, this gives 3 and 5; with
                // "ef", the last line, 6 and 8.
                selectionStart = document.getLength();
              }
              // A separator goes only between lines, so the text has no trailing empty line.
              if (iterator.hasNext()) {
                text += IOUtils.LINE_SEPARATOR;
              }
              document.insertString(document.getLength(), text, null);
              if (model.getInitialLineNumber() != null
                  && item.getLineNumber() == model.getInitialLineNumber()) {
                selectionEnd = selectionStart + item.getText().length();
              }

              // Each item is cleared once its text has been copied into the document.
              item.clear();
            }
            log.debug("Created text: " + editorPane.getLineCount() + " lines");
            // Editor changes are made on the Swing UI thread; the document was built on this
            // worker thread.
            SwingHelper.executeOnUIThread(new SwingHelper.SimpleExecuteCallback() {

              @Override
              public void execute() {
                pleaseWaitDialog.dispose();
                try {
                  editorPane.setText(document.getText(0, document.getLength()));
                } catch (BadLocationException e) {
                  log.error(e);
                }
                editorPane.setCaretPosition(0);
                editorPane.getBuffer().setReadOnly(true);
                // The model's line list is emptied once its text is in the editor.
                linesOfLog.clear();
                if (model.getInitialLineNumber() != null) {
                  log.debug("Selection: " + selectionStart + "-" + selectionEnd);
                  // Selection needs both offsets above 0. If the initial line is the first line of
                  // the page, it starts at 0, so nothing is selected, but scrollTo(0) still runs.
                  if (selectionStart > 0 && selectionEnd > 0) {
                    editorPane.setSelection(new Range(selectionStart, selectionEnd));
                  }
                  if (model.getInitialLineNumber() != null) {
                    editorPane.scrollTo(selectionStart, true);
                  }
                }
                // Both offsets and the model's initial line number are reset, so a later page load
                // neither selects nor scrolls to this line again.
                selectionStart = 0;
                selectionEnd = 0;
                model.setInitialLineNumber(null);
              }
            });

          } catch (Exception e) {
            log.error("Error: ", e);
          } finally {
            searchRunning = false;
            enableLinks(true);
            // Also when the load failed before its UI callback disposed the dialog.
            dialog.dispose();
          }
        }
      });
    // The dialog is modal, so setVisible(true) blocks until the load thread disposes it. The thread
    // is started once the dialog is open, so it cannot dispose the dialog before it is shown.
    pleaseWaitDialog =
      new JDialog(Services.getInstance().getMainFrame().asJFrame(), true);
    pleaseWaitDialog.setLayout(new BorderLayout());
    pleaseWaitDialog.add(new PleaseWaitPanel(), BorderLayout.CENTER);
    pleaseWaitDialog.setUndecorated(true);
    pleaseWaitDialog.pack();
    pleaseWaitDialog.setLocationRelativeTo(null);
    // The thread name includes its toString to tell load threads apart in logs.
    thread.setName("LoadLogThread " + thread.toString());
    // Starting the worker in windowOpened ensures the dialog is on screen before any code path can
    // dispose it.
    pleaseWaitDialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowOpened(WindowEvent e) {
        thread.start();
      }
    });
    pleaseWaitDialog.setVisible(true);
  }


  /**
   * Builds the pagination row, the editor and the print and export buttons inside a new
   * UIComponent, then wires every control to this listener.
   */
  private void setupUI() {
    log.debug("setupUI");
    ui = new UIComponent();

    paginationBox = new JComboBox();
    linkFirst = new JideButton("First");
    linkPrevious = new JideButton("Previous");
    linkNext = new JideButton("Next");
    linkLast = new JideButton("Last");

    ui.paginationPanel.add(linkFirst);
    ui.paginationPanel.add(linkPrevious);
    ui.paginationPanel.add(paginationBox);
    ui.paginationPanel.add(linkNext);
    ui.paginationPanel.add(linkLast);

    initEditor();
    ui.add(editorPane, BorderLayout.CENTER);

    // Setup pagination options
    for (int i = 0; i <= model.getMaximumPageNumber(); i++) {
      LogPageNumber page;
      // The last page ends at the log's line count instead of a full page. With page size 100 and
      // 250 lines, pages are 0 for 0-100, 1 for 100-200, and 2 for 200-250, since 2*100+100 = 300
      // exceeds 250.
      if (((model.getPageSize() * i) + model.getPageSize()) > model.getLogInfo().getLines()) {
        page =
          new LogPageNumber(i, (model.getPageSize() * i), model.getLogInfo().getLines());
      } else {
        page =
          new LogPageNumber(i, (model.getPageSize() * i),
            (model.getPageSize() * i) + model.getPageSize());
      }
      paginationBox.addItem(page);
    }
    // Select the last page
    paginationBox.setSelectedIndex(paginationBox.getItemCount() - 1);
    // The listener is attached after the last page is selected, so that initial selection loads
    // nothing; the constructor's thread starts the first load.
    paginationBox.addItemListener(this);
    paginationBox.setActionCommand(COMMAND_CHANGE_PAGE_NUMBER);

    linkFirst.addActionListener(this);
    linkFirst.setActionCommand(COMMAND_LINK_FIRST);
    linkNext.addActionListener(this);
    linkNext.setActionCommand(COMMAND_LINK_NEXT);
    linkPrevious.addActionListener(this);
    linkPrevious.setActionCommand(COMMAND_LINK_PREVIOUS);
    linkLast.addActionListener(this);
    linkLast.setActionCommand(COMMAND_LINK_LAST);

    // The print button opens a menu whose items send the selected text or the whole page to the
    // controller.
    JideSplitButton printButtonSplitButton = new JideSplitButton("Print...");
    printButtonSplitButton.setAlwaysDropdown(true);
    printButtonSplitButton.setIcon(Icons.getIcon("printer.png"));
    JMenuItem selectedText = new JMenuItem("Selected Text");
    selectedText.addActionListener(this);
    selectedText.setActionCommand(COMMAND_PRINT_SELECTED);
    printButtonSplitButton.add(selectedText);
    JMenuItem currentPageText = new JMenuItem("Current Page Only");
    currentPageText.addActionListener(this);
    currentPageText.setActionCommand(COMMAND_PRINT_PAGE);
    printButtonSplitButton.add(currentPageText);
    ui.buttonsPanel.add(printButtonSplitButton);

    // Export opens the ExportText chooser through saveLogData.
    JideButton saveButton = new JideButton("Export...");
    saveButton.setIcon(Icons.getIcon("download.png"));
    saveButton.setActionCommand(COMMAND_SAVE_AS_TEXT);
    saveButton.addActionListener(this);
    ui.buttonsPanel.add(saveButton);
    saveButton.setToolTipText(localeService.get("view.log.dialog.button.save"));
    printButtonSplitButton.setToolTipText(localeService.get("view.log.dialog.button.print"));
    linkFirst.setToolTipText(localeService.get("view.log.dialog.link.first"));
    linkPrevious.setToolTipText(localeService.get("view.log.dialog.link.previous"));
    linkNext.setToolTipText(localeService.get("view.log.dialog.link.next"));
    linkLast.setToolTipText(localeService.get("view.log.dialog.link.last"));
    paginationBox.setToolTipText(localeService.get("view.log.dialog.pagination.dropdown"));
  }

  /**
   * Disables or enable pagination links
   * 
   * @param enabled
   *          Option
   */
  final void enableLinks(boolean enabled) {
    linkFirst.setEnabled(enabled);
    linkLast.setEnabled(enabled);
    linkNext.setEnabled(enabled);
    linkPrevious.setEnabled(enabled);
    paginationBox.setEnabled(enabled);
  }


  public StandaloneTextArea getEditorPane() {
    return editorPane;
  }

  /**
   * Creates and styles the editor once from /jedit/editor.properties; later calls do nothing while
   * editorPane is set.
   */
  public void initEditor() {
    if (editorPane == null) {
      editorPane = StandaloneTextArea.createTextArea("/jedit/editor.properties");
      editorPane.setCtrlForRectangularSelection(true);
      editorPane.setRightClickPopupEnabled(true);
      // Undo is switched off, since the buffer is read-only and its whole text is replaced on each
      // page load.
      editorPane.getBuffer().setUndoLimit(0);
      editorPane.getBuffer().disableUndoManager();
      // Make sure editor doesn't go too small
      editorPane.setMinimumSize(MINIMUM_SIZE);

      // Selection and gutter colours come from the current look-and-feel defaults, so the editor
      // matches the other Swing text areas.
      editorPane.getPainter().setSelectionColor(
        UIManager.getLookAndFeel().getDefaults()
          .getColor("TextArea.selectionBackground"));

      editorPane.getPainter().setMultipleSelectionColor(
        UIManager.getLookAndFeel().getDefaults()
          .getColor("TextArea.selectionBackground"));

      editorPane.getPainter().setSelectionFgColor(
        UIManager.getLookAndFeel().getDefaults()
          .getColor("TextArea.selectionForeground"));

      editorPane.getGutter().setCurrentLineForeground(
        UIManager.getLookAndFeel().getDefaults()
          .getColor("TextArea.selectionBackground"));

      editorPane.getGutter().setHighlightedForeground(
        UIManager.getLookAndFeel().getDefaults()
          .getColor("Tree.selectionBorderColor"));

      editorPane.getGutter().setBorder(
        1,
        UIManager.getLookAndFeel().getDefaults()
          .getColor("Button.focus"), Color.WHITE,
        editorPane.getPainter().getBackground());

      // Applies the painter and gutter settings made above.
      editorPane.propertiesChanged();


      // The context menu reports the text as non-editable, leaves cut and paste empty, and copies
      // the selection to the clipboard through SwingHelper.
      JPopupMenu rightClick = new QTextContextMenu(new QTextComponent() {
        @Override
        public void requestFocus() {
          editorPane.requestFocus();
        }

        @Override
        public void selectAll() {
          editorPane.selectAll();
        }

        @Override
        public boolean isEditable() {
          return false;
        }

        @Override
        public String getSelectedText() {
          return editorPane.getSelectedText();
        }

        @Override
        public boolean isEnabled() {
          return true;
        }

        @Override
        public void cutSelection() {
          // Cut doesn't make sense in this dialog
        }

        @Override
        public void copySelection() {
          SwingHelper.copyToClipboard(editorPane.getSelectedText());
        }

        @Override
        public void paste() {
          // Paste doesn't make sense in this dialog
        }

        @Override
        public boolean isBlank() {
          return false;
        }
      }).getPopupMenu();


      editorPane.setRightClickPopup(rightClick);
      log.debug("Finished initing editor");
    }
  }

  /**
   * Switches to the given page, clamped to the valid range
   * 
   * @param pageNumber
   * @param source
   */
  private void setCurrentPage(int pageNumber, Object source) {
    // Clamps the page to 0..maximum page. With page size 100 and maximum page 2, Next from page 2
    // asks for 3, is clamped to 2, and the page start is set to 200.
    log.debug("setCurrentPage: " + pageNumber + ", from: " + source.getClass().getName() + ":"
      + source.toString());
    // Safety check
    if (pageNumber < 0) {
      pageNumber = 0;
    } else if (pageNumber > model.getMaximumPageNumber()) {
      pageNumber = model.getMaximumPageNumber();
    }
    model.setPageStart(model.getPageSize() * pageNumber);

    editorPane.getGutter().setOffset(model.getPageStart());
    model.setCurrentPage(pageNumber);
    // Update combobox selection
    LogPageNumber logPN = null;
    // Selecting a different combo item fires itemStateChanged, which loads the page. If that item
    // is already selected, as when called from paginationTriggered or when clamping keeps the
    // shown page, no event fires and nothing reloads. The matched item's max then sets the gutter
    // digit count: max 250 gives 3 characters minus 1, so 2.
    for (int i = 0; i < paginationBox.getItemCount(); i++) {
      logPN = (LogPageNumber) paginationBox.getItemAt(i);
      if (logPN.getPageNumber() == pageNumber) {
        paginationBox.setSelectedItem(logPN);
        break;
      }
    }
    // Change number of digits in gutter
    editorPane.getGutter().setMinLineNumberDigitCount(String.valueOf(logPN.getMax()).length() - 1);
  }

  /**
   * Any settings of main dialog
   */
  private void setupDialog() {
    // The tab title text holds the original path, the file name and the total line count.
    String title =
      "Viewing: " + model.getLogInfo().getOriginalPath() + " ("
        + model.getLogInfo().getFileName() + "). "
        + "Total lines: " + model.getLogInfo().getLinesAsString();
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // Add everything
    panel.add(ui, BorderLayout.CENTER);
    // The panel becomes a new tab labelled with the log's file name.
    Services.getInstance().getMainFrame()
      .addTab(model.getLogInfo().getFileName(), Icons.getIcon("details.gif"), panel, title, true);
  }

  /**
   * Closes and destroys dialog and it's components
   */
  private void closeDialog() {
    // Empties and disposes the editor and the panel before the controller is told to close.
    editorPane.setText("");
    editorPane.dispose();
    panel.removeAll();
    controller.close();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Print-page is tested in its own if, so the following else-if chain matches nothing more for
    // that command.
    if (COMMAND_PRINT_PAGE.equals(e.getActionCommand())) {
      controller.print(editorPane.getText());
    }
    if (COMMAND_PRINT_SELECTED.equals(e.getActionCommand())) {
      // A blank or missing selection prints nothing.
      if (StringUtils.isNotBlank(editorPane.getSelectedText())) {
        controller.print(editorPane.getSelectedText());
      }
    } else if (COMMAND_SAVE_AS_TEXT.equals(e.getActionCommand())) {
      saveLogData();
    } else if (COMMAND_LINK_FIRST.equals(e.getActionCommand())) {
      // The page links only call setCurrentPage; the page is loaded through the combo's item
      // event.
      setCurrentPage(0, this);
    } else if (COMMAND_LINK_PREVIOUS.equals(e.getActionCommand())) {
      setCurrentPage(model.getCurrentPage() - 1, this);
    } else if (COMMAND_LINK_NEXT.equals(e.getActionCommand())) {
      log.debug("Next");
      setCurrentPage(model.getCurrentPage() + 1, this);
    } else if (COMMAND_LINK_LAST.equals(e.getActionCommand())) {
      setCurrentPage(model.getMaximumPageNumber(), this);
    }
  }

  /**
   * Display dialog to save log data
   */
  private void saveLogData() {
    // ExportText.start is told whether a non-blank selection exists. If the returned model has no
    // export type, nothing is saved.
    ExportText exportText = new ExportText();
    com.talvotix.software.products.logsmanager.ui.components.export.model.Model exportModel =
      exportText.start(StringUtils.isNotBlank(editorPane.getSelectedText()));
    log.debug("Export to: " + exportModel);
    if (exportModel.getExportTextType() != null) {
      SaveLogService saveLogService = new SaveLogService(model.getLogInfo(), exportModel.getExportTextType());
      if (TextMode.SELECTED.equals(exportModel.getTextMode())) {
        saveLogService.saveSmallText(editorPane.getSelectedText());
      } else if (TextMode.CURRENT_PAGE.equals(exportModel.getTextMode())) {
        // Current-page export saves the editor's whole text, which is just the loaded page;
        // all-pages export goes through the service with the log info.
        saveLogService.saveSmallText(editorPane.getText());
      } else if (TextMode.ALL_PAGES.equals(exportModel.getTextMode())) {
        saveLogService.saveAllLog();
      }
      // File saved, open it
      if (saveLogService.producedSomething()) {
        saveLogService.openFile();
      }
    }
  }

  /**
   * For pagination combo-box
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    // Changing the combo also fires DESELECTED for the old item; only SELECTED is acted on, so
    // each change loads once.
    if (ItemEvent.SELECTED == e.getStateChange()) {
      paginationTriggered();
    }
  }

  /**
   * Pagination ACTION
   */
  final void paginationTriggered() {
    // Applies the combo's selected page to the model and gutter, then loads it; because loadLog
    // blocks until its dialog closes, focus is requested after the load.
    setCurrentPage(((LogPageNumber) paginationBox.getSelectedItem())
      .getPageNumber(), "itemStateChanged");
    loadLog();
    editorPane.requestFocus();
  }

  /**
   * Focus on certain line
   * 
   * @param line
   *          line to show first
   * 
   */
  public void focusOnLine(int line) {
    // Scroll to right position
    editorPane.setFirstLine(line);
  }

}
