/*
 * Lays out the search-results panel: a header label on top, a read-only HTML pane in a scroll pane
 * in the center, and an empty bottom panel; the fields are public so the view can fill them.
 */
package com.talvotix.software.products.logsmanager.ui.components.searchresultstab.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UIComponent extends JPanel {
    public JPanel bottomPanel;
    public JScrollPane jScrollPane1;
    public JEditorPane text;
    public JLabel topLabel;

    public UIComponent() {
        initComponents();
    }

    private void initComponents() {
        topLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        text = new JEditorPane();
        bottomPanel = new JPanel();

        setLayout(new BorderLayout());

        topLabel.setIcon(new ImageIcon(getClass().getResource("/icons/search.png")));
        // The braced tokens are placeholders that the view replaces with the query, the log file
        // name and the hit count.
        topLabel.setText("<html>Searching for: \"<b>{QUERY}</b>\" in \"<b>{LOG}</b>\". <b>{COUNT}</b> results found.</html>");
        topLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(topLabel, BorderLayout.PAGE_START);

        // The pane holds HTML and is not editable, so the row links render and fire hyperlink
        // events when clicked.
        text.setContentType("text/html");
        text.setEditable(false);
        jScrollPane1.setViewportView(text);

        add(jScrollPane1, BorderLayout.CENTER);

        add(bottomPanel, BorderLayout.PAGE_END);
    }
}
