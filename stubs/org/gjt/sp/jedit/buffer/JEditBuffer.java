/*
 * STAND-IN for the jEdit buffer of the text area (see StandaloneTextArea): the Swing document of
 * its JTextArea, with read-only state and an undo history that can be limited or switched off.
 */
package org.gjt.sp.jedit.buffer;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class JEditBuffer {

	private JTextComponent text;
	private UndoManager undoManager = new UndoManager();

	public JEditBuffer(JTextComponent text) {
		this.text = text;
		text.getDocument().addUndoableEditListener(undoManager);
	}

	public void setReadOnly(boolean readOnly) {
		text.setEditable(!readOnly);
	}

	public void setUndoLimit(int limit) {
		undoManager.setLimit(limit);
	}

	public void disableUndoManager() {
		text.getDocument().removeUndoableEditListener(undoManager);
		undoManager.discardAllEdits();
	}
}
