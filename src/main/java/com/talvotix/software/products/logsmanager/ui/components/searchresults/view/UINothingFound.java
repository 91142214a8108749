package com.talvotix.software.products.logsmanager.ui.components.searchresults.view;

import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown in place of results when a search found nothing.
 */
public class UINothingFound extends JPanel {

    public UINothingFound() {
        super(new BorderLayout());
        add(new JLabel("<html><h2>Nothing found.</h2></html>", Icons.getIcon("search.png"), JLabel.CENTER), BorderLayout.CENTER);
    }
}
