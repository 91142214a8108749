/*
 * Builds the trial reminder dialog around a NagPanel and wires its buttons. Activate opens the
 * registration key dialog, Register browses to a page URL read from application properties, and
 * Continue closes the reminder. The modal dialog is shown last in the constructor, so construction
 * blocks until the dialog is disposed.
 */
package com.talvotix.software.products.logsmanager.ui.components.nag.view;

import com.talvotix.software.common.ui.SwingHelper;
import com.talvotix.software.common.ui.icons.Icons;
import com.talvotix.software.common.ui.registration.RegistrationKeyUI;
import com.talvotix.software.products.logsmanager.Services;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class View {

    private NagPanel ui;
    JDialog dialog;

    public View() {
        this.ui = new NagPanel();
        // These listeners read the dialog field, which is assigned further down; they can fire
        // only once the dialog is visible, and by then the field is set.
        ui.btnActivate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showRegistrationDialog();
            }
        });
        ui.btnRegister.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Services services = Services.getInstance();
                String url = services
                        .getApplicationPropertiesService()
                        .getString("links.product.register.page");
                SwingHelper.browseToUrl(url);
            }
        });
        ui.btnContinue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        dialog = new JDialog();
        dialog.setIconImages(Icons.getAppIcons());
        dialog.setTitle("Thank you for evaluating TALVOTIX LogsManager 2013!");
        dialog.setLayout(new BorderLayout());
        dialog.add(ui, BorderLayout.CENTER);
        dialog.setModal(true);
        dialog.pack();
        // Pinning the minimum size to the packed size, together with setResizable(false), keeps
        // the layout at its natural size.
        dialog.setMinimumSize(dialog.getSize());
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
        // The window close button does nothing, so the dialog closes through Continue or a
        // successful registration.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setVisible(true);
    }


    protected void showRegistrationDialog() {
        Services services = Services.getInstance();
        RegistrationKeyUI regKeyUI = new RegistrationKeyUI(services.getRegistrationService(), services.getApplicationPropertiesService().getString("links.product.registration.help"));
        // If show reports no registration, the reminder stays open.
        if (regKeyUI.show().isRegistered()) {
            dialog.dispose();
        }
    }


    public JComponent getSwingComponent() {
        return this.ui;
    }


}
