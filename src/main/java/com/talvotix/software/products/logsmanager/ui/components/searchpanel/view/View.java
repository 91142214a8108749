/*
 * Lays out a label, the query field and a Search button in one row. Enter in the field and a click
 * on the button both go through the same actionPerformed, which sends the field's text to the
 * controller. Blank checking is left to Controller.search.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchpanel.view;

import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.common.ui.text.QTextComponentContextMenu;
import com.talvotix.software.products.logsmanager.ui.components.searchpanel.controller.Controller;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A query field and a Search button; Enter in the field searches too.
 */
public class View implements ActionListener {

    private Controller controller;
    private JPanel panel = new JPanel(new BorderLayout(5, 5));
    JTextField queryField = new JTextField();
    JButton btnSearch = new JButton("Search", Icons.getIcon("search.png"));

    public View(Controller controller) {
        this.controller = controller;
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JLabel("Search in logs:"), BorderLayout.WEST);
        panel.add(queryField, BorderLayout.CENTER);
        panel.add(btnSearch, BorderLayout.EAST);
        // Constructed only for its effect on queryField; the reference is not kept.
        new QTextComponentContextMenu(queryField);
        queryField.setToolTipText("Searches the logs selected in the table, or all logs when none is selected");
        // JTextField fires an ActionEvent when Enter is pressed, which is how Enter starts a
        // search.
        queryField.addActionListener(this);
        btnSearch.addActionListener(this);
    }

    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The text is passed exactly as typed, with no trimming: "  error " is searched with its
        // spaces.
        controller.search(queryField.getText());
    }
}
