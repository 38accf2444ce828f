/*
 * Builds the row of icon buttons above a FileDiffPanel and forwards each click to that panel: run
 * comparison, previous difference, next difference and find. The run button is added only when
 * showButtonPanel is true, and caller-supplied buttons are appended after find. The panel calls
 * setNavigationEnabled whenever its selection or contents change, so the arrow buttons reflect
 * whether another differing row exists in each direction.
 */
package com.talnerel.diffpanel;

import com.talnerel.codec.Messages;
import com.talnerel.panels.IconFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class DiffToolbar extends JPanel {

  protected JButton previousButton;
  protected JButton nextButton;
  protected JButton findButton;
  private JButton runButton;
  protected FileDiffPanel diffPanel;

  public DiffToolbar( final FileDiffPanel diffPanel, List buttonPanelItems, boolean showButtonPanel ) {

    super();

    this.diffPanel = diffPanel;

    ImageIcon icon = IconFactory.getRunIcon();

    // The run button is created even when it is not added, so the field is never null.
    runButton = new JButton( icon );
    runButton.setBorderPainted( false );
    runButton.setToolTipText( Messages.getMessage( "foldercompare_run_comparison" ) );
    runButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {

        DiffToolbar.this.diffPanel.runComparison();
      }

    } );

    previousButton = new JButton( IconFactory.getPreviousIcon() );
    previousButton.setBorderPainted( false );
    previousButton.setToolTipText( Messages.getMessage( "commonui_previous_difference" ) );
    previousButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {

        DiffToolbar.this.diffPanel.selectPreviousDifference();
      }

    } );

    nextButton = new JButton( IconFactory.getNextIcon() );
    nextButton.setBorderPainted( false );
    nextButton.setToolTipText( Messages.getMessage( "commonui_next_difference" ) );
    nextButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {

        DiffToolbar.this.diffPanel.selectNextDifference();
      }

    } );

    findButton = new JButton( IconFactory.getFindIcon() );
    findButton.setBorderPainted( false );
    findButton.setToolTipText( Messages.getMessage( "commonui_find" ) );
    findButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {

        DiffToolbar.this.diffPanel.showFindDialog();
      }

    } );

    // Left-aligned flow with a 4-pixel horizontal gap and no vertical gap; the order of the add
    // calls below is the order on screen.
    setLayout( new FlowLayout( FlowLayout.LEFT, 4, 0 ) );
    if ( showButtonPanel ) {
      add( runButton );
    }
    add( previousButton );
    add( nextButton );
    add( findButton );

    // A null list adds nothing; every element must be a JButton or the cast throws
    // ClassCastException. Their borders are turned off to match the built-in buttons.
    if ( null != buttonPanelItems ) {
      Iterator it = buttonPanelItems.iterator();
      while ( it.hasNext() ) {
        JButton button = ( JButton )it.next();
        button.setBorderPainted( false );
        add( button );
      }
    }
  }

  /**
   * Only the enabled state changes; both buttons stay visible, and find and run are never disabled
   * here.
   */
  void setNavigationEnabled( boolean enablePrevious, boolean enableNext ) {

    previousButton.setEnabled( enablePrevious );
    nextButton.setEnabled( enableNext );
  }
}
