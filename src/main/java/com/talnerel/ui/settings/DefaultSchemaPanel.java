/*
 * Edits two per-connection settings on a settings page: the query editor's default schema, stored
 * under "qe_default_schema", and a flag stored under "schemabrowser_def_database_bold". That is
 * the same key DatabaseDefaultsPanel writes, so both panels read and write one stored flag.
 * buildUi builds the controls, registers a connection listener and fills the combo through
 * reloadSchemas. Changes in either control call updateButtonState, which enables Update only while
 * the controls differ from the stored settings. saveSettings writes them back, and connect or
 * disconnect events for this panel's own connection trigger a reload.
 */
package com.talnerel.ui.settings;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainApp;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultSchemaPanel extends BaseSettingsPanel
{
    private JButton updateButton;
    private ItemComboBox schemaCombo;
    private JCheckBox browserCheckBox;

    /**
     * buildUi runs after the superclass constructor, so the connection field is already available
     * for the first reload.
     */
    public DefaultSchemaPanel( ServerConnection connection )
    {
        super( connection );
        buildUi();
    }

    protected void buildUi()
    {
        JPanel settingsPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 2, 2, 2, 2 );

        settingsPanel.setBorder( BorderFactory.createTitledBorder( Messages.get( "commonui_query_editor" ) ) );

        //  schema combo

        c.gridwidth = 1;
        schemaCombo = new ItemComboBox();
        settingsPanel.add( new JLabel( Messages.get( "servercontentpanel_settings_default_schema" ) ), c );
        c.gridwidth = GridBagConstraints.REMAINDER;
        settingsPanel.add( schemaCombo, c );
        // With gridwidth left at REMAINDER, this filler and the description label each take a full
        // row, and the filler absorbs the spare height between them.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        settingsPanel.add( new JPanel(), c );
        c.weighty = 0.01;
        c.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel
                .add( new JLabel( Messages.get( "servercontentpanel_settings_default_schema_desc" ) ), c );

        schemaCombo.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                updateButtonState();
            }
        } );

        //  schema browser
        JPanel bold = new JPanel( new GridBagLayout() );
        // The constraints are reset before the check-box rows are built, because the previous
        // section left them in a different state.
        c.weightx = 1;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 2, 2, 2, 2 );
        bold.setBorder( BorderFactory.createTitledBorder( Messages.get( "commonui_schema_browser" ) ) );

        browserCheckBox = new JCheckBox();
        c.gridwidth = 1;
        bold.add( new JLabel( Messages.get( "servercontentpanel_settings_schema_browser_bold_schema" ) ),
                  c );
        c.gridwidth = GridBagConstraints.REMAINDER;
        bold.add( browserCheckBox, c );

        browserCheckBox.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                updateButtonState();
            }
        } );

        //  update button panel

        JPanel updatePanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 10, 10 ) );
        updateButton = new JButton( Messages.get( "commonui_update" ) );

        updatePanel.add( updateButton );

        updateButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                saveSettings();
            }
        } );

        //  compose panels

        setLayout( new GridBagLayout() );


        // gridwidth is still REMAINDER from the check-box row, so the sections and the update
        // panel stack as full-width rows.
        add( settingsPanel, c );
        add( bold, c );
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        // The empty label takes the leftover height, keeping the update button at the bottom.
        add( new JLabel(), c );
        c.weighty = 0.01;
        c.fill = GridBagConstraints.HORIZONTAL;

        add( updatePanel, c );

        AppContext appContext = AppContext.getInstance();

        connectionListener = new ConnectionListener()
        {
            @Override
            public void onConnecting( ServerConnection connection )
            {
            }

            @Override
            public void onDisconnecting( ServerConnection connection )
            {
            }

            @Override
            public void onDisconnected( ServerConnection connection )
            {
                // Only events whose connection is this panel's own, by identity, cause a reload.
                if ( connection == DefaultSchemaPanel.this.connection )
                {
                    reloadSchemas();
                }
            }

            @Override
            public void onConnected( ServerConnection connection )
            {
                if ( connection == DefaultSchemaPanel.this.connection )
                {
                    reloadSchemas();
                }
            }
        };

        appContext.addConnectionListener( connectionListener );

        reloadSchemas();
    }

    /**
     * While disconnected the selection is the unavailable entry, which matches neither branch, so
     * only the check-box flag is written.
     */
    protected void saveSettings()
    {
        if ( connection != null )
        {
            Object sel = schemaCombo.getSelectedItem();

            if ( defaultItem.equals( sel ) )
            {
                // The default entry is stored as an empty string, which hasSchemaChanged maps back
                // to defaultItem.
                connection.setSetting( "qe_default_schema", "" );
            }
            else if ( sel instanceof Schema )
            {
                Schema db = ( Schema ) sel;
                connection.setSetting( "qe_default_schema", db.getName() );
            }

            Boolean use = browserCheckBox.isSelected();
            // The flag uses the same key as DatabaseDefaultsPanel, so saving here also changes
            // what that panel shows after its next reload.
            connection.setSetting( "schemabrowser_def_database_bold", use );
        }
        // Re-checking against the values just written disables Update again.
        updateButtonState();
    }

    protected void reloadSchemas()
    {
        // Clearing first means each reload rebuilds the list from scratch for the current
        // connection state.
        schemaCombo.removeAllItems();
        schemaCombo.setEnabled( connection != null && connection.isConnected() );

        if ( connection != null && connection.isConnected() )
        {
            String sel = connection.getSetting( "qe_default_schema" );
            // The default entry always comes first, ahead of the real schemas.
            schemaCombo.addItem( defaultItem );

            try
            {
                for ( Schema info : ( List<Schema> ) connection.getSchemas( false ) )
                {
                    schemaCombo.addItem( info );
                    // A schema whose name equals the stored setting becomes the selection; a
                    // stored name with no matching schema is not added to the list.
                    if ( StringUtils.isEqual( info.getName(), sel ) )
                    {
                        schemaCombo.setSelectedItem( info );
                    }
                }
            }
            catch ( Exception e )
            {
                // On failure the error is only logged, and the combo keeps whatever entries were
                // added before the exception.
                MainApp.getLogger().log( Level.WARNING, "Error getting list of schemas ", e );
            }
        }
        else
        {
            schemaCombo.addItem( unavailableItem );
        }

        // setSelected fires no ActionEvent, so the button state is refreshed explicitly on the
        // next line.
        browserCheckBox.setSelected( connection != null && connection.getBooleanSetting( "schemabrowser_def_database_bold" ) );
        updateButtonState();
    }

    /**
     * A blank stored setting counts as the default entry, so if the setting is "" and the default
     * entry is selected, the result is false. A selected Schema is compared by name, so the
     * setting "public" with a selected schema named "public" also gives false.
     */
    private boolean hasSchemaChanged()
    {
        if ( null == connection )
        {
            return false;
        }

        String def = connection.getSetting( "qe_default_schema" );
        Object selected = schemaCombo.getSelectedItem();

        if ( StringUtils.isBlank( def ) )
        {
            def = defaultItem;
        }

        if ( selected instanceof Schema )
        {
            selected = ( ( Schema ) selected ).getName();
        }

        // Appending "" makes a null selection compare as the string "null" rather than throwing.
        return !StringUtils.isEqual( selected + "", def );
    }

    /**
     * The combo is compared only while connected, because otherwise it holds only the unavailable
     * entry.
     */
    private void updateButtonState()
    {
        boolean enableUpdate = false;

        if ( null != connection )
        {
            enableUpdate =
                    browserCheckBox.isSelected() !=
                    connection.getBooleanSetting( "schemabrowser_def_database_bold" );

            if ( connection.isConnected() && !enableUpdate ) // no point in checking if enableUpdate is already true
            {
                enableUpdate = hasSchemaChanged();
            }
        }

        updateButton.setEnabled( enableUpdate );
    }
}
