/*
 * Shows a modal progress dialog while a snapshot container is written to a file by a background
 * task. The caller builds the dialog with the target file and then calls runSaveTask. That method
 * starts the write and hands the task a runnable that disposes the dialog, then blocks on the
 * modal dialog unless the write has already finished. Afterwards the caller reads getError for a
 * write failure and isCancelled for the Cancel button; the saved, error and cancelled fields carry
 * this state between the write, the button handler and the caller.
 */
package com.talnerel.snapshot;

import com.talnerel.codec.BackgroundTask;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class SaveSnapshotDialog extends JDialog
{
  /**
   * Holds the exception thrown by the write; it stays null when the write succeeds or has not run.
   */
  private Exception error = null;
  private File file;
  /**
   * Set only after SnapshotWriter.write returns without throwing; runSaveTask checks it to decide
   * whether to show the dialog at all.
   */
  private boolean saved = false;
  private boolean cancelled = false;
  protected Container snapshot;
  protected JProgressBar progressBar;
  protected JButton cancelButton;
  
  public SaveSnapshotDialog( Frame owner, Container snapshot, File f )
  {
  	// The third argument makes the dialog modal, so setVisible(true) in runSaveTask blocks until
  	// dispose is called.
  	super( owner, Messages.getString("compareschemadialog_savesnapshot_saving_snapshot"), true );
  	try
    {
      file = f;
      this.snapshot = snapshot;
  		initComponents();
  		pack();
  		setSize( new Dimension( 280, 150 ));
  		setLocationRelativeTo( owner );
    }
    catch (Exception e)
    {
      // Construction failures are only logged, so the caller still gets a dialog object, possibly
      // without its components.
      MainApp.getLogger().log( Level.SEVERE, "Error creating save snapshot dialog", e );    
    }
  }
  
  protected void initComponents()
  {
    cancelButton = new JButton( Messages.getString("adddriverdialog_cancelbutton") );
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Cancel records the flag for isCancelled and disposes the dialog, which also releases the
        // blocking modal setVisible call.
        cancelled = true;
        dispose();
      }
    });
    // top panel and progress bar
    JPanel outerCenterPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints();
  	// progress bar
    progressBar = new JProgressBar();
  	progressBar.setIndeterminate(true);
    gc.weightx = 1.0;
    gc.weighty = 0.01;
    gc.anchor = GridBagConstraints.NORTH;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets = new Insets( 2, 2, 2, 2 );
    // REMAINDER ends each row, so the label and the progress bar sit on separate rows.
    gc.gridwidth = GridBagConstraints.REMAINDER;
    outerCenterPanel.setBorder( BorderFactory.createEtchedBorder() );
    outerCenterPanel.add( new JLabel( Messages.getString("commonui_saving"), SwingConstants.CENTER ), gc );
    // NONE keeps the progress bar at its preferred width instead of stretching it across the
    // panel.
    gc.fill = GridBagConstraints.NONE;
    outerCenterPanel.add( progressBar, gc );
    
  	// bottom panel with buttons
    JPanel outerBottomPanel = new JPanel( new GridBagLayout() );
    gc.fill = GridBagConstraints.NONE;
    outerBottomPanel.add( cancelButton, gc );
    
    setLayout( new BorderLayout() );
    add( outerCenterPanel, BorderLayout.CENTER );
    add( outerBottomPanel, BorderLayout.SOUTH );
  }
  
  public Exception getError()
  {
  	return error;
  }

  private void saveSnapshot()
  {
    try 
    { 
      // Any exception from creating or running the writer is stored in error rather than
      // propagating out of the runnable.
      SnapshotWriter wr = new SnapshotWriter( snapshot, file.getAbsolutePath() );
      wr.write();  
      saved = true;
    }
    catch (Exception e )
    {
      error = e;
    }
  }
  
	public void runSaveTask()
	{
		try
		{
      BackgroundTask bt = new BackgroundTask(
      	new Runnable()
        {
          public void run()
          {
            saveSnapshot();
          } 
        }
      );
			bt.start
			( 
				new Runnable()
        { 
          public void run()
          { 
            dispose();
          } 
       	}
      );
      // If the write has already finished when start returns, the dialog is never shown; otherwise
      // this modal call blocks until the dispose runnable or Cancel closes it.
      if ( !saved )
      {
        super.setVisible( true );
      }
    }
    catch ( Exception e )
    {
    	MainApp.getLogger().log( Level.SEVERE, "Exception", e );				
		}
	}
  
  public boolean isCancelled()
  {
    return cancelled;
  }
  
}
