/*
 * Read-only Swing table model whose columns come from Model.tableHeaders and whose rows are built
 * from LogInfo records in the same order as those headers.
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable.model;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import javax.swing.table.DefaultTableModel;

/**
 * DataModel for log table
 */
class LogsTableDataModel extends DefaultTableModel {

    final Model model;

    LogsTableDataModel(Model model) {
        this.model = model;
    }

    @Override
    public int getColumnCount() {
        return Model.tableHeaders.length;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Every header is a String, so every column reports String.class as its class.
        return Model.tableHeaders[columnIndex].getClass();
    }

    @Override
    public void addRow(Object[] rowData) {
        super.addRow(rowData);
    }

    public void addRow(LogInfo logInfo) {
        // The six values follow the header order: ID, File Name, File Size, File Path, Date Added,
        // Lines. The ID is boxed as a Long, which Controller.viewLog casts back.
        addRow(new Object[]{Long.valueOf(logInfo.getId()),
                logInfo.getFileName(),
                logInfo.getSizeReadable(),
                logInfo.getOriginalPath(),
                logInfo.getDateAsString(),
                logInfo.getLinesAsString()
        });
    }

}
