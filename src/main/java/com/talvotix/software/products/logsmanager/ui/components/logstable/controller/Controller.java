/*
 * Connects the logs table model to its view. The constructor creates the model first and hands it,
 * with itself, to the view. update reloads the data and then refreshes the view. Row actions read
 * their values from the model's table data.
 */
package com.talvotix.software.products.logsmanager.ui.components.logstable.controller;

import com.talvotix.software.products.logsmanager.ui.components.logstable.model.Model;
import com.talvotix.software.products.logsmanager.ui.components.logstable.view.View;
import com.talvotix.software.products.logsmanager.ui.components.viewlog.ViewLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Controller {

    private static final Log log = LogFactory.getLog(Controller.class);
    private View view;
    private Model model;

    public Controller() {
        model = new Model();
        view = new View(model, this);
    }

    public int getTotalCount() {
        return model.getTotalCount();
    }


    public void update() {
        // The reload must come before the view refresh, or the view would redraw the old rows.
        model.load();
        view.update();
    }

    public View getView() {
        return view;
    }

    public Model getModel() {
        return model;
    }

    public void viewLog(int selectedRow) {
        // Column 0 holds the log ID as a Long, as LogsTableDataModel.addRow stores it, and
        // selectedRow is used directly as a model row index.
        Long id = (Long) model.getTableModel().getValueAt(selectedRow, 0);
        log.debug("View log: " + id);
        new ViewLog(id);

    }

    public void updateLinesForLastRecord(int lines) {
        model.updateLinesForLastRecord(lines);
    }

    public boolean isAnythingSelected() {
        boolean isAnythingSelected = false;
        if (view.getSelectedRowCount() > 0) {
            isAnythingSelected = true;
        }
        return isAnythingSelected;
    }
}
