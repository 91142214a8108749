/*
 * Holds one page of log records for the table, together with the paging state around it. load asks
 * the log service for the total count and derives the page count from it. It then fetches either
 * one page or every record and refills the table model. setPageStart clamps the requested start on
 * a worker thread, then runs load on the Swing event thread while a please-wait dialog is shown.
 * Within this class, the JTable passed to setTable serves only getSelectedLogIds.
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable.model;

import com.talvotix.software.common.ui.widget.pleasewait.PleaseWaitPanel;
import com.talvotix.software.products.logsmanager.Services;
import com.talvotix.software.products.logsmanager.domain.LogInfo;
import com.talvotix.software.products.logsmanager.service.LogInfoService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Model {

    final static Log log = LogFactory.getLog(Model.class);
    private LogsTableDataModel tableModel;
    private int totalCount;
    /**
     * Set by load as the total count divided by the page size with integer division; for example,
     * 120 records at 50 per page gives 2.
     */
    int totalPages;
    int pageStart = 0;
    private int pageSize = 50;
    private JTable table;
    static final String[] tableHeaders = {"ID", "File Name", "File Size", "File Path", "Date Added", "Lines"};


    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public int getPageStart() {

        return pageStart;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setPageStart(int pageStart) {
        log.debug("Set page start: " + pageStart);
        this.pageStart = pageStart;

        final JDialog dialog = PleaseWaitPanel.create(null);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Clamps the start to 0..totalPages, using the page count from the last load.
                    if (Model.this.pageStart < 0) Model.this.pageStart = 0;
                    else if (Model.this.pageStart > totalPages) Model.this.pageStart = totalPages;
                    // load changes the Swing table model, so it runs on the event thread. The
                    // finally block closes the wait dialog even if load throws.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                load();
                            } catch (Exception ex) {
                                log.error(ex);
                            } finally {
                                dialog.dispose();
                            }
                        }
                    });

                } catch (Exception ex) {
                    log.error(ex);
                }
            }
        }).start();

        dialog.setVisible(true);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Model() {
        super();
        tableModel = new LogsTableDataModel(this);
        tableModel.setColumnIdentifiers(tableHeaders);
    }

    public void load() {
        LogInfoService logInfoService = Services.getInstance().getLogInfoService();
        totalCount = logInfoService.count();
        // A page size of zero makes this division throw ArithmeticException.
        totalPages = totalCount / pageSize;
        log.debug("logs in db: " + totalCount);
        LogInfo[] logs;
        // Paging applies only when the records exceed one page; with exactly 50 records and a page
        // size of 50, all of them are loaded at once.
        if (totalCount > pageSize) {
            logs = logInfoService.getAll(pageStart, pageSize);
        } else {
            logs = logInfoService.getAll();
        }
        // Clearing the rows first stops them from piling up across reloads.
        getTableModel().setRowCount(0);
        if (logs != null) {
            for (LogInfo logInfo : logs) {
                addRow(logInfo);
            }
        }
    }


    public void addRow(LogInfo logInfo) {
        tableModel.addRow(logInfo);
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }


    public void updateLinesForLastRecord(int lines) {
        // Writes into the Lines column of the last row. With no rows the row index is -1, and
        // DefaultTableModel throws ArrayIndexOutOfBoundsException.
        tableModel.setValueAt(lines, tableModel.getRowCount() - 1, tableModel.getColumnCount() - 1);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List getSelectedLogIds() {
        List selectedLogIds = new ArrayList();
        // Requires setTable to have been called; the selected view indices are then read as model
        // rows.
        int[] selectedRows = table.getSelectedRows();
        for (int selectedRow : selectedRows) {
            Long id = (Long) tableModel.getValueAt(selectedRow, 0);
            selectedLogIds.add(id);
        }
        return selectedLogIds;
    }
}
