/*
 * Lets the user choose one of four java.util.logging levels, which is stored as the level's int
 * value under "logging_loglevel". buildUI creates a radio group for Severe, Warn, Info and none,
 * then calls loadLogLevel to select the stored level. It adds a notice that the change needs a
 * restart. saveSettings maps the selection back to an int, and validateSettings accepts anything.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.Messages;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for configuring settings related to logging output of this Application.
 */
class LoggingSettingsPanel extends SettingsPanel {

	protected ButtonGroup levelGroup;
	protected JRadioButton severeRadio, infoRadio, warnRadio, offRadio;
	
	/**
	 * Create default instance.
	 */
	public LoggingSettingsPanel()
	{
		super();
		
		try {	
			buildUI();
		} catch (Exception e) {
			// Build failures are logged with an empty message and swallowed, so the constructor
			// still returns.
			MainApp.getLogger().log(Level.SEVERE,"",e);
		}
	}
	
	/**
	 * Build user interface.
	 * 
	 */
	private void buildUI()
	{
		// default GC for left-top-right pos
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.gridwidth = 1;    	
    	gbc.insets = new Insets(2,2,2,2);
    	
    	// create the top panel        
    	setLayout(new GridBagLayout());
    		    	   	
    	JPanel loggingPanel = new JPanel(new GridBagLayout());
    	// The border title and three radio labels are literal text, while the "none" label comes
    	// from Messages.
    	loggingPanel.setBorder(BorderFactory.createTitledBorder("Logging Level *"));
    	severeRadio = new JRadioButton("Severe");
    	warnRadio = new JRadioButton("Warn");
    	infoRadio = new JRadioButton("Info");
    	offRadio = new JRadioButton(Messages.getString("commonui_none"));
    	
    	levelGroup = new ButtonGroup();
    	levelGroup.add(severeRadio);
    	levelGroup.add(warnRadio);
    	levelGroup.add(infoRadio);
    	levelGroup.add(offRadio);
    	
    	loggingPanel.add(severeRadio,gbc);
    	loggingPanel.add(warnRadio,gbc);
    	loggingPanel.add(infoRadio,gbc);
    	loggingPanel.add(offRadio,gbc);
    	
    	// load log-level configured
    	loadLogLevel();
        
    	add(loggingPanel,gbc);
    	
        // add filler panel which removes all extra space if dialogue is resized
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JPanel(),gbc);
        
        // notice to indicate changes only affect next launch
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0.01;
        add(Messages.getNoticeLabel("settingspanel_requires_restart"),gbc);
	}

	/**
	 * Load configured log level.
	 */
	private void loadLogLevel()
	{ 	
    	// The stored value must be an Integer. A value that matches none of the four levels, such
    	// as FINE (500), leaves every button unselected.
    	Integer level = (Integer) Preferences.getSetting("logging_loglevel").getValue();
    	
    	if(level.intValue() == Level.SEVERE.intValue())
    	{
    		severeRadio.setSelected(true);
    	}
    	else if(level.intValue() == Level.OFF.intValue())
    	{
    		offRadio.setSelected(true);
    	}
    	else if( level.intValue() == Level.WARNING.intValue())
    	{
    		warnRadio.setSelected(true);
    	}
    	else if(level.intValue() == Level.INFO.intValue())
    	{
    		infoRadio.setSelected(true);
    	}
	}
	
	/* (non-Javadoc)
	 * @see com.talnerel.ui.settings2.SettingsPanel#validateSettings()
	 */
	@Override
	public void validateSettings() throws Exception {
	}

	@Override
	public void saveSettings() throws Exception {	    	
    	// The default is WARNING (900), used when no button is selected. For example, a stored 500
    	// loads with nothing selected and saves back as 900.
    	int level = Level.WARNING.intValue();
    	
    	if(severeRadio.isSelected())
    	{
    		level = Level.SEVERE.intValue();
    	}
    	else if(infoRadio.isSelected())
    	{
    		level = Level.INFO.intValue();
    	}
    	else if(warnRadio.isSelected())
    	{
    		level = Level.WARNING.intValue();
    	}
    	else if( offRadio.isSelected())
    	{
    		level = Level.OFF.intValue();
    	}
    	   	
    	// The level is stored as a boxed Integer, which matches the Integer cast in loadLogLevel.
    	Preferences.getSetting("logging_loglevel").setValue(new Integer(level));
	}	
}
