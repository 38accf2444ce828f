/*
 * Base class for the panels that build and run a database-creation script. Each subclass supplies
 * getScript and execute, and may override validateInput and the preferred size. The constructor
 * only stores the connection and the options, and hasOptions reports whether options were given.
 */
package com.talnerel.createdb;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;

import javax.swing.JPanel;

public abstract class CreateDatabaseBasePanel extends JPanel{
    protected static final String NEWLINE = "\n";
    protected Database options = null;

    protected ServerConnection connection;
    protected String title = null;

    public CreateDatabaseBasePanel(ServerConnection conn, Database options) throws Exception{
        super();
        this.connection = conn;
        this.options = options;
    }

    abstract public boolean execute() throws Exception;


    protected void prepare() throws Exception {

    }

    abstract public String getScript();

    public boolean hasOptions(){
        return this.options != null;
    }

    public String getTitle(){
        return this.title;
    }

    public int getPreferredHeight(){
        return 300;
    }

    public int getPreferredWidth(){
        return 400;
    }

    /**
     * Does nothing here. A subclass throws from it to stop the dialog from leaving the creator
     * step.
     */
    public void validateInput() throws Exception{

    }

}
