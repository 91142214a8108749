package com.talvotix.software.products.logsmanager.ui.components.searchresults.view;

import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Results of a search across logs: a progress line on top, one HTML row per log with hits below.
 * The search service fills the {QUERY}, {LOGS_COUNT} and {PROCESSED} placeholders of topLabel.
 */
public class UIAltSearchResults extends JPanel {
    public JLabel loadingImageLabel = new JLabel(Icons.getIcon("loading.gif"));
    public JLabel topLabel = new JLabel("<html>Searching for: <b>{QUERY}</b>. Processing log {PROCESSED} of {LOGS_COUNT}...</html>");
    public JButton btnCancel = new JButton("Cancel", Icons.getIcon("cancel.png"));
    public JEditorPane text = new JEditorPane("text/html", "");

    public UIAltSearchResults() {
        super(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout(10, 0));
        top.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        top.add(loadingImageLabel, BorderLayout.WEST);
        top.add(topLabel, BorderLayout.CENTER);
        top.add(btnCancel, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);

        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }
}
