/*
 * Paints each FileLine row of the diff lists: the background color is chosen by the line's status,
 * tabs are shown as spaces, and a black outline marks the selected row instead of the default
 * selection colors. Rows with a negative index are drawn as a gray dash. One renderer component is
 * reused for every row, so each call sets both background and text for the row being drawn.
 */
package com.talnerel.diffpanel;

import com.talnerel.codec.StringUtils;
import com.qarks.util.files.diff.FileLine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The List cell renderer used to format the display of each FileLine
 */
public class FileLineCellRenderer extends DefaultListCellRenderer {

  private static final Color blueColor = new Color( 134, 156, 234 );
  private static final Color yellowColor = new Color( 253, 217, 51 );
  private static final Color greenColor = new Color( 148, 245, 152 );
  private static final Color creamColor = new Color( 248, 245, 226 );
  /**
   * Selection state from the most recent call, read by paint when that row is drawn.
   */
  private boolean selected;

  public FileLineCellRenderer() {

    setOpaque( true );
  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {

    // The superclass method is not called, so the default selection highlight is never applied and
    // the outline in paint is the only selection marker.
    selected = isSelected;
    if ( value instanceof FileLine ) {
      FileLine line = ( FileLine )value;

      if ( line.getIndex() > -1 ) {
        switch ( line.getStatus() ) {
          case -1:
            setBackground( creamColor );
            break;
          case 2:
            setBackground( blueColor );
            break;
          case 3:
            setBackground( yellowColor );
            break;
          case 4:
            setBackground( greenColor );
            break;
          case 5:
            setBackground( creamColor );
            break;
          default:
            setBackground( Color.white );
            break;
        }

        // Example: "a\tb" is shown as "a b".
        String text = line.getContent().replaceAll( "\t", " " );
        if ( StringUtils.isEmpty( text ) ) {
          text = " "; // this prevents the row from collapsing to zero height
        }
        setText( text );

      }
      else {
        setBackground( Color.lightGray );
        setText( "-" );
      }
    }

    return this;
  }

  @Override
  public void paint( Graphics g ) {

    super.paint( g );

    if ( selected ) {
      g.setColor( Color.BLACK );
      // Inset by 2 so the right and bottom edges fall inside the cell.
      g.drawRect( 0, 0, getWidth() - 2, getHeight() - 2 );
    }
  }
}
