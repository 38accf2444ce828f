/*
 * Shows two strings side by side in a modal dialog built around a read-only FileDiffPanel with its
 * end-of-line status bar. Both constructors do the same work for a Frame or a Dialog owner: build
 * the content, pack to preferred size, then have the window state manager restore bounds stored
 * under "diffdialog". saveWindowState writes those bounds back when the window is closed from its
 * frame.
 */
package com.talnerel.diffpanel;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This is a dialog wrapper around the FileDiffPanel.
 */
public class DiffDialog extends JDialog {

  public DiffDialog( final Frame parent, String leftText, String rightText, String leftTitle, String rightTitle ) {

    super( parent, Messages.getMessage("comparedatadialog_diffdialog_title"), true );

    // Any exception while building or sizing is logged rather than thrown, so the caller still
    // receives a dialog, possibly with partial content.
    try {
      initContent( parent, leftText, rightText , leftTitle, rightTitle);
      pack();
      // Restoring runs after pack, so stored bounds replace the packed size; the "diffdialog" key
      // must match the one used in saveWindowState.
      AppContext.getInstance().getWindowStateManager().restoreBounds( this, "diffdialog", 0.9, parent );

    } catch ( Exception e ) {
      MainApp.getInstance().log( Level.SEVERE, "Error creating comp diff dialog2", e );
    }
  }

  public DiffDialog( final Dialog parent, String leftText, String rightText, String leftTitle, String rightTitle ) {

    super( parent, Messages.getMessage("comparedatadialog_diffdialog_title"), true );

    try {
      initContent( parent, leftText, rightText , leftTitle, rightTitle);
      pack();
      AppContext.getInstance().getWindowStateManager().restoreBounds( this, "diffdialog", 0.9, parent );

    } catch ( Exception e ) {
      MainApp.getInstance().log( Level.SEVERE, "Error creating comp diff dialog2", e );
    }
  }

  private void initContent( Window parent, String leftText, String rightText, String leftTitle, String rightTitle ) {

    // Passes no extra toolbar buttons and shows the status bar; this constructor sets editable to
    // false, so no file selectors or run button appear.
    FileDiffPanel panel = new FileDiffPanel( parent, null, true );
    panel.setContents2( leftText, rightText, leftTitle, rightTitle );
    
    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add( panel, BorderLayout.CENTER );

    // Only the window-closing event saves bounds.
    this.addWindowListener( new WindowAdapter() {
      @Override
      public void windowClosing( WindowEvent e ) {

        saveWindowState();
      }
    } );

    // the ESCAPE key should close the dialog
    getRootPane().registerKeyboardAction( new ActionListener() {

      public void actionPerformed( ActionEvent e ) {

        dispose();
      }
    }, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, true ), JPanel.WHEN_IN_FOCUSED_WINDOW );

  }

  private void saveWindowState() {

    AppContext.getInstance().getWindowStateManager().saveBounds( "diffdialog", this );
  }

}
