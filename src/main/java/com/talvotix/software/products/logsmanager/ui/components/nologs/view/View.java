/*
 * Builds a fixed message with the app icons and an OK button, and shows it as a modal dialog from
 * inside the constructor. The constructor therefore blocks until OK disposes the dialog or the
 * window is closed.
 */
package com.talvotix.software.products.logsmanager.ui.components.nologs.view;

import com.talvotix.software.common.ui.icons.Icons;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds and shows the modal no-logs dialog in its constructor, which returns once it is closed.
 */
public class View {

    /**
     * The OK listener reads this field only when clicked, and by then the assignment below has
     * run.
     */
    JDialog dialog;

    public View() {
        JLabel message = new JLabel("<html><h3>There are no logs stored yet.</h3>"
                + "To add one, choose <b>File &gt; Add New Log</b> (Ctrl+N),<br/>"
                + "or drop log files or archives on the main window.</html>", Icons.getIcon("open.png"), JLabel.LEFT);
        message.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing ends the modal setVisible(true) call at the end of the constructor,
                // which lets the constructor return.
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(btnOk);

        dialog = new JDialog();
        dialog.setIconImages(Icons.getAppIcons());
        dialog.setTitle("No logs yet");
        dialog.setLayout(new BorderLayout());
        dialog.add(message, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        // setModal must come before setVisible(true) so that the setVisible call blocks.
        dialog.setModal(true);
        dialog.pack();
        // A null parent centres the dialog on the screen, using the size that pack() just
        // computed.
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
        dialog.setVisible(true);
    }
}
