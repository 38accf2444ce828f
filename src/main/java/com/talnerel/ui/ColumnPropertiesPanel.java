/*
 * Builds a read-only property sheet for one table column, one labelled row per property, using a
 * two-column GridBagLayout. Each call to showColumn throws away the previous rows and rebuilds the
 * sheet from the given table and column. Rows for identity, computed, persisted, enum values, set
 * values and comments appear only when table.getDatabase().supports reports the matching feature
 * code. Text values go into non-editable fields and flags into disabled check boxes. A trailing
 * filler panel keeps the rows packed at the top.
 */
package com.talnerel.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Table;

public class ColumnPropertiesPanel extends JPanel
{
    /**
     * The constructor only installs the layout and titled border; the panel stays empty until
     * showColumn is called.
     */
    public ColumnPropertiesPanel()
    {
        setLayout( new GridBagLayout() );
        setBorder( BorderFactory.createTitledBorder( Messages.get( "commonui_properties" ) ) );
    }

    public void showColumn( Table table, Column2 column )
    {
        // One constraints object is reused for every row: weightx 1 lets fields stretch sideways,
        // and the small weighty keeps rows from growing vertically until the final filler takes
        // the spare height.
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 2, 2, 2, 2 );
        c.gridwidth = GridBagConstraints.REMAINDER;

        // Removing every child first makes repeated calls replace the sheet instead of appending a
        // second set of rows under the first.
        removeAll();

        // If either argument is null, nothing is added, so the panel shows only its titled border.
        if ( table != null && column != null )
        {
            JTextField textField = new JTextField();

            // show table
            c.gridwidth = 1;
            // Each row places a label with gridwidth 1 and then its value with gridwidth
            // REMAINDER, which ends the grid row so the next label starts on a new line.
            add( new JLabel( Messages.get( "commonui_table" ) ), c );
            c.gridwidth = GridBagConstraints.REMAINDER;
            add( textField, c );
            // Fields are made non-editable and check boxes disabled because the panel only
            // displays properties and never writes them back.
            textField.setEditable( false );
            textField.setText( table.getName() );

            // show column
            textField = new JTextField();
            c.gridwidth = 1;
            add( new JLabel( Messages.get( "commonui_name" ) ), c );
            c.gridwidth = GridBagConstraints.REMAINDER;
            add( textField, c );
            textField.setEditable( false );
            textField.setText( column.getName() );

            //  set data type
            textField = new JTextField();
            c.gridwidth = 1;
            add( new JLabel( Messages.get( "commonui_data_type" ) ), c );
            c.gridwidth = GridBagConstraints.REMAINDER;
            add( textField, c );
            textField.setEditable( false );
            textField.setText( column.getDataType() );

            // optional rows are shown only when the database supports the feature
            if ( table.getDatabase().supports( 12 ) )
            {
                // set identity
                JCheckBox checkBox = new JCheckBox();
                c.gridwidth = 1;
                add( new JLabel( Messages.get( "commonui_identity" ) ), c );
                c.gridwidth = GridBagConstraints.REMAINDER;
                add( checkBox, c );
                checkBox.setEnabled( false );

                // If the identity lookup throws, the error is logged at SEVERE and the check box
                // stays unselected, so the remaining rows are still built.
                try
                {
                    checkBox.setSelected( table.isIdentity( column ) );
                }
                catch ( Exception e )
                {
                    MainApp.getLogger().log( Level.SEVERE, "Exception", e );
                }
            }

            // set nullable
            JCheckBox checkBox = new JCheckBox();
            c.gridwidth = 1;
            add( new JLabel( Messages.get( "commonui_nullable" ) ), c );
            c.gridwidth = GridBagConstraints.REMAINDER;
            add( checkBox, c );
            checkBox.setEnabled( false );
            // Nullable is shown for every database, unlike the feature-gated rows around it.
            checkBox.setSelected( column.getNullable().isNullable() );

            //  set default value
            textField = new JTextField();
            c.gridwidth = 1;
            add( new JLabel( Messages.get( "commonui_default" ) ), c );
            c.gridwidth = GridBagConstraints.REMAINDER;
            add( textField, c );
            textField.setEditable( false );
            textField.setText( column.getDefaultValue() );
            // Default value, computed text and comments are also set as tooltips, so a value wider
            // than its field can still be read in full.
            textField.setToolTipText( column.getDefaultValue() );

            // The computed-text and persisted rows sit inside this block, so neither appears
            // unless this feature check passes as well.
            if ( table.getDatabase().supports( 113 ) )
            {
                //  set is column computed
                checkBox = new JCheckBox();
                c.gridwidth = 1;
                add( new JLabel( Messages.get( "commonui_computed" ) ), c );
                c.gridwidth = GridBagConstraints.REMAINDER;
                add( checkBox, c );
                checkBox.setEnabled( false );
                checkBox.setSelected( column.isComputed() );

                // set computed text
                if ( column.isComputed() )
                {
                    textField = new JTextField();
                    c.gridwidth = 1;
                    add( new JLabel( Messages.get( "commonui_computed_text" ) ), c );
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    add( textField, c );
                    textField.setEditable( false );
                    textField.setText( column.getComputedText() );
                    textField.setToolTipText( column.getComputedText() );
                }

                // set persisted
                if ( column.isComputed() && table.getDatabase().supports( 114 ) )
                {
                    // Persisted is shown only for computed columns on databases passing both
                    // feature checks; for a non-computed column the row is omitted rather than
                    // shown unchecked.
                    checkBox = new JCheckBox();
                    c.gridwidth = 1;
                    add( new JLabel( Messages.get( "commonui_persisted" ) ), c );
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    add( checkBox, c );
                    checkBox.setEnabled( false );
                    checkBox.setSelected( column.isPersisted() );
                }

            }

            if ( table.getDatabase().supports( 70 ) )
            {
                // enum values
                textField = new JTextField();
                c.gridwidth = 1;
                add( new JLabel( Messages.get( "addcolumnpanel_enum_values_field" ) ), c );
                c.gridwidth = GridBagConstraints.REMAINDER;
                add( textField, c );
                textField.setEditable( false );
                textField.setText( column.getEnumValues() );
            }

            if ( table.getDatabase().supports( 120 ) )
            {
                // set values
                textField = new JTextField();
                c.gridwidth = 1;
                add( new JLabel( Messages.get( "addcolumnpanel_set_values_field" ) ), c );
                c.gridwidth = GridBagConstraints.REMAINDER;
                add( textField, c );
                textField.setEditable( false );
                textField.setText( column.getSetValues() );
            }

            if ( table.getDatabase().supports( 67 ) )
            {
                // set comment text
                textField = new JTextField();
                c.gridwidth = 1;
                add( new JLabel( Messages.get( "commonui_comments" ) ), c );
                c.gridwidth = GridBagConstraints.REMAINDER;
                add( textField, c );
                textField.setEditable( false );
                textField.setText( column.getComments() );
                textField.setToolTipText( column.getComments() );
            }

            // filler taking the remaining space
            c.weighty = 1;
            // The empty panel, with weighty 1 and fill BOTH, absorbs all leftover height so the
            // property rows stay at the top.
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1;
            add( new JPanel(), c );
        }

        // The children were replaced on a panel that may already be on screen, so layout must be
        // redone and the panel redrawn for the new rows to appear.
        revalidate();
        repaint();
    }

}
