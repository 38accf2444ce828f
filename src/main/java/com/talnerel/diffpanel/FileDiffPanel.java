/*
 * Compares two texts line by line in two side-by-side lists, with navigation between differing
 * rows, text search, clipboard copy and an optional end-of-line status bar. setContents2 runs the
 * Diff library on both strings, fills one list model per side with the resulting FileLine rows and
 * feeds the two overview strips. Selecting a row on either side mirrors it to the other, stores it
 * in currentIndex and refreshes the toolbar arrows and the status bar. Navigation and search all
 * use one shared row index for both sides. In editable mode, file selectors and the toolbar's run
 * button let runComparison load two files from disk and pass them to setContents2.
 */
package com.talnerel.diffpanel;

import com.talnerel.codec.FileUtils;
import com.talnerel.codec.FindOptions;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ScrollSynchronizer;
import com.talnerel.codec.panels.files.FilePathField;
import com.talnerel.codec.panels.files.FileSelectorPanel;
import com.talnerel.find.FindDialog;
import com.talnerel.ui.Dialogs;
import com.qarks.util.Cancellable;
import com.qarks.util.files.diff.Diff;
import com.qarks.util.files.diff.FileDiffResult;
import com.qarks.util.files.diff.FileLine;
import com.qarks.util.files.diff.ParsedFile;
import com.qarks.util.files.diff.ui.FileOverview;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a UI component for comparing two arbitrary files of text.
 */
public class FileDiffPanel extends JPanel {

  /**
   * Last accepted find options; null until the first search, which makes findNext open the dialog
   * instead of searching.
   */
  private FindOptions searchQuery = null;
  private DiffToolbar toolbar;
  private JList leftList;
  private JList rightList;
  private DefaultListModel rightModel;
  private DefaultListModel leftModel;
  private FileOverview leftOverview;
  private FileOverview rightOverview;
  private JPanel leftPanel;
  private JPanel rightPanel;
  private FilePathField leftFileField;
  private FilePathField rightFileField;
  /**
   * Row index shared by both lists, -1 before any selection; next and previous difference and find
   * next all search relative to it.
   */
  private int currentIndex = -1;
  /**
   * Raw text last passed to setContents2, used by copy all rather than rebuilding it from the
   * rows.
   */
  private String leftText;
  private String rightText;
  private String leftTitle;
  private String rightTitle;
  private EolStatusPanel statusPanel;
  private Window owner;
  private boolean editable = false;
  private FileSelectorPanel leftFileSelector;
  private FileSelectorPanel rightFileSelector;

  /**
   * Variant with no preset files and editable false, so neither file selectors nor the run button
   * are shown.
   */
  public FileDiffPanel( final Window owner, List buttonPanelItems, final boolean showStatusPanel ) {

    this( owner, buttonPanelItems, showStatusPanel, null, null, false );
  }

  public FileDiffPanel( final Window owner, List buttonPanelItems, final boolean showStatusPanel, File leftFile, File rightFile, boolean editable ) {

    GridBagConstraints gbc = new GridBagConstraints();

    this.owner = owner;
    this.editable = editable;

    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets( 1, 1, 1, 1 );

    setLayout( new GridBagLayout() );

    // editable is passed as showButtonPanel, so the run button only appears in editable mode.
    toolbar = new DiffToolbar( this, buttonPanelItems, editable );
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0.01;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add( toolbar, gbc );

    // Selectors are created in both modes because runComparison reads them, but they are added to
    // the layout only when editable.
    leftFileSelector = new FileSelectorPanel( true, false );
    rightFileSelector = new FileSelectorPanel( false, false );

    // The file row reuses gbc, so it keeps the horizontal fill and small vertical weight set for
    // the toolbar row.
    if ( editable ) {
      JPanel filePanel = new JPanel( new GridBagLayout() );
      gbc.gridwidth = 1;
      filePanel.add( leftFileSelector, gbc );
      if ( null != leftFile ) {
        leftFileSelector.setFile( leftFile );
        leftFileSelector.refresh();
      }
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      filePanel.add( rightFileSelector, gbc );
      if ( null != rightFile ) {
        rightFileSelector.setFile( rightFile );
        rightFileSelector.refresh();
      }
      add( filePanel, gbc );
    }

    // Resets the constraints so the two list columns take all extra space, the right one ending
    // the row.
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;

    leftOverview = new FileOverview( false );
    leftModel = new DefaultListModel();
    leftList = new JList( leftModel );
    leftList.setCellRenderer( new FileLineCellRenderer() );
    leftPanel = new JPanel( new BorderLayout() );
    JScrollPane leftScrollpane = new JScrollPane( leftList );
    leftPanel.add( leftScrollpane, BorderLayout.CENTER );
    leftPanel.add( leftOverview, BorderLayout.EAST );
    // Path fields always exist because runComparison updates them, but are shown only when
    // editable.
    leftFileField = new FilePathField( leftFile );
    if ( editable ) {
      leftPanel.add( leftFileField, BorderLayout.SOUTH );
    }
    add( leftPanel, gbc );

    // Both press and release are forwarded because platforms differ on which of the two is flagged
    // as the popup trigger.
    leftList.addMouseListener( new MouseAdapter() {
      public void mousePressed( MouseEvent e ) {

        showPopupMenu( e, leftList );
      }

      public void mouseReleased( MouseEvent e ) {

        showPopupMenu( e, leftList );
      }
    } );

    gbc.gridwidth = GridBagConstraints.REMAINDER;

    rightOverview = new FileOverview( true );
    rightModel = new DefaultListModel();
    rightList = new JList( rightModel );
    rightList.setCellRenderer( new FileLineCellRenderer() );
    rightPanel = new JPanel( new BorderLayout() );
    JScrollPane rightScrollpane = new JScrollPane( rightList );
    rightPanel.add( rightScrollpane, BorderLayout.CENTER );
    rightPanel.add( rightOverview, BorderLayout.EAST );
    rightFileField = new FilePathField( rightFile );
    if ( editable ) {
      rightPanel.add( rightFileField, BorderLayout.SOUTH );
    }
    add( rightPanel, gbc );

    rightList.addMouseListener( new MouseAdapter() {
      public void mousePressed( MouseEvent e ) {

        showPopupMenu( e, rightList );
      }

      public void mouseReleased( MouseEvent e ) {

        showPopupMenu( e, rightList );
      }
    } );

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weighty = 0.01;
    statusPanel = new EolStatusPanel();
    if ( showStatusPanel ) {
      add( statusPanel, gbc );
    }

    new ScrollSynchronizer( leftScrollpane, rightScrollpane );

    // Selecting in either list runs onSelectionChanged, which copies the index to the other list,
    // so code elsewhere only selects on the left.
    leftList.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e ) {

        onSelectionChanged( true );
      }
    } );
    rightList.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e ) {

        onSelectionChanged( false );
      }
    } );
  }

  /**
   * Only the event that the platform flags as a popup trigger opens the menu, at the click point;
   * a new menu is built each time and bound to the clicked list.
   */
  public void showPopupMenu( MouseEvent evt, final JList list ) {

    if ( evt.isPopupTrigger() ) {
      JPopupMenu popmenu = new JPopupMenu();
      JMenuItem item = new JMenuItem( Messages.getMessage( "commonui_copy_selection" ) );
      item.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent ev ) {

          copySelectedLine( list );
        }
      } );
      JMenuItem item2 = new JMenuItem( Messages.getMessage( "commonui_copy_all" ) );
      item2.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent ev ) {

          copyAllText( list );
        }
      } );
      popmenu.add( item );
      popmenu.add( item2 );
      popmenu.show( list, evt.getX(), evt.getY() );
    }
  }

  /**
   * Copies the full raw text of the clicked side; any list other than leftList is treated as the
   * right side.
   */
  private void copyAllText( final JList list ) {

    String text = "";

    if ( list == leftList ) {
      text = leftText;
    }
    else {
      text = rightText;
    }
    StringSelection contents = new StringSelection( text );
    Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipBoard.setContents( contents, null );
  }

  /**
   * Copy selected content to the global clipboard
   */
  private void copySelectedLine( final JList list ) {

    // Copies the selected row's toString text, or an empty string when nothing is selected.
    Object selected = list.getSelectedValue();
    StringSelection contents = new StringSelection( ( selected == null ) ? "" : selected.toString() );
    Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
    clipBoard.setContents( contents, null );
  }

  public String getLeftText() {

    return leftText;
  }

  public String getRightText() {

    return rightText;
  }

  public String getLeftTitle() {

    return leftTitle;
  }

  public String getRightTitle() {

    return rightTitle;
  }

  /**
   * Replaces both sides at once. Titles become titled borders only when both are non-empty;
   * otherwise the existing borders stay as they are.
   */
  public void setContents2( final String textLeft, final String textRight, String leftTitle, String rightTitle ) {

    leftText = textLeft;
    rightText = textRight;
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;

    if ( !StringUtils.isEmpty( leftTitle ) && !StringUtils.isEmpty( rightTitle ) ) {
      leftPanel.setBorder( BorderFactory.createTitledBorder( leftTitle ) );
      rightPanel.setBorder( BorderFactory.createTitledBorder( rightTitle ) );
    }

    // Both models are emptied before the diff so rows from a previous comparison never remain.
    rightModel.clear();
    leftModel.clear();

    // The diff runs on the calling thread with a token that never reports cancellation, so the
    // call returns only after the whole comparison.
    final FileDiffResult fileDiffResult = Diff.format( Diff.diff( textLeft, textRight, new Cancellable() {
      public boolean isCancelled() {

        return false;
      }

      public void cancel() {

      }
    }, false ) );
    final ParsedFile leftFile = fileDiffResult.getLeftFile();
    final ParsedFile rightFile = fileDiffResult.getRightFile();

    for ( final FileLine fileLine : leftFile.getLines() ) {
      leftModel.addElement( fileLine );
    }
    for ( final FileLine fileLine : rightFile.getLines() ) {
      rightModel.addElement( fileLine );
    }

    leftOverview.setParsedFile( leftFile );
    rightOverview.setParsedFile( rightFile );

    // With rows present, the first differing row after currentIndex is selected if one exists;
    // otherwise row 0 is selected so the status bar shows the first line.
    if ( rightModel.size() > 0 ) {
      if ( findNextDifferenceIndex() >= 0 ) {
        selectNextDifference();
      }
      else {
        leftList.setSelectedIndex( 0 );
      }
    }

    // Refreshes the arrows even when nothing was selected, such as after an empty comparison.
    updateToolbar();

    // Register key stroke for find
    registerKeyboardAction(
        new ActionListener() {

          public void actionPerformed( ActionEvent e ) {

            showFindDialog();
          }
        },
        KeyStroke.getKeyStroke( KeyEvent.VK_F, ActionEvent.CTRL_MASK ),
        JPanel.WHEN_IN_FOCUSED_WINDOW );

    // Register key stroke for find next
    registerKeyboardAction(
        new ActionListener() {

          public void actionPerformed( ActionEvent e ) {

            findNext();
          }
        },
        KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ),
        JPanel.WHEN_IN_FOCUSED_WINDOW );

  }

  /**
   * Example: clicking right row 4 sets currentIndex to 4 and selects left row 4, which fires the
   * left listener once more with the same index.
   */
  private void onSelectionChanged( boolean isLeft ) {

    if ( isLeft ) {
      currentIndex = leftList.getSelectedIndex();
      rightList.setSelectedIndex( currentIndex );
    }
    else {
      currentIndex = rightList.getSelectedIndex();
      leftList.setSelectedIndex( currentIndex );
    }

    updateToolbar();

    // An unselected side gives an empty string and IGNORE, so with nothing selected on either side
    // the status bar is blanked.
    String leftString = leftList.getSelectedValue() == null ? "" : leftList.getSelectedValue().toString();
    String rightString = rightList.getSelectedValue() == null ? "" : rightList.getSelectedValue().toString();
    FileLine.EolType leftEolType = FileLine.EolType.IGNORE;
    FileLine.EolType rightEolType = FileLine.EolType.IGNORE;
    if ( leftList.getSelectedValue() instanceof FileLine ) {
      leftEolType = ( ( FileLine )leftList.getSelectedValue() ).getEolType();
    }
    if ( rightList.getSelectedValue() instanceof FileLine ) {
      rightEolType = ( ( FileLine )rightList.getSelectedValue() ).getEolType();
    }
    statusPanel.updateDisplay( leftString, rightString, leftEolType, rightEolType );
  }

  private void updateToolbar() {

    toolbar.setNavigationEnabled( findPreviousDifferenceIndex() != -1,
        findNextDifferenceIndex() != -1 );
  }

  /**
   * Scans the right model only, for any status other than 1. Example: currentIndex 2 and rows 3 to
   * 5 with statuses 1, 1, 3 returns 5; no match returns -1.
   */
  private int findNextDifferenceIndex() {

    for ( int i = currentIndex + 1; i < rightModel.size(); i++ ) {
      if ( ( ( FileLine )rightModel.get( i ) ).getStatus() != 1 ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Mirror of findNextDifferenceIndex, scanning backwards from the row before currentIndex down to
   * 0.
   */
  private int findPreviousDifferenceIndex() {

    for ( int i = currentIndex - 1; i >= 0; i-- ) {
      if ( ( ( FileLine )rightModel.get( i ) ).getStatus() != 1 ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Bound to F3: continues one row past the current one, or opens the find dialog when no search
   * has been made yet.
   */
  void findNext() {

    if ( null == searchQuery ) {
      showFindDialog();
    }
    else {
      findFrom( ( currentIndex + 1 ) );
    }
  }

  void showFindDialog() {

    // Does nothing when there are no rows to search.
    if ( rightModel.getSize() < 1 ) {
      return;
    }

    FindDialog dialog = null;
    // An owner that is not a Frame is treated as a Dialog for the find window.
    if ( owner instanceof Frame ) {
      dialog = new FindDialog( ( Frame )owner, searchQuery, "commonui_find" );
    }
    else {
      dialog = new FindDialog( ( Dialog )owner, searchQuery, "commonui_find" );
    }

    dialog.setVisible( true );
    FindOptions params = dialog.getResult();
    // The result is read after setVisible returns; a null result leaves the previous query and the
    // selection unchanged.
    if ( null != params ) {
      searchQuery = params;
      // A new search starts at the current row itself, so a match on the selected row is found;
      // find next starts one row later.
      findFrom( currentIndex );
    }

  }

  /**
   * Scans forward from index, with negatives clamped to 0, to the last row without wrapping
   * around. Selecting on the left moves both lists through the selection listener; no match shows
   * a message and leaves the selection as it was.
   */
  protected void findFrom( int index ) {

    boolean found = false;
    if ( index < 0 ) {
      index = 0;
    }

    while ( ( !found ) && ( index < rightModel.getSize() ) ) {
      found = matchesAt( searchQuery, index );
      if ( !found ) {
        index++;
      }
    }

    if ( found ) {
      leftList.setSelectedIndex( index );
      leftList.ensureIndexIsVisible( index );
      rightList.ensureIndexIsVisible( index );

    }
    else {
      Dialogs.showMessage( owner, "diffpanel_cannot_find_string",  "commonui_not_found" );
    }
  }

  /**
   * Tests the right row first, then the left, each by its string form; a match on either side
   * counts.
   */
  protected boolean matchesAt( FindOptions searchQuery2, int index ) {

    String right = rightModel.get( index ) + "";
    String left = leftModel.get( index ) + "";

    boolean matches = StringUtils.matches( right, searchQuery2.getText(), searchQuery2.getOptions() );
    if ( !matches ) {
      matches = StringUtils.matches( left, searchQuery2.getText(), searchQuery2.getOptions() );
    }

    return matches;
  }

  /**
   * No change when no differing row follows the current one; otherwise both lists scroll to show
   * it.
   */
  void selectNextDifference() {

    int next = findNextDifferenceIndex();
    if ( next != -1 ) {
      leftList.setSelectedIndex( next );
      leftList.ensureIndexIsVisible( next );
      rightList.ensureIndexIsVisible( next );
    }
  }

  /**
   * Checks run in order: left path, right path, left exists, left is a file, right exists, right
   * is a file. The first failure shows a message, clears only that side's selector and returns.
   */
  void runComparison() {

    String leftPath = leftFileSelector.getFilePath();
    String rightPath = rightFileSelector.getFilePath();

    if ( StringUtils.isEmpty( leftPath ) ) {
      Dialogs.showMessage( this, "foldercompare_no_source_file_specified",  "commonui_error" );
      leftFileSelector.clear();
      return;
    }
    if ( StringUtils.isEmpty( rightPath ) ) {
      Dialogs.showMessage( this, "foldercompare_no_destination_file_specified",  "commonui_error" );
      rightFileSelector.clear();
      return;
    }
    File leftFile = new File( leftPath );
    File rightFile = new File( rightPath );
    if ( !leftFile.exists() ) {
      Dialogs.showMessage( this, "foldercompare_no_source_file",  "commonui_error" );
      leftFileSelector.clear();
      return;
    }
    if ( !leftFile.isFile() ) {
      Dialogs.showMessage( this, "foldercompare_is_not_file", "commonui_error", leftFile.getAbsolutePath() );
      leftFileSelector.clear();
      return;
    }
    if ( !rightFile.exists() ) {
      Dialogs.showMessage( this, "foldercompare_no_destination_file",  "commonui_error" );
      rightFileSelector.clear();
      return;
    }
    if ( !rightFile.isFile() ) {
      Dialogs.showMessage( this, "foldercompare_is_not_file", "commonui_error", rightFile.getAbsolutePath() );
      rightFileSelector.clear();
      return;
    }

    leftFileField.setFile( leftFile );
    rightFileField.setFile( rightFile );

    leftFileSelector.refresh();
    rightFileSelector.refresh();

    // A read failure is shown in a dialog and the previous comparison stays on screen; null titles
    // leave the panel borders unchanged.
    try {
      String leftContents = FileUtils.read( leftFile );
      String rightContents = FileUtils.read( rightFile );
      setContents2( leftContents, rightContents, null, null );
    } catch ( Exception e ) {
      Dialogs.showException( this, e, "commonui_error" );
    }
  }

  /**
   * No change when no differing row precedes the current one.
   */
  void selectPreviousDifference() {

    int prev = findPreviousDifferenceIndex();
    if ( prev != -1 ) {
      leftList.setSelectedIndex( prev );
      leftList.ensureIndexIsVisible( prev );
      rightList.ensureIndexIsVisible( prev );
    }
  }

}
