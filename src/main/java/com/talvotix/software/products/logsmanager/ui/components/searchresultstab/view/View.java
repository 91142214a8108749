/*
 * Builds and drives a search-results tab: create() fills the header, wires the text pane and the
 * page controls, adds the tab to the main frame and starts the first page load. Button clicks go
 * through setCurrentPage, whose change of the combo's selection fires itemStateChanged, which
 * calls paginationTriggered to store the page in the model and run loadLog. loadLog asks the model
 * for the page's hits and renders them as an HTML table whose line links open the log at that
 * line. The model's pageStart and current page, set here, decide what Model.getData returns.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchresultstab.view;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SearchableUtils;
import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.common.ui.text.QTextComponentContextMenu;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.service.search.SearchResult;
import com.talvotix.software.products.logsmanager.service.search.processing.DoSomethingSlow;
import com.talvotix.software.products.logsmanager.service.search.processing.DoSomethingSlowService;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.searchresultstab.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.ViewLog;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.model.LogPageNumber;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class View implements ActionListener, ItemListener {
    private static final Log log = LogFactory.getLog(View.class);
    /**
     * Commands that actionPerformed matches to tell which page button was pressed.
     */
    private static final String COMMAND_LINK_LAST = "LINK_LAST";
    private static final String COMMAND_LINK_PREVIOUS = "LINK_PREVIOUS";
    private static final String COMMAND_LINK_NEXT = "LINK_NEXT";
    private static final String COMMAND_LINK_FIRST = "LINK_FIRST";
    private static final String COMMAND_CHANGE_PAGE_NUMBER = "COMMAND_CHANGE_PAGE_NUMBER";

    Model model;
    private Controller controller;

    UIComponent ui;
    private JDialog pleaseWaitDialog;

    JComboBox paginationBox;
    private JideButton linkFirst;
    private JideButton linkPrevious;
    private JideButton linkNext;
    private JideButton linkLast;

    public View(Model model, Controller controller) {
        this.model = model;
        this.controller = controller;
    }

    public void create() {
        ui = new UIComponent();
        // pagination
        addPagination(ui);
        // Metadata
        String meta = ui.topLabel.getText();
        // Fills the header placeholders from UIComponent; the count is the total hit count, not
        // the page size.
        meta = StringUtils.replace(meta, "{QUERY}", model.getSearchResult().getQuery());
        meta = StringUtils.replace(meta, "{LOG}", model.getLogInfo().getFileName());
        meta = StringUtils.replace(meta, "{COUNT}", model.getSearchResult().getFound() + "");
        ui.topLabel.setText(meta);
        new QTextComponentContextMenu(ui.text);
        // When a line number is clicked, open the log at that line
        ui.text.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    // The link's description is its href, the hit's line number written by
                    // loadLog, so parsing it gives the line at which ViewLog opens the log.
                    new ViewLog(model.getSearchResult().getLogId(), Integer.parseInt(e.getDescription()));
                }
            }
        });

        SwingHelper.setFontForJText(ui.text);
        SearchableUtils.installSearchable(ui.text);
        String tabTitle = "<html>Found: <b>" + model.getSearchResult().getQuery() + "</b> in " + model.getLogInfo().getFileName() + " (" + model.getSearchResult().getFound() + ")</html>";
        Services.getInstance().getMainFrame().addTab(
                tabTitle,
                Icons.getIcon("search.png"),
                ui,
                "Search results for: " + model.getSearchResult().getQuery(),
                true
        );
        // The first page load is started on a separate thread once the tab has been added.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // With more than one page, addPagination left the last entry selected, so
                        // selecting the current page (0 at start) is a change that fires
                        // itemStateChanged and loads it. With only page 0, that entry is already
                        // selected and would fire nothing, so the load is started directly.
                        if (model.getMaximumPageNumber() > 0) {
                            paginationBox.setSelectedIndex(model.getCurrentPage());
                        } else {
                            paginationTriggered();
                        }
                    }
                }
        ).start();
    }

    private void addPagination(UIComponent ui) {
        paginationBox = new JComboBox();
        linkFirst = new JideButton("First");
        linkPrevious = new JideButton("Previous");
        linkNext = new JideButton("Next");
        linkLast = new JideButton("Last");
        ui.bottomPanel.add(linkFirst);
        ui.bottomPanel.add(linkPrevious);
        ui.bottomPanel.add(paginationBox);
        ui.bottomPanel.add(linkNext);
        ui.bottomPanel.add(linkLast);
        // One entry per page of result rows, from 0 to the maximum page number inclusive. An entry
        // whose end would pass the number of hits ends at that number: at 100 per page and 250
        // hits, page 2 spans 200 to 250.
        for (int i = 0; i <= model.getMaximumPageNumber(); i++) {
            LogPageNumber pn;
            if (model.getPageSize() * i + model.getPageSize() > model.getSearchResult().getFound()) {
                pn = new LogPageNumber(i, model.getPageSize() * i, model.getSearchResult().getFound());
            } else {
                pn = new LogPageNumber(i, model.getPageSize() * i, model.getPageSize() * i + model.getPageSize());
            }
            paginationBox.addItem(pn);
        }
        // The last entry is selected before the listener is added, so this selection loads nothing
        // and leaves a later selection of page 0 as a real change.
        paginationBox.setSelectedIndex(paginationBox.getItemCount() - 1);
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
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old entry and SELECTED for the new one; only
        // SELECTED loads, so each change loads the page once.
        if (ItemEvent.SELECTED == e.getStateChange()) {
            paginationTriggered();
        }
    }

    /**
     * Takes the page from the combo's selected entry, stores it in the model, then loads it;
     * setCurrentPage picks the entry that is already selected, so no second item event follows.
     */
    final void paginationTriggered() {
        setCurrentPage(
                ((LogPageNumber) paginationBox.getSelectedItem()).getPageNumber(),
                "itemStateChanged"
        );
        loadLog();
    }

    private void loadLog() {
        new DoSomethingSlowService().process(
                new DoSomethingSlow() {
                    @Override
                    public void process() {
                        // Clears the pane so the new page's table goes into an empty pane.
                        ui.text.setText("");

                        StringBuilder sb = new StringBuilder();
                        sb.append("<table width='100%' border='0'>");
                        sb.append("<tr><th width='50'>Line No</th><th>Search Result</th></tr>");
                        int i = 0;
                        // The model reads this page's hits back from the log here, inside the
                        // slow-task callback.
                        for (SearchResult.Data data : (List<SearchResult.Data>) model.getData()) {
                            // Even rows get a grey background so the rows alternate.
                            sb.append("<tr ").append((i % 2 == 0) ? "style='background:#efefef'" : "").append(">");
                            // The href holds only the line number, which the hyperlink listener
                            // parses as an int.
                            sb.append("<td><a href='").append(data.getLineNumber()).append("'>");
                            sb.append(String.valueOf(data.getLineNumber())).append("</a></td>");
                            sb.append("<td>").append(data.getFragment()).append("</td>");
                            sb.append("</tr>");
                            i++;
                            // The text getData filled in is cleared once the row is written; the
                            // row itself shows the fragment.
                            data.setText(null);
                        }
                        sb.append("</table>");
                        SwingHelper.addHTML(ui.text, sb.toString());
                        sb.setLength(0);
                    }

                    @Override
                    public String getProcessingText() {
                        return "<html><h3>Collecting search results for: \"<b>" + model.getSearchResult().getQuery() + "</b>\" in \"" + model.getLogInfo().getFileName() + "\"</h3></html>";
                    }

                    @Override
                    public Image getProcessingImage() {
                        return null;
                    }
                }
        );
    }

    /**
     * Clamps the page to 0 through the last page number, so Previous on page 0 stays at 0 and Next
     * on the last page stays there. Sets pageStart to page times page size (page 2 gives 200),
     * then selects the matching combo entry. When that entry differs from the current selection,
     * the combo fires itemStateChanged and the page loads; when it is already selected, nothing
     * loads. componentCalled is used only in the debug line.
     */
    private void setCurrentPage(int pageToSet, Object componentCalled) {
        log.debug("setCurrentPage: " + pageToSet + ", from: " + componentCalled.getClass().getName() + ":" + componentCalled.toString());
        if (pageToSet < 0) {
            pageToSet = 0;
        } else if (pageToSet > model.getMaximumPageNumber()) {
            pageToSet = model.getMaximumPageNumber();
        }
        model.setPageStart(model.getPageSize() * pageToSet);
        model.setCurrentPage(pageToSet);
        for (int i = 0; i < paginationBox.getItemCount(); i++) {
            LogPageNumber pn = (LogPageNumber) paginationBox.getItemAt(i);
            if (pn.getPageNumber() == pageToSet) {
                paginationBox.setSelectedItem(pn);
                break;
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each button maps to a target page: 0, one below or above the model's current page, or
        // the last page; setCurrentPage clamps it.
        if (COMMAND_LINK_FIRST.equals(e.getActionCommand())) {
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
}
