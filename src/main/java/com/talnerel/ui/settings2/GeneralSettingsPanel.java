/*
 * Settings page for input timestamp, date and time formats, the default text font and two
 * confirmation options. The constructor builds the widgets and then loads their current values
 * from Preferences. validateSettings checks the fields, and save writes them back under the same
 * keys that loadSettings read. The font part is delegated to a FontChooserPanel, and its name and
 * size pass through load and save. Neither validateSettings nor save calls the other, so each one
 * reads the widgets as they stand.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.Messages;
import com.talnerel.panels.QuickHelpButton;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SettingsPanel for view related settings: font, font size, date format, time format, confirmation settings
 */
class GeneralSettingsPanel extends SettingsPanel {
	protected JTextField timestampFormatField;
	protected JTextField timeFormatField;
	protected JTextField dateFormatField;
	protected JCheckBox nanosCheckBox;
	protected JCheckBox confirmExitCheckBox;
    protected JCheckBox confirmFilesCheckBox;
	protected FontChooserPanel fontChooser;
	
	public GeneralSettingsPanel() {
		// A failure while building is logged rather than thrown, so the panel can come up with
		// only some of its widgets present.
		try {
			buildUi();
		}
		catch (Exception ex) {
			MainApp.getLogger().log(Level.SEVERE, "Error initializing general settings panel",ex);
		}
	}
	
	/**
	 * One GridBagConstraints object is reused for every add, so each row sets gridwidth and
	 * weightx again before adding. A leftover REMAINDER or 0.10 weight would change the layout of
	 * the next row.
	 */
	private void buildUi() {
    	GridBagConstraints gridBagConstraints;
    	JPanel inputDataPanel;
		JPanel confirmationsPanel;
		JLabel filler;
		
    	gridBagConstraints=new GridBagConstraints();
    	gridBagConstraints.weightx=1.00;
    	gridBagConstraints.weighty=0.01;
    	gridBagConstraints.anchor=GridBagConstraints.NORTH;
    	gridBagConstraints.fill=GridBagConstraints.BOTH;
    	gridBagConstraints.gridwidth=1;
    	gridBagConstraints.insets=new Insets(2,2,2,2);
    	
		inputDataPanel=new JPanel(new GridBagLayout());
		inputDataPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("settingspanel_general_input_data_formats")));

		timestampFormatField=new JTextField();
		gridBagConstraints.gridwidth=1;
		inputDataPanel.add(new JLabel(Messages.getMessage("settingspanel_general_timestamp_format")), gridBagConstraints);
		inputDataPanel.add(timestampFormatField, gridBagConstraints);
		// REMAINDER on the help button ends the row. Its weightx of 0.10 keeps it narrow next to
		// the field's 1.00, and the weight is reset right after.
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx=0.10;
		inputDataPanel.add(new QuickHelpButton(this, "quickhelp_dateformat"), gridBagConstraints);
		gridBagConstraints.weightx=1.00;
		gridBagConstraints.gridwidth=1;
		
    	nanosCheckBox=new JCheckBox();
    	inputDataPanel.add(new JLabel(Messages.getMessage("settingspanel_general_append_nanos")), gridBagConstraints);
		// The checkbox ends the nanos row. REMAINDER is still set for the blank label below, which
		// therefore becomes an empty spacing row.
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		inputDataPanel.add(nanosCheckBox, gridBagConstraints);
		
		inputDataPanel.add(new JLabel(" "), gridBagConstraints);

		dateFormatField=new JTextField();
		gridBagConstraints.gridwidth=1;
		inputDataPanel.add(new JLabel(Messages.getMessage("settingspanel_general_date_format")), gridBagConstraints);
		inputDataPanel.add(dateFormatField, gridBagConstraints);
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx=0.10;
		inputDataPanel.add(new QuickHelpButton(this, "quickhelp_dateformat"), gridBagConstraints);
		gridBagConstraints.weightx=1.00;

		timeFormatField=new JTextField();
		gridBagConstraints.gridwidth=1;
		inputDataPanel.add(new JLabel(Messages.getMessage("settingspanel_general_time_format")), gridBagConstraints);
		inputDataPanel.add(timeFormatField, gridBagConstraints);
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx=0.10;
		inputDataPanel.add(new QuickHelpButton(this, "quickhelp_dateformat"), gridBagConstraints);
		gridBagConstraints.weightx=1.00;

		fontChooser=new FontChooserPanel(Messages.getMessage("settingspanel_general_default_text_font"));

		confirmExitCheckBox=new JCheckBox(Messages.getMessage("settingspanel_general_ask_before_closing"));
		confirmFilesCheckBox=new JCheckBox(Messages.getMessage("settingspanel_general_ask_modified_files"));
		confirmationsPanel=new JPanel(new GridBagLayout());
		confirmationsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("settingspanel_general_confirmations")));
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		confirmationsPanel.add(confirmExitCheckBox, gridBagConstraints);
        confirmationsPanel.add(confirmFilesCheckBox, gridBagConstraints);
		
		// Each section gets a full row. A weighty of 0.01 keeps the sections near their preferred
		// heights, while the filler added with weighty 1.0 takes up the spare space below them.
		setLayout(new GridBagLayout());
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		add(inputDataPanel, gridBagConstraints);
		add(fontChooser, gridBagConstraints);
		add(confirmationsPanel, gridBagConstraints);
		
		gridBagConstraints.weighty=1.0;
		filler=new JLabel("  ");
		add(filler, gridBagConstraints);

		// Must run after every field and the font chooser exist, since it writes into all of them.
		loadSettings();
	}
	
	private void loadSettings() {
		boolean confirmExit;
		boolean confirmFiles;
		String fontName;
		int fontSize;
	
		confirmExit=Preferences.getBoolean("confirm_exit");
		confirmFiles=Preferences.getBoolean("confirm_files");
		fontName=(String)Preferences.getSetting("appearance_textfont").getValue();
		fontSize=((Integer)Preferences.getSetting("appearance_textfont_size").getValue()).intValue();
		
		// The name goes in before the size. setFontName may fall back to another family if the
		// stored one is not installed, and setFontSize then refreshes the preview if the size
		// changes.
		fontChooser.setFontName(fontName);
		fontChooser.setFontSize(Integer.valueOf(fontSize));
		
		// The timestamp format comes from getString. The date and time formats take the setting's
		// value, turned into text by string concatenation.
		timestampFormatField.setText(Preferences.getString("general_timestamp_format"));
		timeFormatField.setText(Preferences.getSetting("general_time_format").getValue()+"");
		dateFormatField.setText(Preferences.getSetting("general_date_format").getValue()+"");
		nanosCheckBox.setSelected(Preferences.getBoolean("general_timestamp_nanos"));
		confirmExitCheckBox.setSelected(confirmExit);
		confirmFilesCheckBox.setSelected(confirmFiles);
	}

	/**
	 * Validates the panel's data
	 */
	@Override
	public void validateSettings() throws Exception {
		// Checks run in order and stop at the first failure, so the user sees one message at a
		// time. A missing font selection is reported before any problem with a format field.
		if(null==fontChooser.getFontName())
			throw new Exception(Messages.getMessage("settingspanel_font_no_selection"));
		// Whitespace-only text counts as empty.
		if(null==timestampFormatField.getText() || timestampFormatField.getText().trim().length() < 1)
			throw new Exception(Messages.getMessage("settingspanel_general_timestampformat_empty"));
		if(null ==timeFormatField.getText() || timeFormatField.getText().trim().length() < 1)
			throw new Exception(Messages.getMessage("settingspanel_general_timeformat_empty"));
		if(null==dateFormatField.getText() || dateFormatField.getText().trim().length() < 1)
			throw new Exception(Messages.getMessage("settingspanel_general_dateformat_empty"));
		// Constructing a SimpleDateFormat parses the pattern and throws IllegalArgumentException
		// for an unknown pattern letter, for example "yyyy-MM-dd q". The exception's own message
		// is appended to the localized one.
		try { 
			new SimpleDateFormat(timestampFormatField.getText()); 
		}	
		catch(Exception ex) { 
			throw new Exception(Messages.getMessage("settingspanel_general_timestampformat_invalid") + " " + ex.getMessage()); 
		}
		try { 
			new SimpleDateFormat(timeFormatField.getText()); 
		}	
		catch(Exception ex) { 
			throw new Exception(Messages.getMessage("settingspanel_general_timeformat_invalid") + " " + ex.getMessage()); 
		}
		try { 
			new SimpleDateFormat(dateFormatField.getText()); 
		}	
		catch(Exception ex) { 
			throw new Exception(Messages.getMessage("settingspanel_general_dateformat_invalid") + " " + ex.getMessage()); 
		}
	}

	/**
	 * Stores the panel's values in the settings
	 */
	@Override
	public void save() throws Exception {	
		String fontName;
		Integer fontSize;
	
		// Values are written exactly as the widgets hold them; nothing here trims or checks them.
		fontName=fontChooser.getFontName();
		fontSize=fontChooser.getFontSize();
		// The keys match those read in loadSettings, so saving and then reloading shows the same
		// values.
		Preferences.getSetting("appearance_textfont").setValue(fontName);
		Preferences.getSetting("appearance_textfont_size").setValue(fontSize);
		Preferences.getSetting("general_timestamp_format").setValue(timestampFormatField.getText());
		Preferences.getSetting("general_time_format").setValue(timeFormatField.getText());
		Preferences.getSetting("general_date_format").setValue(dateFormatField.getText());
		// Checkbox states are stored boxed as Boolean objects.
		Preferences.getSetting("confirm_exit").setValue(Boolean.valueOf(confirmExitCheckBox.isSelected()));
		Preferences.getSetting("confirm_files").setValue(Boolean.valueOf(confirmFilesCheckBox.isSelected()));
		Preferences.getSetting("general_timestamp_nanos").setValue(Boolean.valueOf(nanosCheckBox.isSelected()));
	}

}
