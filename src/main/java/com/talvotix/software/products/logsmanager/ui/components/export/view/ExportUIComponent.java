/*
 * First export step panel: a prompt, three buttons for which text to export, and a Cancel button.
 * Like the other step panel, it exposes its parts as public fields and leaves all actions to the
 * View that owns it.
 */
package com.talvotix.software.products.logsmanager.ui.components.export.view;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.BevelBorder;

public class ExportUIComponent extends JPanel {
    public JButton btnAllPages;
    public JButton btnCancel;
    public JButton btnCurrentPage;
    public JButton btnSelectedText;
    public ButtonGroup buttonGroup1;
    public JLabel jLabel1;

    public ExportUIComponent() {
        initComponents();
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        btnCancel = new JButton();
        jLabel1 = new JLabel();
        btnSelectedText = new JButton();
        btnCurrentPage = new JButton();
        btnAllPages = new JButton();

        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // The path starts with a slash, so the icon is looked up from the classpath root.
        btnCancel.setIcon(new ImageIcon(getClass().getResource("/icons/cancel.png"))); // NOI18N
        btnCancel.setText("Cancel");

        jLabel1.setText("Please, select what you would like to export:");

        // The mnemonics S, C and A match the first letter of each button's label and give keyboard
        // access to the three choices.
        btnSelectedText.setMnemonic('S');
        btnSelectedText.setText("Selected Text");

        btnCurrentPage.setMnemonic('C');
        btnCurrentPage.setText("Current Page Only");

        btnAllPages.setMnemonic('A');
        btnAllPages.setText("All Pages");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // All components share one left-aligned column. The three choice buttons and Cancel prefer
        // 262 pixels and stretch with the panel, while the label keeps its own preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnCancel, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addComponent(btnSelectedText, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                        .addComponent(btnCurrentPage, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                        .addComponent(btnAllPages, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // From top to bottom: the prompt, 18 pixels, then the three choices with unrelated gaps
        // between them. The related gap before Cancel prefers 46 pixels but can grow without
        // limit, so extra height pushes Cancel down to the bottom edge.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel1)
                    .addGap(18, 18, 18)
                    .addComponent(btnSelectedText)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnCurrentPage)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnAllPages)
                    .addPreferredGap(ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
                    .addComponent(btnCancel)
                    .addContainerGap())
        );
    }
}
