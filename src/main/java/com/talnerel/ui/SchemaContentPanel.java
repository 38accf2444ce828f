/*
 * Shows the tables of one Container (or its types, in read-only mode) in a filterable,
 * multi-select CheckableTable, with a toolbar and a right-click popup whose actions are handed to
 * controller.getActions() with the current selection. setSchema sets up the shared TableListFormat
 * and loads the rows, and refreshTables reloads them later with the same format. A
 * ConnectionListener on the AppContext singleton adds and removes rows as tables appear or go
 * away. The toolbar's enabled state is recomputed on each selection change through
 * updateButtonStates, and the popup's enabled state each time maybeShowPopup opens it.
 */
package com.talnerel.ui;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.panels.CheckableTable;
import com.talnerel.panels.IconFactory;
import com.talnerel.dialogs.CreateTableDialog;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.table.ColumnSizer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class SchemaContentPanel extends JPanel {

    /**
     * Owns the rows, the selection and the filter text field; every action reads its selection
     * rather than the row under the mouse.
     */
    private CheckableTable schemaTable = null;

    /**
     * Stays null until setSchema gets a non-null container, so most enable checks and loads guard
     * on it; setSchema compares it by reference.
     */
    protected Container schema = null;

    protected BrowserController controller = null;

    /**
     * Fixed at construction: it decides whether rows come from getTypes or getTables, whether the
     * editing buttons are laid out at all, and it disables most editing actions.
     */
    protected boolean readOnly = false;

    /**
     * One instance reused across schemas; setSchema resets its dynamic properties and dialect
     * before each load, while refreshTables keeps whatever the last setSchema left.
     */
    protected TableListFormat tableFormat = null;

    protected AppContext listenerHub;

    /* Most recently selected table in right-click popup. */
    protected Table popupRow = null;

    /* Popup menu */
    protected JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Their enabled flags are recomputed in maybeShowPopup just before the menu opens;
     * importMenuItem is instead set in updateButtonStates.
     */
    protected JMenuItem dropMenuItem, findNullMenuItem, importMenuItem, scriptMenuItem,
            codegenMenuItem, favoriteMenuItem, viewMenuItem, createMenuItem, findEmptyMenuItem;
    /* nested popup menu */
    protected JMenu sendToQueryMenu;
    /* Toolbar buttons */
    protected JButton refreshButton, createButton, dropButton, scriptButton, printButton,
            codegenButton;

    /**
     * After construction no container is set, so setSchema must be called before the table actions
     * have anything to work on. The script and codegen icons are loaded here, while the other
     * icons come from the caller.
     */
    public SchemaContentPanel( BrowserController controller, ImageIcon refreshIcon,
            ImageIcon createIcon, ImageIcon dropIcon, ImageIcon printIcon, boolean readOnly ) {
        this.controller = controller;

        /* Store readonly status */
        this.readOnly = readOnly;

        /* Load graphics */
        ImageIcon scriptIcon = IconFactory.getScriptIcon();
        ImageIcon codegenIcon = Messages.getIcon( "gen_code.gif" );

        listenerHub = AppContext.getInstance();

        // Keeps the rows in sync with table changes reported through the singleton hub, so rows
        // can change without refreshTables being called.
        listenerHub.addConnectionListener( new ConnectionListener() {
            public void tablesAdded( List tables ) {
                for ( Iterator it = tables.iterator(); it.hasNext(); ) {
                    Table table = (Table) it.next();

                    // A table is accepted if its own schema or that schema's parent equals the
                    // shown container, so a container one level above the schema still collects
                    // its tables.
                    if ( table.getSchema().equals( schema )
                            || table.getSchema().getParent().equals( schema ) ) {
                        // The containment check keeps a table reported twice from showing up as
                        // two rows.
                        if ( !schemaTable.containsObject( table ) )
                            schemaTable.addObject( table );
                    }
                }
            }

            // Removal does not check the schema: any table that is in the list is dropped from it.
            public void tableRemoved( Table table ) {
                if ( schemaTable.containsObject( table ) )
                    schemaTable.removeObject( table );
            }
        } );

        /* Build UI */
        setLayout( new BorderLayout() );

        JPanel buttonPanel = new JPanel( new GridBagLayout() );

        // Each Table feeds both its table name and its schema name to the filter, so the filter
        // text can match either one; other items add no strings.
        TextFilterator filterator = new TextFilterator() {
            public void getFilterStrings( List filterStrings, Object item ) {
                if ( ! ( item instanceof Table ) )
                    return;

                Table table = (Table) item;

                filterStrings.add( table.getTableName() );
                filterStrings.add( table.getSchema().getName() );
            }
        };
        
        
        tableFormat = new TableListFormat();
        
        // Overriding selectionChanged ties toolbar state to the selection, so buttons change as
        // rows are clicked or filtered.
        schemaTable = new CheckableTable(tableFormat, true,filterator , null ) {
            @Override
            public void selectionChanged() {
                updateButtonStates();
            }
        };
        
        // Multiple selection lets script, code generation and find-empty-tables act on several
        // tables at once, while the single-table actions check for exactly one.
        schemaTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        schemaTable.addMouseListener( new MouseAdapter() {
            // The popup check runs on both press and release because Swing platforms report the
            // popup trigger on different events; a press that is not a trigger clears popupRow.
            public void mousePressed( MouseEvent e ) {
                if ( false == maybeShowPopup( e ) ) {
                    popupRow = null;
                }
            }

            public void mouseReleased( MouseEvent e ) {
                maybeShowPopup( e );
            }

            // On a double click the object under the pointer is opened, and only if the table
            // returns a non-null object for that row.
            public void mouseClicked( MouseEvent e ) {
                Point p = e.getPoint();
                int row = schemaTable.rowAtPoint( p );
                if ( e.getClickCount() == 2 ) {
                    if(schemaTable.getObjectOnRow( row )!=null){
                       controller.showObject( schemaTable.getObjectOnRow( row ) );
                    }
                }
            }
        } );

        // applyStyle returns the button it styled, so the styled instance is the one stored and
        // wired up.
        refreshButton = ButtonStyles.applyStyle( new JButton( refreshIcon ) );
        refreshButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                refreshTables();
            }
        } );
        refreshButton.setToolTipText( Messages.getString(
                "schemacontentpanel_refresh_tables_button_tooltip" ) );
        createButton = ButtonStyles.applyStyle( new JButton( createIcon ) );

        createButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                createTable();
            }
        } );
        createButton.setToolTipText( Messages.getString(
                "schemacontentpanel_create_table_button_tooltip" ) );

        dropButton = ButtonStyles.applyStyle( new JButton( dropIcon ) );
        dropButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dropTable();
            }
        } );
        dropButton.setToolTipText( Messages.getString(
                "schemacontentpanel_drop_table_button_tooltip" ) );

        scriptButton = ButtonStyles.applyStyle( new JButton( scriptIcon ) );
        scriptButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                scriptTables();
            }
        } );
        scriptButton.setToolTipText( Messages.getString(
                "schemacontentpanel_script_table_button_tooltip" ) );

        codegenButton = ButtonStyles.applyStyle( new JButton( codegenIcon ) );
        codegenButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                generateCode();
            }
        } );
        codegenButton.setToolTipText( Messages.getString(
                "schemacontentpanel_codegen_table_button_tooltip" ) );

        printButton = ButtonStyles.applyStyle( new JButton( printIcon ) );
        printButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                printTable();
            }
        } );
        printButton.setToolTipText( Messages.getString(
                "schemacontentpanel_print_table_button_tooltip" ) );

        // The filter field belongs to schemaTable; only its width is forced to 150, and its
        // preferred height is kept.
        JTextField filterTextField = schemaTable.getFilterEditControl();

        Dimension ftftps = filterTextField.getPreferredSize();
        filterTextField.setPreferredSize( new Dimension( 150,
                (int) ftftps.getHeight() ) );

        // Each add takes the next grid column, so cells stay contiguous whether or not the editing
        // buttons are added: read-only puts the spacer at 2 and the field at 4, while editable
        // puts the spacer at 6 and the field at 8.
        int buttonCol = 0;

        buttonPanel.add( refreshButton, new GridBagConstraints( buttonCol++,
                0, 1, 1, .05, .3, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        buttonPanel.add( printButton, new GridBagConstraints( buttonCol++, 0,
                1, 1, .05, .3, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // In read-only mode these four buttons are still created and still have their enabled
        // state set, but they are never placed in the panel.
        if ( !readOnly ) {
            buttonPanel.add( createButton, new GridBagConstraints( buttonCol++,
                    0, 1, 1, .05, .3, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

            buttonPanel.add( dropButton, new GridBagConstraints( buttonCol++, 0,
                    1, 1, .05, .3, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

            buttonPanel.add( scriptButton, new GridBagConstraints( buttonCol++,
                    0, 1, 1, .05, .3, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

            buttonPanel.add( codegenButton, new GridBagConstraints(
                    buttonCol++, 0, 1, 1, .05, .3, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ) );
        }

        // This blank label is the only cell with weightx 1, so it takes the spare width and pushes
        // the filter label and field to the right edge.
        buttonPanel.add( new JLabel( "  " ), new GridBagConstraints(
                buttonCol++, 0, 1, 1, 1, .3, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        buttonPanel.add( new JLabel( Messages.getString( "commonui_filter" ) + " :" ),
                new GridBagConstraints( buttonCol++, 0, 1, 1, .05, .3,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // The last cell reads buttonCol without incrementing it, since nothing follows.
        buttonPanel.add( filterTextField, new GridBagConstraints( buttonCol,
                0, 1, 1, .05, .3, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        add( buttonPanel, BorderLayout.NORTH );
        add( new JScrollPane( schemaTable ), BorderLayout.CENTER );

        /* Create popup menu */
        createMenuItem = new JMenuItem( Messages.getString(
                "browsertree_popup_createtable" ) );
        createMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                createTable();
            }
        } );
        JMenuItem refreshMenuItem = new JMenuItem( Messages.getString(
                "schemacontentpanel_refresh_tables" ) );
        refreshMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                refreshTables();
            }
        } );
        favoriteMenuItem = new JMenuItem( Messages.getString(
                "browsertree_popup_addtofavorites" ) );
        favoriteMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                addToFavorites();
            }
        } );
        dropMenuItem = new JMenuItem( Messages.getString(
                "schemacontentpanel_drop_table_popup" ) );
        dropMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                dropTable();
            }
        } );
        findNullMenuItem = new JMenuItem( Messages.getString(
                "browsertree_popup_findnullcolumns" ) );
        findNullMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                findNullColumns();
            }
        } );
        findEmptyMenuItem = new JMenuItem( Messages.getString(
                "browsertree_popup_findemptytables" ) );
        findEmptyMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                findEmptyTables();
            }
        } );
        importMenuItem = new JMenuItem( Messages.getString(
                "browsertree_popup_importtable" ) );
        importMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                importTable();
            }
        } );
        scriptMenuItem = new JMenuItem( Messages.getString(
                "schemacontentpanel_script_table_popup" ) );
        scriptMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                scriptTables();
            }
        } );
        codegenMenuItem = new JMenuItem( Messages.getString(
                "schemacontentpanel_codegen_table_popup" ) );
        codegenMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                generateCode();
            }
        } );
        viewMenuItem = new JMenuItem( Messages.getString(
                "schemacontentpanel_view_table_popup" ) );
        viewMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                viewTable();
            }
        } );

        // Each item builds SQL text for the single selected table; the order of the add calls
        // below, not the order of creation, sets the menu order.
        sendToQueryMenu = new JMenu( Messages.getString(
                "browsertree_submenu_sendto_query" ) );

        JMenuItem sendMenuItem = new JMenuItem( "SELECT *" );
        sendMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendToQuery( "SELECT * FROM " );
            }
        } );

        JMenuItem sendMenuItemCount = new JMenuItem( "SELECT COUNT(*)" );
        sendMenuItemCount.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendToQuery( "SELECT COUNT(*) FROM " );
            }
        } );

        // The column list comes from the selected table; any exception is only logged at SEVERE,
        // so a failure sends nothing and shows no dialog.
        JMenuItem sendMenuItemColumns = new JMenuItem( "SELECT <Columns> " );
        sendMenuItemColumns.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                try {
                    sendToQuery( "SELECT " + getSingleSelection().getColumnList()
                            + " FROM " );
                } catch ( Exception ex ) {
                    MainApp.getLogger().log( Level.SEVERE, "Exception", ex );
                }
            }
        } );

        JMenuItem sendMenuItemDelete = new JMenuItem( "DELETE" );
        sendMenuItemDelete.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendToQuery( "DELETE FROM " );
            }
        } );

        JMenuItem sendMenuItemUpdate = new JMenuItem( "UPDATE" );
        sendMenuItemUpdate.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendUpdateToQuery();
            }
        } );

        JMenuItem sendMenuItemInsert = new JMenuItem( "INSERT" );
        sendMenuItemInsert.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendInsertToQuery();
            }
        } );

        JMenuItem sendMenuItemTruncate = new JMenuItem( "TRUNCATE TABLE" );
        sendMenuItemTruncate.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendToQuery( "TRUNCATE TABLE " );
            }
        } );

        JMenuItem sendMenuItemDrop = new JMenuItem( "DROP TABLE" );
        sendMenuItemDrop.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                sendToQuery( "DROP TABLE " );
            }
        } );

        sendToQueryMenu.add( sendMenuItemDelete );
        sendToQueryMenu.add( sendMenuItemDrop );
        sendToQueryMenu.add( sendMenuItemInsert );
        sendToQueryMenu.add( sendMenuItemUpdate );
        sendToQueryMenu.add( sendMenuItem );
        sendToQueryMenu.add( sendMenuItemCount );
        sendToQueryMenu.add( sendMenuItemColumns );
        sendToQueryMenu.add( sendMenuItemTruncate );

        // Separators group the popup into favorites, editing, search, refresh/view and the
        // send-to-query submenu.
        popupMenu.add( favoriteMenuItem );
        popupMenu.addSeparator();
        popupMenu.add( createMenuItem );
        popupMenu.add( dropMenuItem );
        popupMenu.add( importMenuItem );
        popupMenu.add( scriptMenuItem );
        popupMenu.add( codegenMenuItem );
        popupMenu.addSeparator();
        popupMenu.add( findNullMenuItem );
        popupMenu.add( findEmptyMenuItem );
        popupMenu.addSeparator();
        popupMenu.add( refreshMenuItem );
        popupMenu.add( viewMenuItem );
        popupMenu.addSeparator();
        popupMenu.add( sendToQueryMenu );
    }

    /**
     * Sends the statement text the table itself builds; the submenu is enabled only when exactly
     * one row is selected, and this depends on that.
     */
    private void sendUpdateToQuery() {
        Table table = getSingleSelection();
        controller.getActions().sendToQuery( table, table.getUpdateStatement(), false );
    }

    private void sendInsertToQuery() {
        Table table = getSingleSelection();
        controller.getActions().sendToQuery( table, table.getInsertStatement(), false );
    }

    /**
     * Appends the qualified name to the given prefix, for example "SELECT COUNT(*) FROM " followed
     * by the table's qualified name.
     */
    private void sendToQuery( String query ) {
        Table table = getSingleSelection();
        controller.getActions().sendToQuery( table, query + table.getQualifiedName(), false );
    }

    /**
     * Runs on each selection change. Single-table actions (send-to-query, import, drop) need
     * exactly one row, while script and codegen accept one or more. Drop and script also depend on
     * the dialect's supports checks. createButton is not set here because it does not depend on
     * the selection.
     */
    protected void updateButtonStates() {
        List selItems = schemaTable.getSelection();

        sendToQueryMenu.setEnabled( selItems.size() == 1 && !readOnly
                && schema != null );

        importMenuItem.setEnabled( selItems.size() == 1 && !readOnly
                && schema != null );

        scriptButton.setEnabled( selItems.size() >= 1 && ! readOnly 
                && schema.getDialect().supports(14) );

        codegenButton.setEnabled( selItems.size() >= 1 && ! readOnly );

        dropButton.setEnabled( selItems.size() == 1 && !readOnly
                && schema != null 
                && schema.getDialect().supports(18) );
    }

    /**
     * Returns null for zero rows or for several selected rows, and the first element only when
     * exactly one is selected.
     */
    private Table getSingleSelection() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() == 1 ) {
            return (Table) selItems.get( 0 );
        }

        return null;
    }

    /**
     * Passes the selected object to the controller as it is, and only for a single selection.
     */
    private void viewTable() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() == 1 ) {
            controller.showObject( selItems.get( 0 ) );
        }
    }

    /**
     * Prints the whole table widget; it does not depend on the selection.
     */
    protected void printTable() {
        controller.getActions().printTable( schemaTable );

    }

    /**
     * Acts only when exactly one row is selected; otherwise it does nothing.
     */
    private void addToFavorites() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() == 1 ) {
            Table table = (Table) selItems.get( 0 );
            controller.getActions().addToFavorites( table );
        }

    }

    /**
     * Hands the whole selection list to the controller together with the container's dialect; an
     * empty selection does nothing.
     */
    private void scriptTables() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() >= 1 ) {
            controller.getActions().scriptTables( schema.getDialect(),
                    selItems );
        }

    }

    /**
     * Same pattern as scriptTables: one or more selected rows plus the container's dialect.
     */
    private void generateCode() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() >= 1 ) {
            controller.getActions().generateCode( schema.getDialect(),
                    selItems );
        }
    }

    /**
     * Acts only when exactly one row is selected.
     */
    private void importTable() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() == 1 ) {
            Table table = (Table) selItems.get( 0 );
            controller.getActions().importTable( table );
        }
    }

    /**
     * Unlike the single-table actions, this accepts any non-empty selection and also guards
     * against a null list.
     */
    private void findEmptyTables() {
        List selTables = schemaTable.getSelection();

        if ( null == selTables || selTables.size() <= 0 )
            return;

        controller.getActions().findEmptyTables( selTables );
    }

    /**
     * Acts only when exactly one row is selected.
     */
    private void findNullColumns() {
        List selItems = schemaTable.getSelection();

        if ( selItems.size() == 1 ) {
            Table table = (Table) selItems.get( 0 );
            controller.getActions().findNullColumns( table );
        }
    }

    /**
     * Needs exactly one selected row and a confirmation. The row is not removed here; in this
     * class rows leave the list only through the connection listener, setSchema or refreshTables.
     */
    private void dropTable() {
        Table table = null;

        try {
            List selItems = schemaTable.getSelection();

            if ( selItems.size() == 1 ) {
                table = (Table) selItems.get( 0 );

                // Both strings are message keys for the confirmation text and title, not literal
                // text.
                int weatherToDrop = Dialogs.showConfirm(
                        this,
                        "schemacontentpanel_drop_table",
                        "schemacontentpanel_drop_table_title",
                        JOptionPane.YES_NO_OPTION );

                if ( weatherToDrop == JOptionPane.YES_OPTION ) {
                    // The wait cursor covers the blocking drop; the finally block puts the default
                    // cursor back on every path, including No, a failed drop or no selection.
                    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                    
                    table.drop();
                    
                    Dialogs.showMessage( this,
                            "schemacontentpanel_table_dropped",
                            "schemacontentpanel_table_dropped_title" );

                    // After a drop the selection moves to the first row, which also fires
                    // selectionChanged and updates the buttons.
                    schemaTable.selectFirstRow();
                }
            }
        } catch ( Exception e ) {
            Dialogs.showException( this, e, "schemacontentpanel_exception_dropping_table" );
        } finally {
            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
    }

    /**
     * The dialog's result is read after setVisible returns, and the list is reloaded only when it
     * reports that a table was created. Any exception, including one while building the dialog, is
     * shown in an error dialog.
     */
    private void createTable() {
        try {
            CreateTableDialog csd = new CreateTableDialog(
                    MainWindow.getFrame(),
                    schema.getDialect(), schema );

            csd.setVisible( true );

            if ( csd.isTableCreated() ) {
                refreshTables();
            }

        } catch ( Exception e ) {
            Dialogs.showException( this, e,
                    "schemacontentpanel_exception_creating_table_dialog" );
        }
    }

    /**
     * Passing the container already shown returns at once with no reload. Load errors are thrown
     * to the caller, whereas refreshTables reports them in a dialog.
     */
    public void setSchema( Container schema )
            throws Exception {
        if ( this.schema == schema )
            return;

        this.schema = schema;

        // Create depends only on the container and read-only mode, so it is set here once per
        // schema rather than on each selection change.
        createButton.setEnabled( !readOnly && this.schema != null
                && this.schema.getDialect().supports(19));

        schemaTable.clear();

        if ( null != schema ) {
            List tables;
            // Loads with false where refreshTables passes true; read-only mode lists types instead
            // of tables.
            if ( readOnly )
                tables = schema.getTypes(false);
            else
                tables = schema.getTables(false);

            schemaTable.clear();
            // The format's dynamic properties come only from the first table; with an empty list
            // this is skipped and the format keeps the previous schema's properties.
            if(tables.size()>0){
                Table table = (Table) tables.get( 0 );
                tableFormat.setDynamicProperties(table.getDynamicProperties());
            }
            tableFormat.setDialect(schema.getDialect());
            // The format must have its properties and dialect before rows are added, so the
            // columns are built for this container.
            schemaTable.setTableFormat(tableFormat );
            
            schemaTable.addAll( tables );
           
            // Sorting comparators are also taken from the first table's dynamic properties, and
            // are skipped when there are no rows.
            if(tables.size()>0){
                Table table = (Table) tables.get( 0 );
                schemaTable.setComparatorsFromDynamicProperties(table.getDynamicProperties(),3);
            }
            // Column widths are fitted to the panel's current width.
            ColumnSizer.packColumns(schemaTable, getWidth() );
        }

        // Runs even when the container is null, after the list has been cleared.
        schemaTable.selectFirstRow();
    }

    /**
     * Reloads using the format set by the last setSchema, without reconfiguring it; errors are
     * logged and shown, not thrown.
     */
    public void refreshTables() {

        try {
            schemaTable.clear();

            if ( null != schema ) {

                List tables;
                if ( readOnly )
                    tables = schema.getTypes(true);
                else
                    tables = schema.getTables(true);

                schemaTable.clear();
                
                schemaTable.addAll( tables );
                ColumnSizer.packColumns(schemaTable, getWidth() );
            }

            schemaTable.selectFirstRow();

        } catch ( Exception e ) {
            MainApp.getLogger().log( Level.SEVERE, "", e );

            Dialogs.showException( this, e,
                    "schemacontentpanel_error_loading_tables" );
        }
    }

    /**
     * Returns true only when the event is a popup trigger, so mousePressed leaves popupRow alone
     * in that case. A right click does not change the selection, so the items act on whatever rows
     * are already selected.
     */
    public boolean maybeShowPopup( MouseEvent e ) {
        if ( e.isPopupTrigger() ) {
            List selItems = schemaTable.getSelection();

            // Each item's enabled state is recomputed here just before showing, from the selection
            // size, read-only mode and the dialect's supports checks.
            createMenuItem.setEnabled( !readOnly && schema != null
                    && schema.getDialect().supports(19));
            dropMenuItem.setEnabled( selItems.size() == 1 && !readOnly
                    && schema != null
                    && schema.getDialect().supports(18));
            findNullMenuItem.setEnabled( selItems.size() == 1 && schema != null );
            findEmptyMenuItem.setEnabled( selItems.size() > 0 && schema != null );
            // Favorites needs only a single selection and ignores read-only mode and the
            // container.
            favoriteMenuItem.setEnabled( selItems.size() == 1 );

            scriptMenuItem.setEnabled( selItems.size() > 0 && !readOnly
                    && schema.getDialect().supports(14) );

            codegenMenuItem.setEnabled( selItems.size() > 0 && !readOnly );
            viewMenuItem.setEnabled( selItems.size() == 1 && !readOnly );

            // The coordinates come from the mouse event, so the menu opens at the click point
            // inside schemaTable.
            popupMenu.show( schemaTable, e.getX(), e.getY() );
            return true;
        }
        return false;
    }
}
