/*
 * Titled panel for choosing whether a loader is used and, if so, its directory. Two radio buttons
 * in one group drive updateEnabledState, which turns the directory field and the browse button on
 * only while "use" is selected. loadSettings and saveSettings move both values to and from the
 * shared Preferences under datacomp_loader_directory and datacomp_sync_loader. The constructor
 * selects "skip" without running updateEnabledState, so loadSettings is what first aligns the
 * enabled state with the selection. getLoaderDirectory checks the directory only when the loader
 * is in use.
 */
package com.talnerel.datacomp.sync;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LoaderPanel extends JPanel {
	protected JButton browseButton;
	protected JTextField directoryField;
	protected JRadioButton useLoaderRadio = null;
	protected JRadioButton skipLoaderRadio = null;
	protected Preferences settings;

	//-------------------------------------------------------------------------------------
	public LoaderPanel() {
	//-------------------------------------------------------------------------------------
		super(new GridBagLayout());

		setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_sql_loader")));

		// The preferences object is fetched once; loadSettings and saveSettings both use this
		// instance.
		settings = AppContext.getInstance().getPreferences();
		GridBagConstraints gridConstraints = new GridBagConstraints();

		// Grouping the two radios means selecting one deselects the other, so isUseLoader reflects
		// the whole choice.
		ButtonGroup loaderGroup = new ButtonGroup();
		ImageIcon loaderIcon = Messages.getIcon("open.png");
		useLoaderRadio = new DefaultRadioButton();
		skipLoaderRadio = new AlternateRadioButton();
		loaderGroup.add(useLoaderRadio);
		loaderGroup.add(skipLoaderRadio);

		gridConstraints.weightx = .01; //so that it only takes up its minimum size.
		gridConstraints.gridwidth = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(Messages.getMessage("comparedatadialog_savesettings_useloader")), gridConstraints);
		add(useLoaderRadio, gridConstraints);
		add(skipLoaderRadio, gridConstraints);
		// The REMAINDER width and the empty label end the first row, so the directory row starts
		// on a new line.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.weightx = .01;
		add(new JLabel(""), gridConstraints);
		// "Skip" is the default, and setSelected does not fire the action listeners, which are
		// added further down anyway.
		skipLoaderRadio.setSelected(true);

		directoryField = new JTextField("");
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = .1;
		add(new JLabel(Messages.getMessage("comparedatadialog_savesettings_loaderdir")), gridConstraints);
		// The directory field gets weight 1 against the label's .1 and spans two cells, so it
		// takes most of the extra width.
		gridConstraints.weightx = 1;
		gridConstraints.gridwidth = 2;
		add(directoryField, gridConstraints);
		gridConstraints.gridwidth = 1;
		gridConstraints.weightx = 0.1;
		gridConstraints.fill = GridBagConstraints.NONE;
		// This REMAINDER overrides the width of 1 set just above, making the browse button the
		// last cell of its row; fill NONE keeps the button at its preferred size.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		browseButton = ButtonStyles.style(new JButton(loaderIcon));
		// The width is the icon width plus 10 pixels; for example, a 16-pixel icon gives a
		// 26-pixel button.
		browseButton.setPreferredSize(new Dimension(loaderIcon.getIconWidth() + 10,
				(int) directoryField.getPreferredSize().getHeight()));
		//height of line to match textfields.

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser is reached through the protected browseDirectory, so a subclass can
				// replace how the directory is picked.
				browseDirectory();
			}
		});

		browseButton.setToolTipText(Messages.getMessage("comparedatadialog_savesettings_openloaderdirbutton_tooltip"));
		add(browseButton, gridConstraints);
		// Both radios call the same update, because a click on either changes which one is
		// selected.
		skipLoaderRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabledState();
			}
		});

		useLoaderRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updateEnabledState();
			}
		});

	}

	//-------------------------------------------------------------------------------------
	public void loadSettings() {
	//-------------------------------------------------------------------------------------
		directoryField.setText(settings.getString("datacomp_loader_directory"));

		// A stored true selects "use"; a false value selects "skip".
		if (settings.getBoolean("datacomp_sync_loader"))
			useLoaderRadio.setSelected(true);
		else
			skipLoaderRadio.setSelected(true);
		// This call is needed because setSelected fires no action event, so the field and button
		// would otherwise keep their old enabled state.
		updateEnabledState();
	}

	//-------------------------------------------------------------------------------------
	public boolean isUseLoader() {
	//-------------------------------------------------------------------------------------
		return useLoaderRadio.isSelected();
	}

	//-------------------------------------------------------------------------------------
	public String getLoaderDirectory() throws Exception {
	//-------------------------------------------------------------------------------------
		String loaderDirectory = directoryField.getText();
		// A blank directory is an error only while "use" is selected; with "skip" selected, any
		// text, even empty, is returned.
		if (isUseLoader() && StringUtils.isBlank(loaderDirectory))
			throw new Exception(Messages.getMessage("comparedatadialog_saveoutput_selectloaderdir"));
		return loaderDirectory;
	}

	//-------------------------------------------------------------------------------------
	public void saveSettings() {
	//-------------------------------------------------------------------------------------
		settings.setString("datacomp_loader_directory", directoryField.getText());
		// The directory text is saved even when the loader is off, so it survives switching back
		// and forth.
		settings.getSetting("datacomp_sync_loader").setValue(Boolean.valueOf(useLoaderRadio.isSelected()));
	}

	//-------------------------------------------------------------------------------------
	private void updateEnabledState() {
	//-------------------------------------------------------------------------------------
		boolean isUseLoader = useLoaderRadio.isSelected();

		// The field and the button always share one enabled flag.
		directoryField.setEnabled(isUseLoader);
		browseButton.setEnabled(isUseLoader);
	}

	//-------------------------------------------------------------------------------------
	protected void browseDirectory() {
	//-------------------------------------------------------------------------------------
		OptionsPanel.chooseDirectory(directoryField, this);
	}

}
