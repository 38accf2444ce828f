/*
 * Settings page for how imported data is parsed. It covers date-time, date, time and number
 * patterns, string quoting with its quote characters, a binary prefix option, and the text taken
 * as true and false. Construction creates the two boolean fields, builds seven titled sections on
 * one shared GridBagConstraints, loads the stored values and only then attaches the radio-button
 * listeners. Those listeners and loadSettings keep the quote-character field and the binary-prefix
 * field enabled only while their option is chosen. validateSettings throws the first localized
 * error it finds, and save writes each widget back under the key that loadSettings read.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.QuickHelpButton;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel for import data formats
 */
public class ImportSettingsPanel extends SettingsPanel {
	/**
	 * Paired with noPrefixButton in one ButtonGroup. Its selected state is stored under
	 * import_binary_uppercase and enables binaryPrefixField.
	 */
	protected JRadioButton removePrefixButton;
    protected JRadioButton noPrefixButton;
    /**
     * Enabled only while removePrefixButton is selected, yet it is still loaded, saved and
     * required to be non-blank whichever option is chosen.
     */
    protected ValidatedTextField binaryPrefixField;
    protected JTextField dateTimeFormatField;
    protected JTextField dateFormatField;
    protected JTextField timeFormatField;
    protected JTextField numberFormatField;
    /**
     * Paired with unquotedStringButton. While it is selected, quoteCharField is enabled and must
     * be non-blank.
     */
    protected JRadioButton quotedStringButton;
    protected JRadioButton unquotedStringButton;
    protected JTextField quoteCharField;
    private ValidatedTextField trueValueField;
    private ValidatedTextField falseValueField;

    public ImportSettingsPanel() {
    	// These fields must exist before buildUi adds them to the boolean section. Adding a null
    	// component would throw, and the panel would be left half built with only the log entry to
    	// show for it.
    	trueValueField=new ValidatedTextField(new BoundedTextDocument(1,255,false));
    	falseValueField=new ValidatedTextField(new BoundedTextDocument(1,255,false));
        try {
           buildUi();
        }
        catch (Exception ex) {
			MainApp.getLogger().log(Level.SEVERE, "Error initializing import panel",ex);
		}
    }

    
    /**
     * Sections are built in the order date-time, time, date, string, binary, number, boolean, but
     * their position on the page comes from the gridy values set near the end.
     */
    private void buildUi() {
        JPanel panel;
        JPanel panel1;
        JPanel panel2;
        JPanel panel3;
        JPanel panel4;
        JPanel panel5;
        JPanel panel6;
        ButtonGroup group;
        ButtonGroup group2;
    	GridBagConstraints gridBagConstraints;
        
        // The same constraints object serves every section, which is why most sections open by
        // resetting weightx, weighty, anchor, fill, gridwidth and insets.
        gridBagConstraints=new GridBagConstraints();
            
        panel=new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_datetime_format")));
        panel.setLayout(new GridBagLayout());

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.weighty=0.01;
        gridBagConstraints.anchor=GridBagConstraints.EAST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth=1;
        gridBagConstraints.insets=new Insets(2,2,2,2);
        
        dateTimeFormatField=new JTextField();
        panel.add(new JLabel(Messages.getMessage("commonui_datetime_format")),gridBagConstraints);
        // The text field takes weightx 1.00 against 0.10 for its label and help button, so it gets
        // most of the row's spare width.
        gridBagConstraints.weightx=1.00;
        panel.add(dateTimeFormatField,gridBagConstraints);

        gridBagConstraints.weightx=0.10;
        // REMAINDER closes the row at the help button. The following sections reset gridwidth to 1
        // before their first cell.
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel.add(new QuickHelpButton(this, "quickhelp_dateformat"),gridBagConstraints);

        panel1=new JPanel(new GridBagLayout());
        panel1.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_time_format")));
        panel1.setLayout(new GridBagLayout());

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.weighty=0.01;
        gridBagConstraints.anchor=GridBagConstraints.EAST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth=1;
        gridBagConstraints.insets=new Insets(2,2,2,2);
        
        timeFormatField=new JTextField();
        panel1.add(new JLabel(Messages.getMessage("commonui_time_format")),gridBagConstraints);
        gridBagConstraints.weightx=1.00;
        panel1.add(timeFormatField,gridBagConstraints);

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel1.add(new QuickHelpButton(this, "quickhelp_dateformat"),gridBagConstraints);

        panel2=new JPanel(new GridBagLayout());
        panel2.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_date_format")));
        panel2.setLayout(new GridBagLayout());

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.weighty=0.01;
        gridBagConstraints.anchor=GridBagConstraints.EAST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth=1;
        gridBagConstraints.insets=new Insets(2,2,2,2);
        
        dateFormatField=new JTextField();
        panel2.add(new JLabel(Messages.getMessage("commonui_date_format")),gridBagConstraints);
        gridBagConstraints.weightx=1.00;
        panel2.add(dateFormatField,gridBagConstraints);

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel2.add(new QuickHelpButton(this, "quickhelp_dateformat"),gridBagConstraints);

        panel3=new JPanel(new GridBagLayout());
        panel3.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_string_format")));
        panel3.setLayout(new GridBagLayout());

        quotedStringButton=new DefaultRadioButton();
        unquotedStringButton=new AlternateRadioButton();
        group=new ButtonGroup();
        group.add(quotedStringButton);
        group.add(unquotedStringButton);
        
        quoteCharField=new JTextField();
  
        // weightx is still 0.10 from the date section's help button, so the label and both radio
        // buttons stay narrow.
        gridBagConstraints.anchor=GridBagConstraints.EAST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth=1;
        gridBagConstraints.insets=new Insets(2,2,2,2);
        panel3.add(new JLabel(Messages.getMessage("settingspanel_import_quote_strings")),gridBagConstraints);
        // Unquoted is added before quoted, so it appears to the left.
        panel3.add(unquotedStringButton,gridBagConstraints);        
        panel3.add(quotedStringButton,gridBagConstraints);
        
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx=1.0;
        // A blank label with weightx 1.0 separates the radio buttons from the quote-character
        // label and field.
        panel3.add(new JLabel("  "),gridBagConstraints);        
        
        gridBagConstraints.anchor=GridBagConstraints.WEST;
        gridBagConstraints.weightx=0.1;
        gridBagConstraints.fill=GridBagConstraints.NONE;
        panel3.add(new JLabel(Messages.getMessage("settingspanel_export_quote_chars")),gridBagConstraints);
                
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx=1.0;
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel3.add(quoteCharField,gridBagConstraints);
        
        panel4=new JPanel(new GridBagLayout());
        panel4.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("importdatadialog_binary_format")));
        panel4.setLayout(new GridBagLayout());

        removePrefixButton=new JRadioButton(Messages.getMessage("importdatadialog_remove_prefix"));
        noPrefixButton=new JRadioButton(Messages.getMessage("importdatadialog_no_prefix"));
        binaryPrefixField=new ValidatedTextField(new BoundedTextDocument(1,1024,false));
        group2=new ButtonGroup();
        group2.add(removePrefixButton);
        group2.add(noPrefixButton);

        // All four binary cells use gridwidth 1 and fill HORIZONTAL. They also keep weightx 1.0
        // and anchor WEST left over from the quote-character field.
        gridBagConstraints.gridwidth=1;
        panel4.add(new JLabel(Messages.getMessage("commonui_prefix")),gridBagConstraints);
        panel4.add(noPrefixButton,gridBagConstraints);
        panel4.add(removePrefixButton,gridBagConstraints);
        panel4.add(binaryPrefixField,gridBagConstraints);
        
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        add(new JLabel(" "),gridBagConstraints);
        
        panel5=new JPanel(new GridBagLayout());
        panel5.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_number_format")));
        panel5.setLayout(new GridBagLayout());

        // Resets the constraints left over from the binary section before the number row.
        gridBagConstraints.weightx=0.10;
        gridBagConstraints.weighty=0.01;
        gridBagConstraints.anchor=GridBagConstraints.EAST;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth=1;
        gridBagConstraints.insets=new Insets(2,2,2,2);
        
        numberFormatField=new JTextField();
        panel5.add(new JLabel(Messages.getMessage("commonui_number_format")),gridBagConstraints);
        gridBagConstraints.weightx=1.00;
        panel5.add(numberFormatField,gridBagConstraints);

        gridBagConstraints.weightx=0.10;
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel5.add(new QuickHelpButton(this, "quickhelp_numberformat"),gridBagConstraints);
        
        panel6=new JPanel(new GridBagLayout());
        panel6.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_boolean_format")));
        panel6.setLayout(new GridBagLayout());

        gridBagConstraints.gridwidth=1;
        // The boolean row runs: true label, true field, a spacer, false label, then the false
        // field, which ends the row. weightx stays at 0.10 from the number section's help button.
        panel6.add(new JLabel(Messages.getMessage("importdatadialog_true_value")),gridBagConstraints);
        panel6.add(trueValueField,gridBagConstraints);
        panel6.add(new JLabel("   "),gridBagConstraints);
        panel6.add(new JLabel(Messages.getMessage("importdatadialog_false_value")),gridBagConstraints);
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        panel6.add(falseValueField,gridBagConstraints);
        
        
        // From here on, gridx 0 and an explicit gridy from 1 to 7 give each section its own row,
        // whatever order it was built in.
        setLayout(new GridBagLayout());

        gridBagConstraints.anchor=GridBagConstraints.NORTH;
        gridBagConstraints.gridwidth=1;
        // Gridwidth is set to 1 and then straight to REMAINDER, so only REMAINDER takes effect.
        gridBagConstraints.gridx=0;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty=0.10;
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        gridBagConstraints.gridy=1;
        // From top to bottom the sections are: date-time, date, time, number, string, binary,
        // boolean.
        add(panel,gridBagConstraints);
        gridBagConstraints.gridy=2;
        add(panel2,gridBagConstraints);
        gridBagConstraints.gridy=3;
        add(panel1,gridBagConstraints);
        gridBagConstraints.gridy=4;
        add(panel5,gridBagConstraints);
        gridBagConstraints.gridy=5;
        add(panel3,gridBagConstraints);
        gridBagConstraints.gridy=6;
        add(panel4,gridBagConstraints);
        gridBagConstraints.gridy=7;
        add(panel6,gridBagConstraints);
        gridBagConstraints.weighty=1.00;
        gridBagConstraints.fill=GridBagConstraints.BOTH;
        add(new JPanel(),gridBagConstraints);

        // Loading happens before the listeners below are attached, and loadSettings calls
        // updateEnabledState itself to set the initial enabled states.
        loadSettings();
        
        // Each of the four radio buttons re-runs updateEnabledState when clicked, so the two
        // dependent fields follow the current choice.
        quotedStringButton.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent evt) {
        		updateEnabledState();
        	}
        });
        unquotedStringButton.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent evt) {
        		updateEnabledState();
        	}
        });
        removePrefixButton.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent evt) {
        		updateEnabledState();
        	}
        });
        noPrefixButton.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent evt) {
        		updateEnabledState();
        	}
        });
    }
    
    /**
     * Reads only the selected flags. If neither button of a pair is selected, the dependent field
     * is disabled.
     */
    private void updateEnabledState() {
    	binaryPrefixField.setEnabled(removePrefixButton.isSelected());
    	quoteCharField.setEnabled(quotedStringButton.isSelected());
    }

    /**
     * Loads the panel's values from the current settings
     */
    public void loadSettings() {
    	Boolean quoteStrings;
    	
    	numberFormatField.setText(Preferences.getSetting("import_number_pattern").getValue() + "");
        dateTimeFormatField.setText(Preferences.getSetting("import_datetime_pattern").getValue() + "");
        dateFormatField.setText(Preferences.getSetting("import_date_pattern").getValue() + "");
        timeFormatField.setText(Preferences.getSetting("import_time_pattern").getValue() + "");
        falseValueField.setText(Preferences.getSetting("import_boolean_false").getValue() + "");
        trueValueField.setText(Preferences.getSetting("import_boolean_true").getValue() + "");
        // The stored value is cast to Boolean and decides which quoting button is selected.
        quoteStrings=(Boolean)Preferences.getSetting("import_string_quote").getValue();
        // In each pair, the call passing true is the one that takes effect. The ButtonGroup
        // ignores a direct deselect of its selected button and switches the selection when the
        // other button is selected. For example, with stored true and unquoted currently chosen,
        // unquoted stays selected on the first call, and selecting quoted then clears it.
        unquotedStringButton.setSelected(!quoteStrings.booleanValue());
        quotedStringButton.setSelected(quoteStrings.booleanValue());
        quoteCharField.setText(Preferences.getSetting("import_string_quote_char").getValue() + "");
        // A true import_binary_uppercase selects the remove-prefix option; false selects no
        // prefix.
        removePrefixButton.setSelected(Preferences.getBoolean("import_binary_uppercase"));
        noPrefixButton.setSelected(!Preferences.getBoolean("import_binary_uppercase"));
        binaryPrefixField.setText(Preferences.getString("import_binary_prefix"));
        updateEnabledState();
    }

    /**
     * Stores the panel's values in the settings
     */
    @Override
    public void save() throws Exception {
    	// Nothing is validated here. The quote-character and prefix text are stored even while
    	// their fields are disabled.
    	Preferences.getSetting("import_number_pattern").setValue(numberFormatField.getText());
        Preferences.getSetting("import_datetime_pattern").setValue(dateTimeFormatField.getText());
        Preferences.getSetting("import_time_pattern").setValue(timeFormatField.getText());
        Preferences.getSetting("import_date_pattern").setValue(dateFormatField.getText());
        // Stored as a Boolean to match the cast in loadSettings.
        Preferences.getSetting("import_string_quote").setValue(Boolean.valueOf(quotedStringButton.isSelected()));
        Preferences.getSetting("import_string_quote_char").setValue(quoteCharField.getText());
        Preferences.getSetting("import_binary_uppercase").setValue(Boolean.valueOf(removePrefixButton.isSelected()));
        Preferences.getSetting("import_binary_prefix").setValue(binaryPrefixField.getText());
        Preferences.getSetting("import_boolean_false").setValue(falseValueField.getText());
        Preferences.getSetting("import_boolean_true").setValue(trueValueField.getText());
    }

    /**
     * Validates this panel values
     */
	@Override
	public void validateSettings() throws Exception {
	// Checks stop at the first failure, so only one message is shown at a time. The pattern fields
	// below count whitespace-only text as empty.
	if (StringUtils.isBlank(binaryPrefixField.getText()))
		throw new Exception(Messages.getMessage("settingspanel_import_binary_prefix_empty"));
	if (StringUtils.isBlank(falseValueField.getText()))
		throw new Exception(Messages.getMessage("settingspanel_import_boolean_false_empty"));
	if (StringUtils.isBlank(trueValueField.getText()))
		throw new Exception(Messages.getMessage("settingspanel_import_boolean_true_empty"));
	if (numberFormatField.getText().trim().length() < 1)
		throw new Exception(Messages.getMessage("settingspanel_import_numberformat_empty"));
	if (dateTimeFormatField.getText().trim().length() < 1)
		throw new Exception(Messages.getMessage("settingspanel_import_datetimeformat_empty"));
	if (dateFormatField.getText().trim().length() < 1)
		throw new Exception(Messages.getMessage("settingspanel_import_dateformat_empty"));
	if (timeFormatField.getText().trim().length() < 1)
		throw new Exception(Messages.getMessage("settingspanel_import_timeformat_empty"));
	// The quote characters are required only while quoted strings is chosen.
	if (quotedStringButton.isSelected())
		if(StringUtils.isBlank(quoteCharField.getText()))
			throw new Exception(Messages.getMessage("settingspanel_import_quotestring_empty"));
	// DecimalFormat throws IllegalArgumentException for a malformed pattern, for example "0.0.0"
	// with two decimal separators. Its message is appended to the localized text.
	try {
		new DecimalFormat(numberFormatField.getText());
    }
    catch (Exception ex) {
      throw new Exception(Messages.getMessage("settingspanel_import_numberformat_invalid") + " "+ex.getMessage());
    }
    // Only the date-time pattern is compiled here; the date and time patterns are checked only for
    // being non-blank.
    try {
	    new SimpleDateFormat(dateTimeFormatField.getText());
    }
    catch (Exception ex) {
      throw new Exception(Messages.getMessage("settingspanel_import_datetimeformat_invalid") + " "+ex.getMessage());
    }
  }

}
