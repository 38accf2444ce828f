/*
 * Formats and paints JTable cells. Dates and times go through a shared DateFormatter2, null
 * becomes an empty string, and any other value uses toString. A cell holding a CellValue is
 * unwrapped and drawn with that value's own background, or as a check box when it asks for one.
 * Plain cells can instead get alternating row stripes when striping is turned on for this renderer
 * and not disabled application-wide.
 */
package com.talnerel.ui;

import java.awt.Color;
import java.awt.Component;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.DateFormatter2;

public class FormattedCellRenderer extends DefaultTableCellRenderer
{
    /**
     * The formatter and stripe colour are static, so every renderer instance shares them.
     */
    protected static DateFormatter2 formatter = new DateFormatter2();
    /**
     * Light grey with partial alpha, so the table's own background shows through the stripe.
     */
    protected static Color stripeColor = new Color( 235, 235, 235, 100 );
    /**
     * Read once when the class is initialized; a later change to the application setting does not
     * affect renderers until restart.
     */
    protected static boolean stripeDisabled = AppContext.getInstance().isStripeDisabled();

    /**
     * Off by default; a caller must call setStriped(true) on this renderer to get row stripes.
     */
    protected boolean striped = false;

    public void setStriped( boolean striped )
    {
        this.striped = striped;
    }

    @Override
    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean selected,
                                                    boolean focused,
                                                    int row,
                                                    int col )
    {

        CellValue cellValue = null;

        //  If the cell holds a CellValue, render its wrapped value
        //  and note whether it should be shown as a check box.

        boolean checkbox = false;

        if ( value instanceof CellValue )
        {
            cellValue = ( CellValue ) value;
            value = cellValue.getValue();
            checkbox = cellValue.isCheckBox();
        }

        // The superclass call sets this label's selection colours and font, and calls setValue,
        // which puts the formatted text in place before the branches below copy it.
        Component rendererComponent = super.getTableCellRendererComponent( table, value, selected, focused, row, col );

        if ( cellValue != null )
        {
            //  Plain values get the cell value's background unless selected;
            //  check box values are always rendered as a check box.

            if ( !checkbox && !selected )
            {
                // A new label is returned rather than recolouring this one, so the CellValue
                // background does not stick to the shared renderer for later cells.
                JLabel label = new JLabel( getText() );
                label.setForeground( getForeground() );
                label.setBackground( cellValue.getBackground() );
                label.setFont( getFont() );
                label.setOpaque( true );
                rendererComponent = label;
            }

            else if ( checkbox )
            {
                // The check box is used whether or not the row is selected, so it keeps the
                // CellValue background even in a selected row; it is ticked only when the value is
                // exactly Boolean.TRUE, and null or any other value leaves it clear.
                JCheckBox check = new JCheckBox();
                check.setForeground( getForeground() );
                check.setBackground( cellValue.getBackground() );
                check.setFont( getFont() );
                check.setSelected( Boolean.TRUE.equals( value ) );
                check.setOpaque( true );
                rendererComponent = check;
            }
        }
        else if( !stripeDisabled && striped && !selected && rendererComponent instanceof JLabel )
        {
            //  odd rows get a light stripe
            JLabel label = (JLabel) rendererComponent;
            // Row 1 and row 3 get the stripe, while row 0 and row 2 do not.
            if( row % 2 != 0 )
            {
                label.setBackground( stripeColor );
            }
            else
            {
                // DefaultTableCellRenderer.setBackground also records the colour as its unselected
                // background, so even rows must clear it with null, or a stripe set for the
                // previous odd row would carry over.
                label.setBackground( null );
            }
            rendererComponent = label;
        }

        return rendererComponent;
    }

    @Override
    protected void setValue( Object value )
    {
        setText( format( value ) );
    }

    /**
     * For example, null gives "" and the integer 42 gives "42"; only java.sql Timestamp, Time and
     * Date values use the date formatter.
     */
    public static String format( Object value )
    {
        return value instanceof Timestamp ? formatter.format( ( Timestamp ) value ) :
             value instanceof Time ? formatter.format( ( Time ) value ) :
             value instanceof Date ? formatter.format( ( Date ) value ) :
             value == null ? "" : value.toString();

    }
}
