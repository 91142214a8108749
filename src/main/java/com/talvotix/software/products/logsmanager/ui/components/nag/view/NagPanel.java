/*
 * Swing panel for the trial reminder: a banner image on a red background across the top and a row
 * of three buttons across the bottom. It only lays out components; View attaches the button
 * actions through the public fields.
 */
package com.talvotix.software.products.logsmanager.ui.components.nag.view;

/**
 * NagPanel
 */
public class NagPanel extends javax.swing.JPanel {

    /**
     * Creates new NagPanel
     */
    public NagPanel() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the panel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        btnContinue = new javax.swing.JButton();
        btnRegister = new javax.swing.JButton();
        btnActivate = new javax.swing.JButton();

        // The panel and the label share the same red background, so the banner area blends with
        // the panel behind it.
        setBackground(new java.awt.Color(255, 0, 0));
        setLayout(new java.awt.BorderLayout());

        jLabel1.setBackground(new java.awt.Color(255, 0, 0));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/images/nag-1.png"))); // NOI18N
        add(jLabel1, java.awt.BorderLayout.PAGE_START);

        // The empty border gives the button row 10 pixels of space above and below and 1 pixel at
        // each side.
        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 1, 10, 1));

        btnContinue.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/go.png"))); // NOI18N
        // The mnemonics C, R and A let the keyboard trigger Continue, Register and Activate
        // respectively.
        btnContinue.setMnemonic('C');
        btnContinue.setText("Continue in Trial Mode"); // NOI18N
        jPanel1.add(btnContinue);

        btnRegister.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/credit_card2.png"))); // NOI18N
        btnRegister.setMnemonic('R');
        btnRegister.setText("Register Now"); // NOI18N
        jPanel1.add(btnRegister);

        btnActivate.setIcon(
                new javax.swing.ImageIcon(getClass().getResource("/icons/key.png"))); // NOI18N
        btnActivate.setMnemonic('A');
        btnActivate.setText("Enter Activation Code..."); // NOI18N
        jPanel1.add(btnActivate);

        // The button row goes to PAGE_END and the banner to PAGE_START, which leaves the center of
        // the BorderLayout empty.
        add(jPanel1, java.awt.BorderLayout.PAGE_END);
    }


    /**
     * Public so View can attach listeners.
     */
    public javax.swing.JButton btnActivate;
    public javax.swing.JButton btnContinue;
    public javax.swing.JButton btnRegister;
    public javax.swing.JLabel jLabel1;
    public javax.swing.JPanel jPanel1;
}
