/*
 * Lays out four report checkboxes and three mutually exclusive format buttons, ticks them from the
 * schemacomp_report_* preferences when built, and writes them back in saveOptions. The format is
 * kept as the position of the selected button, and getFormat returns that position.
 */
package com.talnerel.report.html;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.schemacomp.settings.ComparePanelBase;

/**
 * The options of the schema-compare report: what it shows and its format (text, HTML or XML),
 * kept in the {@code schemacomp_report_*} preferences.
 */
public class OptionsPanel extends ComparePanelBase {

	private final JCheckBox matchingCheck = new JCheckBox(Messages.getString("schemacompare_report_matching"));
	private final JCheckBox summaryCheck = new JCheckBox(Messages.getString("schemacompare_report_summary"));
	private final JCheckBox ddlCheck = new JCheckBox(Messages.getString("schemacompare_report_ddl"));
	private final JCheckBox dependentsCheck = new JCheckBox(Messages.getString("schemacompare_report_dependents"));
	/**
	 * Array position is the stored format: first text, then HTML, then XML; the constructor
	 * selects by it and getFormat returns it, so reordering changes what saved values mean.
	 */
	private final JRadioButton[] formatButtons = {
		new JRadioButton(Messages.getString("schemacompare_report_text")),
		new JRadioButton(Messages.getString("schemacompare_report_html")),
		new JRadioButton(Messages.getString("schemacompare_report_xml"))};

	public OptionsPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_options")));
		add(matchingCheck);
		add(summaryCheck);
		add(ddlCheck);
		add(dependentsCheck);
		// The group lets at most one format be selected at a time.
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton button : formatButtons) {
			group.add(button);
			add(button);
		}
		loadCheck("schemacomp_report_matching", matchingCheck);
		loadCheck("schemacomp_report_summary", summaryCheck);
		loadCheck("schemacomp_report_ddl", ddlCheck);
		loadCheck("schemacomp_report_dependents", dependentsCheck);
		// The stored number indexes the array directly, so it must lie from 0 to 2; any other
		// value throws here.
		formatButtons[Preferences.getInt("schemacomp_report_format")].setSelected(true);
	}

	public void saveOptions() {
		saveCheck("schemacomp_report_matching", matchingCheck);
		saveCheck("schemacomp_report_summary", summaryCheck);
		saveCheck("schemacomp_report_ddl", ddlCheck);
		saveCheck("schemacomp_report_dependents", dependentsCheck);
		// Written as the text of the position, read back by getInt in the constructor.
		Preferences.setString("schemacomp_report_format", String.valueOf(getFormat()));
	}

	public boolean isShowMatching() {
		return matchingCheck.isSelected();
	}

	public boolean isShowSummary() {
		return summaryCheck.isSelected();
	}

	public boolean isShowDdl() {
		return ddlCheck.isSelected();
	}

	public boolean isIncludeDependentObjects() {
		return dependentsCheck.isSelected();
	}

	/** {@link Preferences#TEXT_REPORT_FORMAT}, {@link Preferences#HTML_FORMAT} or {@link Preferences#XML_FORMAT}. */
	public int getFormat() {
		// Returns the position of the first selected button, matching the constants named above.
		for (int i = 0; i < formatButtons.length; i++) {
			if (formatButtons[i].isSelected()) {
				return i;
			}
		}
		// Reached only when no button is selected.
		return Preferences.TEXT_REPORT_FORMAT;
	}

	public boolean isHtmlFormat() {
		return getFormat() == Preferences.HTML_FORMAT;
	}
}
