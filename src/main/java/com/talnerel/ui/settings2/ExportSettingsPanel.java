/*
 * Builds a Swing settings page for export options, fills it from Preferences, checks the user's
 * edits and writes them back under the same keys. buildUI stacks five titled sub-panels in one
 * vertical grid: format with separators and header row, date-time pattern, number pattern, string
 * quoting and escaping, and hex case. It wires the quote and escape radio buttons to
 * updateEnabledState, then calls loadSettings last so every widget exists before it is filled.
 * validateSettings is meant to run before saveSettings. It accepts a single-space column separator
 * because it does not trim that field, but it rejects a whitespace-only record separator, and each
 * failure is reported as an Exception carrying a Messages text.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.Messages;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.QuickHelpButton;
import com.talnerel.ui.format.FormatSelector;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.OptionsDialog;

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
 * Settings panel controlling export options.
 * 
 * @see OptionsDialog
 */
class ExportSettingsPanel extends SettingsPanel {
	
	protected FormatSelector formatSelector;
	protected JTextField columnSeparatorField, recordSeparatorField;
	/**
	 * Despite its name, this group holds the include-header yes/no pair, not the format selector.
	 */
	protected ButtonGroup formatButtonGroup;
	protected JRadioButton includeHeaderYes, includeHeaderNo;
	protected JTextField dateTimeFormatField, numberFormatField;
	protected JRadioButton quoteStringYes, quoteStringNo;
	protected JTextField quoteCharField;
	protected JRadioButton escapeStringYes, escapeStringNo;
	protected JTextField escapeCharField;
	protected JRadioButton uppercaseRadio, lowercaseRadio;
	protected OptionsDialog host;
	
	/**
	 * Create default instance.
	 */
	public ExportSettingsPanel() {
		super();
		
		// A failure while building is logged at SEVERE and not rethrown, so the constructor always
		// returns a panel, which may be only partly built.
		try {
			buildUI();
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE,"Error initializing export panel",e);
		}
	}

	private void buildUI() {
		GridBagConstraints gbc = new GridBagConstraints();	
		
		// the top panel with common configuration
		JPanel exportPanel = new JPanel(new GridBagLayout());
		
		// The placeholder text is overwritten by loadSettings at the end of buildUI.
		columnSeparatorField = new JTextField("  ");
		recordSeparatorField = new JTextField("  ");
		
		includeHeaderYes = new DefaultRadioButton();
		includeHeaderNo = new AlternateRadioButton();
		formatButtonGroup = new ButtonGroup();
		
		formatButtonGroup.add(includeHeaderYes);
		formatButtonGroup.add(includeHeaderNo);
		
		exportPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("settingspanel_export_exportformat")));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 1;
		// The single gbc object is reused for every sub-panel. Each setting carries over until it
		// is reassigned, so the order of these assignments decides the constraints of every later
		// component.
		gbc.weightx = 0.4;
		gbc.insets = new Insets(2,2,2,2);
		
		formatSelector = new FormatSelector();		
		gbc.gridwidth = 1;
		exportPanel.add(new JLabel(Messages.getString("settingspanel_export_format") + " "),gbc);    
		exportPanel.add(formatSelector,gbc);
		// This blank label only adds horizontal spacing between the format selector and the header
		// label.
		exportPanel.add(new JLabel("  "),gbc);
		
		exportPanel.add(new JLabel(Messages.getString("settingspanel_export_includeheaderrow")),gbc);
		exportPanel.add(includeHeaderYes,gbc);
		// REMAINDER closes the row after includeHeaderNo, so the separator fields start on a new
		// row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		exportPanel.add(includeHeaderNo,gbc);
		
		gbc.gridwidth = 1; 
		exportPanel.add(new JLabel(Messages.getString("commonui_column_separator")),gbc);
		exportPanel.add(columnSeparatorField,gbc);
		exportPanel.add(new JLabel("   "),gbc);
		exportPanel.add(new JLabel(Messages.getString("commonui_record_separator")),gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		exportPanel.add(recordSeparatorField,gbc);
				
		// panel for date & time format
    	JPanel dateTimePanel = new JPanel(new GridBagLayout());
    	dateTimePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_datetime_format")));
    	// This repeats the layout already passed to the constructor.
    	dateTimePanel.setLayout(new GridBagLayout());
    	
    	gbc.weightx = 0.1;
    	gbc.weighty = 0.01;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.gridwidth = 1;
    	gbc.insets = new Insets(2,2,2,2);
    	
    	dateTimeFormatField = new JTextField();
    	
    	dateTimePanel.add(new JLabel(Messages.getString("commonui_datetime_format")),gbc);
    	gbc.weightx = 1.0;
    	dateTimePanel.add(dateTimeFormatField,gbc);
    	gbc.weightx = 0.1;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	
    	// The key given here selects which help text the button shows.
    	dateTimePanel.add(new QuickHelpButton(this,"quickhelp_dateformat"),gbc);
    		
		// panel for string quoting & escaping
		JPanel stringPanel = new JPanel(new GridBagLayout());
		stringPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_string_format")));    	
		stringPanel.setLayout(new GridBagLayout());
				
		quoteStringYes = new DefaultRadioButton();
		quoteStringNo = new AlternateRadioButton();
		ButtonGroup quoteStringGroup = new ButtonGroup();
		quoteStringGroup.add(quoteStringYes);
		quoteStringGroup.add(quoteStringNo);
		quoteCharField = new JTextField();
		
		gbc.gridwidth = 1;
		
		stringPanel.add(new JLabel(Messages.getString("settingspanel_export_quote_strings")),gbc);
		// Here "No" is placed before "Yes", the opposite of the header row above.
		stringPanel.add(quoteStringNo,gbc);
		stringPanel.add(quoteStringYes,gbc);
		
		// add some white space, align towards left
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// The spacer takes weightx 1.0, so it absorbs extra width and pushes the quote-character
		// controls to the right.
		stringPanel.add(new JLabel("  "),gbc);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.1;
		// With fill NONE the label keeps its preferred size rather than stretching.
		gbc.fill = GridBagConstraints.NONE;
		stringPanel.add(new JLabel(Messages.getString("settingspanel_export_quote_chars")),gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		stringPanel.add(quoteCharField,gbc);
		
		escapeStringYes = new DefaultRadioButton();
		escapeStringNo = new AlternateRadioButton();
		ButtonGroup escapeStringGroup = new ButtonGroup();
		escapeStringGroup.add(escapeStringYes);
		escapeStringGroup.add(escapeStringNo);
		escapeCharField = new JTextField();
		
		gbc.gridwidth = 1;
		
		stringPanel.add(new JLabel(Messages.getString("settingspanel_export_escape_strings")),gbc);
		stringPanel.add(escapeStringNo,gbc);
		stringPanel.add(escapeStringYes,gbc);
		
		// add some white space, align towards left
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		stringPanel.add(new JLabel("  "),gbc);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.1;
		gbc.fill = GridBagConstraints.NONE;
		stringPanel.add(new JLabel(Messages.getString("settingspanel_export_escape_chars")),gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		stringPanel.add(escapeCharField,gbc);
		
		// panel for binary format
		JPanel binaryPanel = new JPanel(new GridBagLayout());
		binaryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("importdatadialog_binary_format")));    	
		binaryPanel.setLayout(new GridBagLayout());
		
		// These are plain JRadioButtons with their own text, unlike the Default/Alternate buttons
		// used elsewhere.
		uppercaseRadio = new JRadioButton(Messages.getString("commonui_uppercase"));
		lowercaseRadio = new JRadioButton(Messages.getString("commonui_lowercase"));
		ButtonGroup hexendianGroup = new ButtonGroup();
		hexendianGroup.add(uppercaseRadio);
		hexendianGroup.add(lowercaseRadio);   
		
		// The hex row never sets REMAINDER, which is harmless because it is the only row in
		// binaryPanel.
		gbc.gridwidth = 1;
		binaryPanel.add(new JLabel(Messages.getString("commonui_hex_string")),gbc);
		binaryPanel.add(lowercaseRadio,gbc);
		binaryPanel.add(uppercaseRadio,gbc);
		
		// panel for numeric values
		JPanel numberPanel = new JPanel(new GridBagLayout());
    	numberPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_number_format")));
    	numberPanel.setLayout(new GridBagLayout());
    	
    	gbc.weightx = 0.1;
    	gbc.weighty = 0.01;
    	gbc.anchor = GridBagConstraints.EAST;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.gridwidth = 1;
    	gbc.insets = new Insets(2,2,2,2);
    	
    	numberFormatField = new JTextField();
    	
    	numberPanel.add(new JLabel(Messages.getString("commonui_number_format")),gbc);
    	gbc.weightx = 1.0;
    	numberPanel.add(numberFormatField,gbc);
    	gbc.weightx = 0.1;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	numberPanel.add(new QuickHelpButton(this,"quickhelp_numberformat"),gbc);
    	
    	// set main layout manager
        setLayout(new GridBagLayout());
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = 1;
		// gridx stays 0 and gridy is set from 0 to 4 below, so the sub-panels stack in one column.
		// Each gets weighty 0.1.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(exportPanel,gbc);
        gbc.gridy = 1;
        add(dateTimePanel,gbc);
		gbc.gridy = 2;
        add(numberPanel,gbc);
        gbc.gridy = 3;
        add(stringPanel,gbc);
        gbc.gridy = 4;
        add(binaryPanel,gbc);
        // use all remaining space here
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // This empty filler sits below the sub-panels with weighty 1.0 and fill BOTH. It takes
        // most of the spare height, which keeps the sub-panels near the top when the dialog grows.
        add(new JPanel(),gbc);
        
        quoteStringYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabledState();
			}        	
        });
        
        // Turning quoting off also forces escaping to "No" before the enabled state is recomputed.
        // The escape choice is therefore never left at "Yes" while its buttons are greyed out by
        // this click.
        quoteStringNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				escapeStringNo.setSelected(true);
				updateEnabledState();
			}        	
        });
        
        escapeStringYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabledState();
			}        	
        });
        
        escapeStringNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabledState();
			}        	
        });
 
        // populate with stored values
        loadSettings();
	}

	/**
	 * Update enabled status of widgets depending on the quoting and escaping options. 
	 */
	protected void updateEnabledState() {
		// Quoting gates everything else. For example, quote Yes with escape No enables the quote
		// field and both escape buttons but disables the escape field, while quote No disables all
		// of them.
		boolean quoteStrings = quoteStringYes.isSelected();
		boolean escapeStrings = escapeStringYes.isSelected();
		
		quoteCharField.setEnabled(quoteStrings);
		escapeStringYes.setEnabled(quoteStrings);
		escapeStringNo.setEnabled(quoteStrings);
		escapeCharField.setEnabled(quoteStrings && escapeStrings);
	}
	
	/**
	 * Load settings from Preferences into UI fields.
	 */
	private void loadSettings()
	{
    	// export settings    	
    	int format = Preferences.getInt("export_format");
    	formatSelector.setFormat(format);
    	    	
    	// String concatenation turns any stored object into text, and a null value would appear as
    	// "null".
    	columnSeparatorField.setText("" + Preferences.getSetting("export_col_separator").getValue());
    	recordSeparatorField.setText("" + Preferences.getSetting("export_rec_separator").getValue());
    	
    	// The stored value must be a non-null Boolean, since the cast and the unboxing in the
    	// negation both rely on it.
    	Boolean useHeader = (Boolean) Preferences.getSetting("export_include_header").getValue();
    	// Both buttons are set explicitly, so the group ends with exactly the stored choice
    	// selected.
    	includeHeaderNo.setSelected(!useHeader);
    	includeHeaderYes.setSelected(useHeader);
    	
    	Boolean hexuppercase = (Boolean) Preferences.getSetting("export_binary_uppercase").getValue();
    	lowercaseRadio.setSelected(!hexuppercase);
    	uppercaseRadio.setSelected(hexuppercase);
    	
    	numberFormatField.setText("" + Preferences.getSetting("export_number_pattern").getValue());
    	dateTimeFormatField.setText("" + Preferences.getSetting("export_datetime_pattern").getValue());
    	
    	Boolean quoteString = (Boolean) Preferences.getSetting("export_string_quote").getValue();
    	quoteStringNo.setSelected(!quoteString);
    	quoteStringYes.setSelected(quoteString);
    	
    	quoteCharField.setText("" + Preferences.getSetting("export_string_quote_char").getValue());
    	// At load time the enabled state follows only the stored flags, and the escape radio
    	// buttons keep their default enabled state. updateEnabledState takes over once the user
    	// clicks a quote or escape button.
    	quoteCharField.setEnabled(quoteString);
    	
    	Boolean escapeString = (Boolean) Preferences.getSetting("export_string_escape").getValue();
    	escapeStringNo.setSelected(!escapeString);
    	escapeStringYes.setSelected(escapeString);
    	
    	escapeCharField.setText("" + Preferences.getSetting("export_string_escape_char").getValue());
    	escapeCharField.setEnabled(escapeString);
	}

	/* (non-Javadoc)
	 * @see com.talnerel.ui.settings2.SettingsPanel#validateSettings()
	 */
	@Override
	public void validateSettings() throws Exception {
		// check that separator fields are not empty
		if(columnSeparatorField.getText().length() < 1)
			throw new Exception(Messages.getString("settingspanel_export_colseparator_empty"));
		else if(recordSeparatorField.getText().trim().length() < 1)
			throw new Exception(Messages.getString("settingspanel_export_recordseparator_empty"));
		
		// The quote character is required only while quoting is selected. The escape check below
		// depends only on the escape selection.
		if(quoteStringYes.isSelected())
		{
			if( quoteCharField.getText().trim().length() < 1)
				throw new Exception(Messages.getString("settingspanel_export_quotestring_empty"));			
		}
		
		if(escapeStringYes.isSelected())
		{
			if( escapeCharField.getText().trim().length() < 1)
				throw new Exception(Messages.getString("settingspanel_export_escapestring_empty"));			
		}
		
		// The checks run in order and the first failure throws, so the user sees one problem at a
		// time.
		if(numberFormatField.getText().trim().length() < 1)
			throw new Exception(Messages.getString("settingspanel_export_numberformat_empty"));
		
		if(dateTimeFormatField.getText().trim().length() < 1)
			throw new Exception(Messages.getString("settingspanel_export_datetimeformat_empty"));
		
		try {
			// The DecimalFormat is built only to test the pattern. An invalid pattern such as
			// "#.#.#", which has multiple decimal separators, throws, and its message is appended
			// to the localized text.
			new DecimalFormat(numberFormatField.getText());
		} catch (Exception e) {
			throw new Exception(Messages.getString("settingspanel_export_numberformat_invalid") + " " + e.getMessage());
		}
		
		try {
			// This works the same way for dates. A pattern such as "yyyy-qq" fails because 'q' is
			// not a SimpleDateFormat pattern letter.
			new SimpleDateFormat(dateTimeFormatField.getText());
		} catch (Exception e) {
			throw new Exception(Messages.getString("settingspanel_export_datetimeformat_invalid") + " " + e.getMessage());
		}	
	}

	/* (non-Javadoc)
	 * @see com.talnerel.ui.settings2.SettingsPanel#saveSettings()
	 */
	@Override
	public void saveSettings() throws Exception {
	  	// export settings
		int f = formatSelector.getFormat();    		
		// The format is stored boxed as an Integer, matching the int read in loadSettings.
		Preferences.getSetting("export_format").setValue(Integer.valueOf(f));
   	
    	Preferences.getSetting("export_col_separator").setValue(columnSeparatorField.getText());
    	Preferences.getSetting("export_rec_separator").setValue(recordSeparatorField.getText());
    	
    	// The value defaults to TRUE and only an explicit "No" selection turns it to FALSE, so a
    	// group with nothing selected saves as TRUE.
    	Boolean useHeader = Boolean.TRUE;
    	if(includeHeaderNo.isSelected())
    		useHeader = Boolean.FALSE;    	
    	Preferences.getSetting("export_include_header").setValue(useHeader);

    	Preferences.getSetting("export_number_pattern").setValue(numberFormatField.getText());
    	Preferences.getSetting("export_datetime_pattern").setValue(dateTimeFormatField.getText());
    	    	
    	Boolean hexuppercase = Boolean.TRUE;
    	// In the same way, hex output is saved as uppercase unless lowercase is selected.
    	if(lowercaseRadio.isSelected())
    		hexuppercase = Boolean.FALSE;    	
    	Preferences.getSetting("export_binary_uppercase").setValue(hexuppercase);
    	
    	Boolean quoteString = Boolean.TRUE;
    	if(quoteStringNo.isSelected())
    		quoteString = Boolean.FALSE;    	
    	Preferences.getSetting("export_string_quote").setValue(quoteString);
    	// The quote character is saved even when quoting is off, so it is kept for the next time
    	// quoting is turned on.
    	Preferences.getSetting("export_string_quote_char").setValue(quoteCharField.getText());
    	
    	Boolean escapeString = Boolean.TRUE;
    	if(escapeStringNo.isSelected())
    		escapeString = Boolean.FALSE;    	
    	Preferences.getSetting("export_string_escape").setValue(escapeString);
    	// As with quoting, the escape character is saved regardless of the escape flag.
    	Preferences.getSetting("export_string_escape_char").setValue(escapeCharField.getText());
	}	
}
