/*
 * Builds the search bar panel in one row: a labelled query field, a found counter, next and
 * previous buttons, a highlight-all toggle and a match-case checkbox. Every child widget is a
 * public field so the view can attach listeners and read or set state directly. The panel itself
 * holds no search logic.
 */
package com.talvotix.software.common.ui.widget.textsearch.view;

public class UIComponent extends javax.swing.JPanel {
	public javax.swing.JToggleButton highlightAllBtn;
	public javax.swing.JLabel jLabel1;
	public javax.swing.JLabel labelFound;
	public javax.swing.JCheckBox matchCaseCheckbox;
	public javax.swing.JButton nextBtn;
	public javax.swing.JButton previousBtn;
	public javax.swing.JTextField searchTextField;

	public UIComponent() {
		initComponents();
	}

	/**
	 * Creates every child widget first, because the GroupLayout groups below refer to all of them.
	 */
	private void initComponents() {

		searchTextField = new javax.swing.JTextField();
		nextBtn = new javax.swing.JButton();
		previousBtn = new javax.swing.JButton();
		highlightAllBtn = new javax.swing.JToggleButton();
		matchCaseCheckbox = new javax.swing.JCheckBox();
		labelFound = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();

		// A 5-pixel empty border on every side.
		setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Button icons are loaded from the classpath under /icons/textSearch.
		nextBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/textSearch/down.png"))); 
		nextBtn.setText("Next");
		nextBtn.setToolTipText("Find the next occurrence of the search phrase");

		previousBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/textSearch/up.png"))); 
		previousBtn.setText("Previous");
		previousBtn.setToolTipText("Find the previous occurrence of the search phrase");

		highlightAllBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/textSearch/highlighter.png"))); 
		// Starts selected, matching the model's default of highlighting all matches.
		highlightAllBtn.setSelected(true);
		highlightAllBtn.setText("Highlight all");
		highlightAllBtn.setToolTipText("Highlight all occurrences of the search phrase");

		matchCaseCheckbox.setText("Match case");

		// Initial counter text; the view replaces it with the real count after each search.
		labelFound.setText("Found: 0");

		// Ties the label to the query field so assistive tools associate the two.
		jLabel1.setLabelFor(searchTextField);
		jLabel1.setText("Search:");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Horizontally one sequential row. The label is fixed at 40 pixels, and the query field
		// prefers 137 but takes all spare width up to Short.MAX_VALUE. The other widgets keep
		// their preferred widths, with an 18-pixel gap before the counter.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(searchTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
						.addGap(18, 18, 18)
						.addComponent(labelFound)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(nextBtn)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(previousBtn)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(highlightAllBtn)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(matchCaseCheckbox)
						.addContainerGap())
				);
		// Vertically every widget shares one baseline-aligned row, and the query field is held at
		// its preferred height so it does not stretch.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(matchCaseCheckbox)
						.addComponent(highlightAllBtn)
						.addComponent(previousBtn)
						.addComponent(nextBtn)
						.addComponent(labelFound)
						.addComponent(jLabel1)
						.addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				);
	}
}
