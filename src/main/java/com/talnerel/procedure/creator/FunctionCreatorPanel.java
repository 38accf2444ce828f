/*
 * Builds a form for creating a database function and runs the resulting SQL. The constructor
 * builds the form through init: schema, name, return type and open-in-editor fields sit above an
 * argument panel, and the schema list is filled last. getSQL feeds the arguments, name, schema and
 * return type into a template generator for the "Function" object type. create runs that SQL,
 * shows a success message, refreshes the chosen schema and looks up the new function by its
 * entered name. check rejects only an empty name.
 */
package com.talnerel.procedure.creator;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseConnection;
import com.talnerel.hsqldb.Schema;
import com.talnerel.oraproceditor.creatorpanels.ArgumentPanel;
import com.talnerel.oraproceditor.creatorpanels.ProcedureTemplateGenerator;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class FunctionCreatorPanel extends CreatorPanel
{

    public FunctionCreatorPanel(Schema schema, Object obj)
        throws Exception
    {
        super(obj);
        openInEditorBox = null;
        schemaCombo = null;
        nameField = null;
        returnTypeCombo = null;
        currentSchema = schema;
        init();
    }

    protected void init()
        throws Exception
    {
        List list = currentSchema.getDatabase().getDataTypes();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        JPanel jpanel = new JPanel(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_function")));
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.01D;
        // These are GridBagConstraints constants: anchor 11 is NORTH and fill 2 is HORIZONTAL, so
        // the header rows stretch across the panel.
        gridbagconstraints.anchor = 11;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        gridbagconstraints.gridwidth = 1;
        schemaCombo = new ItemComboBox();
        jpanel.add(new JLabel(Messages.getString("commonui_schema")), gridbagconstraints);
        // A gridwidth of 0 is REMAINDER, so each field ends its row after its one-column label.
        gridbagconstraints.gridwidth = 0;
        jpanel.add(schemaCombo, gridbagconstraints);
        gridbagconstraints.gridwidth = 1;
        nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        jpanel.add(new JLabel(Messages.getString("commonui_name")), gridbagconstraints);
        gridbagconstraints.gridwidth = 0;
        jpanel.add(nameField, gridbagconstraints);
        returnTypeCombo = new ItemComboBox();
        gridbagconstraints.gridwidth = 1;
        jpanel.add(new JLabel(Messages.getString("procedure_creator_return_type")), gridbagconstraints);
        gridbagconstraints.gridwidth = 0;
        jpanel.add(returnTypeCombo, gridbagconstraints);
        // Every data type name the database reports becomes a return type choice; each element is
        // cast to String.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); returnTypeCombo.addItem((String)iterator.next()));
        returnTypeCombo.setSelectedItem(defaultReturnType());
        openInEditorBox = new JCheckBox();
        openInEditorBox.setSelected(true);
        gridbagconstraints.gridwidth = 1;
        jpanel.add(new JLabel(Messages.getString("procedure_creator_open_in_editor")), gridbagconstraints);
        gridbagconstraints.gridwidth = 0;
        jpanel.add(openInEditorBox, gridbagconstraints);
        // The argument panel gets the same data type list and the VARCHAR default as the return
        // type combo.
        argumentPanel = new ArgumentPanel(list, defaultReturnType(), true, "arg");
        setLayout(new GridBagLayout());
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.01D;
        add(jpanel, gridbagconstraints);
        // Fill 1 is BOTH; with weighty 1.0 against 0.01 for the header and separator, the argument
        // panel takes most of the extra height.
        gridbagconstraints.fill = 1;
        gridbagconstraints.weighty = 1.0D;
        add(argumentPanel, gridbagconstraints);
        gridbagconstraints.fill = 2;
        gridbagconstraints.weighty = 0.01D;
        // The 0 is SwingConstants.HORIZONTAL.
        add(new JSeparator(0), gridbagconstraints);
        // This runs last, after schemaCombo exists, and preselects the schema the panel was opened
        // from.
        loadSchemas();
    }

    private String defaultReturnType()
    {
        return "VARCHAR";
    }

    private void loadSchemas()
        throws Exception
    {
        List list = currentSchema.getDatabase().getSchemas(false);
        for(Iterator iterator = list.iterator(); iterator.hasNext(); schemaCombo.addItem((Schema)iterator.next()));
        schemaCombo.setSelectedItem(currentSchema);
    }

    public boolean isOpenInEditor()
    {
        return openInEditorBox.isSelected();
    }

    private String getFunctionName()
    {
        return nameField.getText();
    }

    private String getSchemaName()
    {
        // Appending "" turns the selection into text through its toString; a null selection gives
        // the text "null".
        return (new StringBuilder()).append(schemaCombo.getSelectedItem()).append("").toString();
    }

    private String getReturnType()
    {
        return (new StringBuilder()).append(returnTypeCombo.getSelectedItem()).append("").toString();
    }

    public boolean create()
        throws Exception
    {
        String s = getSQL();
        currentSchema.getDatabase().execute((Database)null, s);
        Dialogs.showMessage(this, "createfunctionpanel_create_successful", "commonui_success");
        // The schema chosen in the combo is refreshed, not currentSchema, because the function may
        // have been created in another schema.
        Schema schema = (Schema)schemaCombo.getSelectedItem();
        schema.refresh(true);
        // The lookup runs after refresh(true), so the refreshed schema is searched for the newly
        // entered name.
        createdFunction = schema.findFunction(getFunctionName());
        return true;
    }

    private String getTemplatePath()
    {
        return "/sql/postgres/proceditor/function/";
    }

    public String getSQL()
        throws Exception
    {
        ProcedureTemplateGenerator proceduretemplategenerator = new ProcedureTemplateGenerator(argumentPanel.getArgs(), getTemplatePath());
        proceduretemplategenerator.getHash().put("name", getFunctionName());
        proceduretemplategenerator.getHash().put("schema", getSchemaName());
        proceduretemplategenerator.getHash().put("returnType", getReturnType());
        // For example, name "f1", schema "public" and return type VARCHAR go into the hash before
        // the text is generated from the templates under getTemplatePath.
        return proceduretemplategenerator.generate(getObjectType());
    }

    private String getObjectType()
    {
        return "Function";
    }

    public void check()
        throws Exception
    {
        // Only the name is checked; the schema and return type selections are not validated here.
        if(StringUtils.isEmpty(getFunctionName()))
            throw Messages.bundleError("umessages", "createprocedurepanel_noname_exception");
        else
            return;
    }

    public DatabaseConnection getCreatedFunction()
    {
        // Stays null until create has run and the lookup has been made.
        return createdFunction;
    }

    private Schema currentSchema;

    private JCheckBox openInEditorBox;

    private JComboBox schemaCombo;

    private JTextField nameField;

    private ArgumentPanel argumentPanel;

    private JComboBox returnTypeCombo;

    private DatabaseConnection createdFunction;
}
