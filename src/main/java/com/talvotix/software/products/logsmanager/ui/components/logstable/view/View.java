/*
 * Wraps the model's table model in a scrollable JTable and adds a page selector below it, passing
 * user actions back to the model and the controller. A double-click on a row sends that row index
 * to controller.viewLog, and choosing a page writes the page number back with model.setPageStart.
 * update() must be called after the model has loaded, since it is what builds the selector from
 * getTotalPages and getPageStart. Until then the page row stays hidden.
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable.view;

import com.talvotix.software.products.logsmanager.ui.components.logstable.controller.Controller;
import com.talvotix.software.products.logsmanager.ui.components.logstable.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.logstable.model.PageNumber;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The table of stored logs, with a page selector under it when there is more than one page.
 */
public class View implements ActionListener {

    private Model model;
    private Controller controller;
    private JPanel panel = new JPanel(new BorderLayout());
    private JTable table;
    private JPanel pagesPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JComboBox pageBox = new JComboBox();

    public View(Model model, Controller controller) {
        this.model = model;
        this.controller = controller;

        table = new JTable(model.getTableModel());
        table.setFillsViewportHeight(true);
        // The model receives the table it backs here, before any listener is attached.
        model.setTable(table);
        // A double-click on a row opens that log.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint returns -1 for a click on empty space below the last row, which
                // reaches the table because it fills the viewport; the row >= 0 check ignores such
                // clicks.
                int row = table.rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && row >= 0) {
                    View.this.controller.viewLog(row);
                }
            }
        });

        pagesPanel.add(new JLabel("Page:"));
        pagesPanel.add(pageBox);
        pagesPanel.setVisible(false);

        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(pagesPanel, BorderLayout.SOUTH);
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Refills the page selector from the model after it has loaded.
     */
    public void update() {
        // removeAllItems, addItem and setSelectedIndex all change the selection, and JComboBox
        // fires action events for that. While the box is empty getSelectedItem is null, so
        // actionPerformed would fail on getPage() or set intermediate pages; the listener is
        // detached until the refill ends.
        pageBox.removeActionListener(this);
        pageBox.removeAllItems();
        // The upper bound is inclusive, so getTotalPages is the index of the last page: a value of
        // 2 gives the three entries 0, 1 and 2.
        for (int page = 0; page <= model.getTotalPages(); page++) {
            pageBox.addItem(new PageNumber(page));
        }
        // Clamped to the last entry, because setSelectedIndex throws IllegalArgumentException for
        // an index past the list. For example, pageStart 5 with totalPages 2 selects index 2.
        pageBox.setSelectedIndex(Math.min(model.getPageStart(), model.getTotalPages()));
        pageBox.addActionListener(this);
        // Shown only when there are at least two entries, that is when totalPages is above 0.
        pagesPanel.setVisible(model.getTotalPages() > 0);
    }

    public int getSelectedRowCount() {
        return table.getSelectedRowCount();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This runs only for changes made after update() has reattached the listener. Items were
        // added in page order, so the selected item carries its page directly.
        model.setPageStart(((PageNumber) pageBox.getSelectedItem()).getPage());
    }
}
