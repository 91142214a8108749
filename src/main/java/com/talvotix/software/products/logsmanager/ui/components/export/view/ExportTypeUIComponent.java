/*
 * Second export step panel: a Back button, a prompt and four buttons for the output format,
 * stacked in one stretched column. The buttons are public fields with no listeners of their own,
 * so the owning View attaches the actions and action commands to them.
 */
package com.talvotix.software.products.logsmanager.ui.components.export.view;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.BevelBorder;

public class ExportTypeUIComponent extends JPanel {
    public JButton btnBack;
    public JButton btnOpenOffice;
    public JButton btnPDF;
    public JButton btnText;
    public JButton btnWord;
    public JLabel jLabel1;

    public ExportTypeUIComponent() {
        initComponents();
    }

    private void initComponents() {
        btnPDF = new JButton();
        btnBack = new JButton();
        jLabel1 = new JLabel();
        btnText = new JButton();
        btnWord = new JButton();
        btnOpenOffice = new JButton();

        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // The leading slash makes getResource look the icon up from the classpath root rather than
        // beside this class.
        btnPDF.setIcon(new ImageIcon(getClass().getResource("/icons/pdf.png"))); // NOI18N
        btnPDF.setMnemonic('P');
        btnPDF.setText("Export as PDF");

        btnBack.setMnemonic('B');
        btnBack.setText("Back");

        jLabel1.setText("Please, select the document type you want to export your log to:");

        btnText.setIcon(new ImageIcon(getClass().getResource("/icons/details.gif"))); // NOI18N
        btnText.setMnemonic('T');
        btnText.setText("Export as Plain Text");

        btnWord.setIcon(new ImageIcon(getClass().getResource("/icons/msword.png"))); // NOI18N
        btnWord.setMnemonic('M');
        btnWord.setText("Export as MS Word");

        btnOpenOffice.setIcon(new ImageIcon(getClass().getResource("/icons/openoffice.png"))); // NOI18N
        btnOpenOffice.setMnemonic('O');
        btnOpenOffice.setText("Export as Open Office");

        // The layout must be set on the same container that was passed to the GroupLayout
        // constructor.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, every component sits in one parallel column between container gaps. The
        // buttons prefer 315 pixels but can stretch up to Short.MAX_VALUE, so they all widen to
        // the panel's width, and the label stretches too.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnBack, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addComponent(btnPDF, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addComponent(btnText, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addComponent(btnWord, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addComponent(btnOpenOffice, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addComponent(jLabel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Vertically, Back is at the top, then 18 pixels to the prompt, 25 pixels to the first
        // format button, and standard unrelated gaps between the buttons. The final container gap
        // can grow without limit, so extra height collects below the last button and the stack
        // stays at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(btnBack)
                    .addGap(18, 18, 18)
                    .addComponent(jLabel1)
                    .addGap(25, 25, 25)
                    .addComponent(btnPDF)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnText)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnWord)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnOpenOffice)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
}
