/*
 * Modal dialog that hosts a FindPanel and exposes the user's choice through getResult: the
 * FindOptions built by the panel, or null when closed with Escape or the Close button. Both
 * constructors share one setup path, and close is the single exit used by the panel's buttons and
 * by the Escape key.
 */
package com.talnerel.find;

import com.talnerel.codec.FindOptions;
import com.talnerel.codec.Messages;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * 查找对话框，返回结果为FindOptions，取消时为null
 */
@SuppressWarnings("serial")
public class FindDialog extends JDialog {
	/**
	 * 查找面板
	 */
	private FindPanel panel;
	/**
	 * 查找选项
	 */
	private FindOptions result = null;
	/**
	 * 构造函数
	 */
	public FindDialog(Frame parent,FindOptions findOptions,String titleid){
		// The modal flag means setVisible(true) blocks the caller until close disposes the dialog.
		super(parent, Messages.getString(titleid), true);
		try {
			buildLayout(findOptions);
			this.pack();
			// Setting the size after pack replaces the packed size with a fixed 360 by 170.
			this.setSize(360, 170);
			this.setLocationRelativeTo(parent);
		} catch (Exception e) {
			// Layout failures are logged, not thrown, so the constructor still returns a dialog
			// that may be empty.
			String msg = "Error creating find dialog";
			MainApp.getLogger().log(Level.SEVERE, msg , e);
		}
	}
	/**
	 * 构造函数
	 */
	public FindDialog(Dialog parent,FindOptions findOptions,String titleid){
		super(parent, Messages.getString(titleid), true);
		try {
			buildLayout(findOptions);
			this.pack();
			this.setSize(360, 170);
			this.setLocationRelativeTo(parent);
		} catch (Exception e) {
			String msg = "Error creating find dialog";
			MainApp.getLogger().log(Level.SEVERE, msg, e);
		}
	}
	/**
	 * buildLayout
	 * @param findOptions 查找选项
	 */
	private void buildLayout(FindOptions findOptions){
		this.panel = new FindPanel(this,findOptions);
		this.setLayout(new BorderLayout());
		this.add(panel,BorderLayout.CENTER);
		// register the escape-key to close the window
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The keystroke fires on Escape release and counts as a cancel, leaving the result
				// null.
				close(null);
			}
		} ,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true) ,JComponent.WHEN_IN_FOCUSED_WINDOW);	
	}
	/**
	 * Stores the result before disposing, so getResult holds it once the modal wait returns.
	 */
	void close(FindOptions result){
		this.result = result;
		this.dispose();
	}
	public FindOptions getResult(){
		// Null until close receives non-null options, and null again after a cancel.
		return this.result;
	}

	
}
