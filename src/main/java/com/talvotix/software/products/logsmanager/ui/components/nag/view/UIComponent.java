/*
 * Swing panel for a purchase prompt on a white background. It holds a scrollable, read-only HTML
 * text area, a row of Buy Now, Continue and Activate buttons, and a logo image below them. Its
 * components are public fields, so other code can fill the text and attach button actions.
 * GroupLayout stretches the text area and the button row with the panel's width and gives any
 * extra height to the text area.
 */
package com.talvotix.software.products.logsmanager.ui.components.nag.view;

/**
 * UIComponent
 */
public class UIComponent extends javax.swing.JPanel {

    /**
     * Creates new UIComponent
     */
    public UIComponent() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the panel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        text = new javax.swing.JEditorPane();
        jPanel1 = new javax.swing.JPanel();
        btnBuyNow = new javax.swing.JButton();
        btnContinue = new javax.swing.JButton();
        btnActivate = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        // Sets a minimum size of 500 by 500 for containers that honour it.
        setMinimumSize(new java.awt.Dimension(500, 500));

        jLabel1.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/images/talvotix.png"))); // NOI18N

        // The HTML content type makes the pane render markup passed to setText, and turning off
        // editing keeps the pane display-only.
        text.setContentType("text/html"); // NOI18N
        text.setEditable(false);
        jScrollPane1.setViewportView(text);

        // The transparent button row lets the panel's white background show behind the buttons.
        jPanel1.setOpaque(false);

        btnBuyNow.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/credit_card2.png"))); // NOI18N
        // The mnemonics N, C and A let the keyboard trigger Buy Now, Continue and Activate.
        btnBuyNow.setMnemonic('N');
        btnBuyNow.setText("Buy Now"); // NOI18N
        jPanel1.add(btnBuyNow);

        btnContinue.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/go.png"))); // NOI18N
        btnContinue.setMnemonic('C');
        btnContinue.setText("Continue in Trial Mode"); // NOI18N
        jPanel1.add(btnContinue);

        btnActivate.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/key.png"))); // NOI18N
        btnActivate.setMnemonic('A');
        btnActivate.setText("Enter Activation Code"); // NOI18N
        jPanel1.add(btnActivate);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the text area, logo and button row share one column between container
        // gaps. The text area and button row start at 524 pixels and can grow without limit, while
        // the logo keeps its own width and aligns right.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING,
                                        javax.swing.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
                                        524, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Vertically, from the top: the text area, which takes all extra height starting from a
        // default of 376; an unrelated gap; the button row at its preferred height; a related gap;
        // then the logo. Both ends are padded by container gaps.
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 376,
                                Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addContainerGap())
        );
    }


    public javax.swing.JButton btnActivate;
    public javax.swing.JButton btnBuyNow;
    public javax.swing.JButton btnContinue;
    public javax.swing.JLabel jLabel1;
    public javax.swing.JPanel jPanel1;
    public javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JEditorPane text;
}
