/*
 * Edits two per-connection settings on a settings page: the query editor's default database,
 * stored under "qe_default_database", and a flag stored under "schemabrowser_def_database_bold".
 * buildUi lays out the controls, registers a connection listener and loads the current values
 * through reloadDatabases. Any change to the combo or check box calls updateButtonState, which
 * enables Update only while the controls differ from the stored settings. Pressing Update writes
 * them back through saveSettings. Connect and disconnect events for this panel's own connection
 * reload the combo so its contents match the connection state.
 */
package com.talnerel.ui.settings;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Database;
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

public class DatabaseDefaultsPanel extends BaseSettingsPanel
{
    private JButton updateButton;
    private ItemComboBox databaseCombo;
    private JCheckBox browserCheckBox;

    /**
     * buildUi runs after the superclass constructor, so it can read the connection field during
     * the first reload.
     */
    public DatabaseDefaultsPanel( ServerConnection connection )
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

        //  database combo

        c.gridwidth = 1;
        databaseCombo = new ItemComboBox();
        settingsPanel.add( new JLabel( Messages.get( "servercontentpanel_settings_default_database" ) ), c );
        // Once gridwidth is REMAINDER it stays set for the filler and the description label, so
        // each of them takes a full row of its own.
        c.gridwidth = GridBagConstraints.REMAINDER;
        settingsPanel.add( databaseCombo, c );
        // This filler takes the spare height between the combo row and the description text below
        // it.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        settingsPanel.add( new JPanel(), c );
        c.weighty = 0.01;
        c.fill = GridBagConstraints.HORIZONTAL;
        settingsPanel.add( new JLabel( Messages.get( "servercontentpanel_settings_default_database_desc" ) ), c );

        databaseCombo.addActionListener( new ActionListener()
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
        bold.add( new JLabel( Messages.get( "servercontentpanel_settings_schema_browser_bold" ) ), c );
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


        // gridwidth is still REMAINDER from the check-box row, so the two section panels and the
        // update panel stack as full-width rows.
        add( settingsPanel, c );
        add( bold, c );
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        // The empty label absorbs leftover height and pushes the update button panel to the
        // bottom.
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
                // Events are matched by identity, so connections other than this panel's own do
                // not reload the combo.
                if ( connection == DatabaseDefaultsPanel.this.connection )
                {
                    reloadDatabases();
                }
            }

            @Override
            public void onConnected( ServerConnection connection )
            {
                if ( connection == DatabaseDefaultsPanel.this.connection )
                {
                    reloadDatabases();
                }
            }
        };

        appContext.addConnectionListener( connectionListener );

        reloadDatabases();
    }

    /**
     * While disconnected the combo holds only the unavailable entry, which matches neither branch,
     * so the stored database is left as is and only the check-box flag is written.
     */
    protected void saveSettings()
    {
        if ( connection != null )
        {
            Object sel = databaseCombo.getSelectedItem();

            if ( defaultItem.equals( sel ) )
            {
                // Choosing the default entry stores an empty string; hasDatabaseChanged treats a
                // blank setting as that default entry again.
                connection.setSetting( "qe_default_database", "" );
            }
            else if ( sel instanceof Database )
            {
                Database db = ( Database ) sel;
                connection.setSetting( "qe_default_database", db.getName() );
            }

            Boolean use = browserCheckBox.isSelected();
            connection.setSetting( "schemabrowser_def_database_bold", use );
        }
        // Re-checking after the write disables Update, since the controls now match what was just
        // stored.
        updateButtonState();
    }

    protected void reloadDatabases()
    {
        // The combo is cleared on every reload, so it is rebuilt from the current connection state
        // rather than accumulating entries.
        databaseCombo.removeAllItems();
        databaseCombo.setEnabled( connection != null && connection.isConnected() );

        if ( connection != null && connection.isConnected() )
        {
            String sel = connection.getSetting( "qe_default_database" );
            // The default entry is always placed first, ahead of the real databases.
            databaseCombo.addItem( defaultItem );

            try
            {
                for ( Database info : ( List<Database> ) connection.getDatabases( false ) )
                {
                    databaseCombo.addItem( info );
                    // A database whose name equals the stored setting becomes the selection; if
                    // none matches, the stored name is not added to the list.
                    if ( StringUtils.isEqual( info.getName(), sel ) )
                    {
                        databaseCombo.setSelectedItem( info );
                    }
                }
            }
            catch ( Exception e )
            {
                // On failure the error is only logged, and the combo keeps the default entry plus
                // any databases added before the exception.
                MainApp.getLogger().log( Level.WARNING, "Error getting list of databases ", e );
            }
        }
        else
        {
            databaseCombo.addItem( unavailableItem );
        }

        // setSelected does not fire an ActionEvent, so the listener does not run here and the
        // button state is updated explicitly below.
        browserCheckBox.setSelected( connection != null && connection.getBooleanSetting( "schemabrowser_def_database_bold" ) );

        updateButtonState();
    }

    /**
     * Compares the selection with the stored setting as text. For example, a blank setting becomes
     * defaultItem and a selected default entry equals it, so the result is false. If the setting
     * is "sales" and the selected Database is named "sales", the result is also false.
     */
    private boolean hasDatabaseChanged()
    {
        if ( null == connection )
        {
            return false;
        }

        String def = connection.getSetting( "qe_default_database" );
        Object selected = databaseCombo.getSelectedItem();

        if ( StringUtils.isBlank( def ) )
        {
            def = defaultItem;
        }

        if ( selected instanceof Database )
        {
            selected = ( ( Database ) selected ).getName();
        }

        // Appending "" turns a null selection into the string "null" instead of throwing.
        return !StringUtils.isEqual( selected + "", def );
    }

    /**
     * The check-box comparison always runs; the combo is compared only while connected, because
     * otherwise it holds the unavailable entry.
     */
    private void updateButtonState()
    {

        boolean enableUpdate = false;

        if ( null != connection )
        {
            enableUpdate =
                    browserCheckBox.isSelected() !=
                    connection.getBooleanSetting( "schemabrowser_def_database_bold" );

            if ( connection.isConnected() && !enableUpdate )
            {
                enableUpdate = hasDatabaseChanged();
            }
        }

        updateButton.setEnabled( enableUpdate );
    }
}
