/*
 * Builds a two-tab settings form for the browser window and moves its values between the shared
 * Preferences store and the widgets. The general tab holds data-grid options, the grid font, tree
 * item sorting, and a schema-label placement choice for each of four database types. The advanced
 * tab holds one table-subitems checkbox. The constructor runs initComponents, which creates every
 * widget and then calls loadSettings, so each field is filled only after it exists.
 * validateSettings checks the font and the row limit, and saveSettings writes every widget back
 * under the same keys that loadSettings reads.
 */
package com.talnerel.ui.settings2;

import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.TabbedPane;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.codec.RangeValidator;
import com.talnerel.codec.Constants;
import com.talnerel.codec.AppContext;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Settings page for the browser window; the protected fields are the widgets that loadSettings
 * fills and saveSettings reads back.
 */
class BrowserWindowSettingsPanel extends SettingsPanel {

	/**
	 * Row-limit input; its validator accepts only values from 100 to 10,000,000.
	 */
	protected ValidatedTextField maxRowsField;
	/**
	 * Unlike the other button groups, which are locals in initComponents, this group is kept as a
	 * field.
	 */
	protected ButtonGroup showRowNumGroup;
	/**
	 * Each boolean setting uses an On/Off pair in one ButtonGroup: a DefaultRadioButton for true
	 * and an AlternateRadioButton for false.
	 */
	protected JRadioButton showRowNumOn;
	protected JRadioButton showRowNumOff;
	protected JRadioButton autoRunOn;
	protected JRadioButton autoRunOff;
	protected JRadioButton showTooltipOn;
	protected JRadioButton showTooltipOff;
	protected JRadioButton colorEvenRowsOn;
	protected JRadioButton colorEvenRowsOff;
	protected JCheckBox caseSensitiveSortCheck;
	protected JCheckBox ascendingSortCheck;

	protected FontChooserPanel gridFontField;

	/**
	 * Each database type has a None/Before/After trio that maps to Constants.SCHEMA_NONE,
	 * SCHEMA_BEFORE and SCHEMA_AFTER, stored as an Integer.
	 */
	protected JRadioButton sybaseNoneRadio;
	protected JRadioButton sybaseBeforeRadio;
	protected JRadioButton sybaseAfterRadio;

	protected JRadioButton anywhereNoneRadio;
	protected JRadioButton anywhereBeforeRadio;
	protected JRadioButton anywhereAfterRadio;

	protected JRadioButton sqlServer2000NoneRadio;
	protected JRadioButton sqlServer2000BeforeRadio;
	protected JRadioButton sqlServer2000AfterRadio;

	protected JRadioButton sqlServer2005NoneRadio;
	protected JRadioButton sqlServer2005BeforeRadio;
	protected JRadioButton sqlServer2005AfterRadio;

	/**
	 * Only widget on the advanced tab.
	 */
	protected JCheckBox showTableSubitemsCheck;

	/**
	 * Any exception from building the panel is logged at SEVERE and not rethrown, so the
	 * constructor always returns, holding only the widgets built before the failure.
	 */
	public BrowserWindowSettingsPanel() {

		try {

			initComponents();

		} // try block

		catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error initializing browser window settings panel", e);
		} // catch block

	} // constructor

	/**
	 * One GridBagConstraints object is reused for every row. A label and its inner widgets are
	 * added with gridwidth 1, and the last widget uses REMAINDER to close the row. For example,
	 * the row-number row adds the label and On at width 1 and Off at REMAINDER, giving three cells
	 * on one row.
	 */
	private void initComponents() {

		JPanel _gridPanel = new JPanel(new GridBagLayout());
		GridBagConstraints _constraints = new GridBagConstraints();

		_gridPanel.setBorder(BorderFactory.createTitledBorder("Table/View Data Grid"));

		// Baseline constraints: stretch across and fill cells, with small 2-pixel insets. The same
		// block is repeated before each later sub-panel.
		_constraints.weightx = 1.0;
		_constraints.weighty = 0.01;
		_constraints.anchor = GridBagConstraints.NORTH;
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.gridwidth = 1;
		_constraints.insets = new Insets(2, 2, 2, 2);

		// The field is created before its label is added, but it is placed after the label because
		// it is added with REMAINDER on the next line.
		maxRowsField = new ValidatedTextField(new RangeValidator(100, 10000000, false));
		_gridPanel.add(new JLabel(Messages.getString("broswerwindowsettingspanel_maxrows_label")), _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_gridPanel.add(maxRowsField, _constraints);

		showRowNumGroup = new ButtonGroup();
		showRowNumOn = new DefaultRadioButton();
		showRowNumOff = new AlternateRadioButton();

		showRowNumGroup.add(showRowNumOn);
		showRowNumGroup.add(showRowNumOff);

		_constraints.gridwidth = 1;
		_gridPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_show_rownum")), _constraints);
		_gridPanel.add(showRowNumOn, _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_gridPanel.add(showRowNumOff, _constraints);

		ButtonGroup autoRunGroup = new ButtonGroup();

		autoRunOn = new DefaultRadioButton();
		autoRunOff = new AlternateRadioButton();

		autoRunGroup.add(autoRunOn);
		autoRunGroup.add(autoRunOff);

		_constraints.gridwidth = 1;
		_gridPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_autorun")), _constraints);
		_gridPanel.add(autoRunOn, _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_gridPanel.add(autoRunOff, _constraints);

		ButtonGroup bg4 = new ButtonGroup();

		showTooltipOn = new DefaultRadioButton();
		showTooltipOff = new AlternateRadioButton();

		bg4.add(showTooltipOn);
		bg4.add(showTooltipOff);

		_constraints.gridwidth = 1;
		_gridPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_show_tooltip")), _constraints);
		_gridPanel.add(showTooltipOn, _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_gridPanel.add(showTooltipOff, _constraints);

		ButtonGroup bg5 = new ButtonGroup();

		colorEvenRowsOn = new DefaultRadioButton();
		colorEvenRowsOff = new AlternateRadioButton();

		bg5.add(colorEvenRowsOn);
		bg5.add(colorEvenRowsOff);

		// Only the label row depends on this flag. The buttons are always created and grouped
		// above, so loadSettings and saveSettings still read and write the even-row colour value
		// when the row is hidden.
		if (!AppContext.getInstance().isColorOptionHidden()) {

			_constraints.gridwidth = 1;
			_gridPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_show_color")), _constraints);
			_gridPanel.add(colorEvenRowsOn, _constraints);
			_constraints.gridwidth = GridBagConstraints.REMAINDER;
			_gridPanel.add(colorEvenRowsOff, _constraints);

		} // if color rows should be displayed

		_constraints.weighty = 0.01;

		// ----------------------------------------------------------
		// the database objects tree panel
		// ----------------------------------------------------------

		JPanel _sortPanel = new JPanel(new GridBagLayout());
		// Sub-panel for the two tree-sorting checkboxes.
		_sortPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("browserwindowsettingspanel_tree_item_sorting")));

		_constraints.weightx = 1.0;
		_constraints.weighty = 0.01;
		_constraints.anchor = GridBagConstraints.NORTH;
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.gridwidth = 1;
		_constraints.insets = new Insets(2, 2, 2, 2);

		// The BorderLayout set near the end of initComponents replaces this layout.
		this.setLayout(new GridBagLayout());

		caseSensitiveSortCheck = new JCheckBox();

		_constraints.gridwidth = 1;
		_sortPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_sorting_casesensitive")), _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_sortPanel.add(caseSensitiveSortCheck, _constraints);

		ascendingSortCheck = new JCheckBox();

		_constraints.gridwidth = 1;
		_sortPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_sorting_ascending")), _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_sortPanel.add(ascendingSortCheck, _constraints);

		// font
		gridFontField = new FontChooserPanel ("Table/View Data Grid Font *");

		// Sub-panel with one row per database type, each with a name label and three exclusive
		// radio buttons.
		JPanel _labelPanel = new JPanel(new GridBagLayout());
		_labelPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("browserwindowsettingspanel_labelpanel_border")));

		_constraints.weightx = 1.0;
		_constraints.weighty = 0.01;
		_constraints.anchor = GridBagConstraints.NORTH;
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.gridwidth = 1;
		_constraints.insets = new Insets(2, 2, 2, 2);

		ButtonGroup bg6 = new ButtonGroup();

		// The Sybase ASE, SQL Anywhere and SQL Server 2000 rows share the same none/before/after
		// message keys.
		sybaseNoneRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_none"));
		bg6.add(sybaseNoneRadio);

		sybaseBeforeRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_before"));
		bg6.add(sybaseBeforeRadio);

		sybaseAfterRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_after"));
		bg6.add(sybaseAfterRadio);

		_constraints.gridwidth = 1;

		_labelPanel.add(new JLabel("Sybase ASE"), _constraints);
		_labelPanel.add(sybaseNoneRadio, _constraints);
		_labelPanel.add(sybaseBeforeRadio, _constraints);

		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_labelPanel.add(sybaseAfterRadio, _constraints);

		ButtonGroup bg7 = new ButtonGroup();

		anywhereNoneRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_none"));
		bg7.add(anywhereNoneRadio);

		anywhereBeforeRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_before"));
		bg7.add(anywhereBeforeRadio);

		anywhereAfterRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_after"));
		bg7.add(anywhereAfterRadio);

		_constraints.gridwidth = 1;

		_labelPanel.add(new JLabel("Sybase SQL Anywhere"), _constraints);
		_labelPanel.add(anywhereNoneRadio, _constraints);
		_labelPanel.add(anywhereBeforeRadio, _constraints);

		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_labelPanel.add(anywhereAfterRadio, _constraints);

		ButtonGroup bg8 = new ButtonGroup();

		sqlServer2000NoneRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_none"));
		bg8.add(sqlServer2000NoneRadio);

		sqlServer2000BeforeRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_before"));
		bg8.add(sqlServer2000BeforeRadio);

		sqlServer2000AfterRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_after"));
		bg8.add(sqlServer2000AfterRadio);

		_constraints.gridwidth = 1;

		_labelPanel.add(new JLabel("SQL Server 2000"), _constraints);
		_labelPanel.add(sqlServer2000NoneRadio, _constraints);
		_labelPanel.add(sqlServer2000BeforeRadio, _constraints);

		_constraints.gridwidth = GridBagConstraints.REMAINDER;

		_labelPanel.add(sqlServer2000AfterRadio, _constraints);

		ButtonGroup bg12 = new ButtonGroup();

		sqlServer2005NoneRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label_none"));
		bg12.add(sqlServer2005NoneRadio);

		// The 2005-and-later row uses its own message keys for the before and after labels.
		sqlServer2005BeforeRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label2005_before"));
		bg12.add(sqlServer2005BeforeRadio);

		sqlServer2005AfterRadio = new JRadioButton(Messages.getString("browserwindowsettingspanel_label2005_after"));
		bg12.add(sqlServer2005AfterRadio);

		_constraints.gridwidth = 1;

		_labelPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_2005_and_later")), _constraints);
		_labelPanel.add(sqlServer2005NoneRadio, _constraints);
		_labelPanel.add(sqlServer2005BeforeRadio, _constraints);

		_constraints.gridwidth = GridBagConstraints.REMAINDER;

		_labelPanel.add(sqlServer2005AfterRadio, _constraints);

		// gridwidth is still REMAINDER from the last radio row, so each sub-panel added here takes
		// a whole row and they stack top to bottom.
		JPanel _mainPanel = new JPanel();
		_mainPanel.setLayout(new GridBagLayout());

		_mainPanel.add(_gridPanel, _constraints);
		_mainPanel.add(gridFontField, _constraints);
		_mainPanel.add(_sortPanel, _constraints);
		_mainPanel.add(_labelPanel, _constraints);

		// This empty filler has weighty 1.0 against 0.01 for the panels above, so it takes almost
		// all spare height. That keeps the option panels at the top and pushes the restart note to
		// the bottom.
		_constraints.weighty = 1.0;
		_constraints.fill = GridBagConstraints.BOTH;
		_mainPanel.add(new JPanel(), _constraints);

		_constraints.weighty = 0.1;
		// Notice that some options take effect only after a restart.
		_mainPanel.add(new JLabel(Messages.getString("settingspanel_requires_restart")), _constraints);

		// ----------------------------------------------------------
		// the advanced panel
		// ----------------------------------------------------------
		JPanel _advancedPanel = new JPanel(new GridBagLayout());

		// The advanced tab resets the shared constraints first, so the REMAINDER and weight values
		// left from the general tab do not carry over.
		JPanel _subitemsPanel = new JPanel(new GridBagLayout());
		_subitemsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("browserwindowsettingspanel_table_subitems")));

		_constraints.weightx = 1.0;
		_constraints.weighty = 0.01;
		_constraints.anchor = GridBagConstraints.NORTH;
		_constraints.fill = GridBagConstraints.BOTH;
		_constraints.gridwidth = 1;
		_constraints.insets = new Insets(2, 2, 2, 2);

		// This is also replaced by the BorderLayout below.
		this.setLayout(new GridBagLayout());

		showTableSubitemsCheck = new JCheckBox();

		_constraints.gridwidth = 1;
		_subitemsPanel.add(new JLabel(Messages.getString("browserwindowsettingspanel_table_subitem_check")), _constraints);
		_constraints.gridwidth = GridBagConstraints.REMAINDER;
		_subitemsPanel.add(showTableSubitemsCheck, _constraints);

		// The subitems panel stretches only across, not up and down; the filler below takes the
		// spare height, as on the general tab.
		_constraints.weighty = 0.1;
		_constraints.fill = GridBagConstraints.HORIZONTAL;
		_advancedPanel.add(_subitemsPanel, _constraints);

		_constraints.weighty = 1.0;
		_constraints.fill = GridBagConstraints.BOTH;
		_advancedPanel.add(new JPanel(), _constraints);

		_constraints.weighty = 0.1;
		_advancedPanel.add(new JLabel(Messages.getString("settingspanel_requires_restart")), _constraints);

		// ----------------------------------------------------------

		TabbedPane tabs = new TabbedPane();

		tabs.add(Messages.getString("commonui_general"), _mainPanel);
		tabs.add(Messages.getString("commonui_advanced"), _advancedPanel);

		// The panel itself ends up with BorderLayout, and the tabs fill all of it.
		this.setLayout(new BorderLayout());
		this.add(tabs, BorderLayout.CENTER);

		// Must come last, because it writes into every widget field created above.
		loadSettings();

	} // initComponents

	/**
	 * Every key must hold a non-null value of the type it is cast to. Otherwise the cast throws
	 * ClassCastException, or the unboxing in the setSelected calls throws NullPointerException.
	 */
	public void loadSettings() {

		Boolean showRowNum = (Boolean) Preferences.getSetting("browserwindow_showrownum").getValue();
		Boolean autoRun = (Boolean) Preferences.getSetting("browserwindow_autorun").getValue();
		Boolean showTooltip = (Boolean) Preferences.getSetting("browserwindow_showtooltip").getValue();
		Boolean colorEvenRows = (Boolean) Preferences.getSetting("browserwindow_color_even_rows").getValue();
		Boolean ascendingSort = (Boolean) Preferences.getSetting("browserwindow_ascendingsort").getValue();
		Boolean caseSensitiveSort = (Boolean) Preferences.getSetting("browserwindow_casesensitivesort").getValue();

		String gridFont = (String) Preferences.getSetting("browserwindow_gridfont").getValue();
		Integer gridFontSize = (Integer) Preferences.getSetting("browserwindow_gridfontsize").getValue();

		gridFontField.setFontName(gridFont);
		gridFontField.setFontSize(gridFontSize);

		// Inside a ButtonGroup, setSelected(false) does not deselect anything, so only the true
		// call takes effect. For showRowNum = false, Off.setSelected(true) selects Off, and
		// On.setSelected(false) changes nothing.
		showRowNumOff.setSelected(!showRowNum);
		showRowNumOn.setSelected(showRowNum);

		autoRunOff.setSelected(!autoRun);
		autoRunOn.setSelected(autoRun);

		caseSensitiveSortCheck.setSelected(caseSensitiveSort);
		ascendingSortCheck.setSelected(ascendingSort);

		showTooltipOff.setSelected(!showTooltip);
		showTooltipOn.setSelected(showTooltip);

		colorEvenRowsOff.setSelected(!colorEvenRows);
		colorEvenRowsOn.setSelected(colorEvenRows);

		// String concatenation turns the stored value into text, so 5000 becomes "5000".
		maxRowsField.setText("" + Preferences.getSetting("browserwindow_maxrows").getValue());

		// At most one comparison is true. If the stored number matches none of the three
		// constants, every call passes false, and the group keeps its previous selection, or has
		// none on first load.
		Integer sybaseSchema = (Integer) Preferences.getSetting("browserwindow_sybase_showschema").getValue();
		sybaseNoneRadio.setSelected(sybaseSchema.intValue() == Constants.SCHEMA_NONE);
		sybaseBeforeRadio.setSelected(sybaseSchema.intValue() == Constants.SCHEMA_BEFORE);
		sybaseAfterRadio.setSelected(sybaseSchema.intValue() == Constants.SCHEMA_AFTER);

		Integer anywhereSchema = (Integer) Preferences.getSetting("browserwindow_anywhere_showschema").getValue();
		anywhereNoneRadio.setSelected(anywhereSchema.intValue() == Constants.SCHEMA_NONE);
		anywhereBeforeRadio.setSelected(anywhereSchema.intValue() == Constants.SCHEMA_BEFORE);
		anywhereAfterRadio.setSelected(anywhereSchema.intValue() == Constants.SCHEMA_AFTER);

		Integer sqlServer2000Schema = (Integer) Preferences.getSetting("browserwindow_sqlserver2000_showschema").getValue();
		sqlServer2000NoneRadio.setSelected(sqlServer2000Schema.intValue() == Constants.SCHEMA_NONE);
		sqlServer2000BeforeRadio.setSelected(sqlServer2000Schema.intValue() == Constants.SCHEMA_BEFORE);
		sqlServer2000AfterRadio.setSelected(sqlServer2000Schema.intValue() == Constants.SCHEMA_AFTER);

		Integer sqlServer2005Schema = (Integer) Preferences.getSetting("browserwindow_sqlserver2005_showschema").getValue();
		sqlServer2005NoneRadio.setSelected(sqlServer2005Schema.intValue() == Constants.SCHEMA_NONE);
		sqlServer2005BeforeRadio.setSelected(sqlServer2005Schema.intValue() == Constants.SCHEMA_BEFORE);
		sqlServer2005AfterRadio.setSelected(sqlServer2005Schema.intValue() == Constants.SCHEMA_AFTER);

		Boolean showTableSubitems = (Boolean) Preferences.getSetting("browserwindow_show_table_subitems").getValue();
		showTableSubitemsCheck.setSelected(showTableSubitems);
	}

	/**
	 * Checks run in order and the first failure wins. Each throws an Exception whose message comes
	 * from Messages, so a caller can show that text.
	 */
	@Override
	public void validateSettings() throws Exception {

		// A missing font choice is reported before the row limit.
		if (null == gridFontField.getFontName())
			throw new Exception(Messages.getString("settingspanel_browser_font_no_selection"));
		// Relies on ValidatedTextField and its RangeValidator (100 to 10,000,000) to decide
		// whether the typed row limit is acceptable.
		if (!maxRowsField.isValid())
			throw new Exception(Messages.getString("settingspanel_browser_maxrows_invalid"));

	}

	/**
	 * Writes each widget back under the keys loadSettings reads, so a save followed by a load
	 * gives the same widget states.
	 */
	@Override
	public void saveSettings() throws Exception {

		// Row numbers default to true and become false only when Off is selected. The other On/Off
		// settings below are taken from their On button, so with neither button selected they save
		// false while this one saves true.
		Boolean showRowNum = Boolean.TRUE;

		// The checkbox states are autoboxed to Boolean.
		Boolean caseSensitive = caseSensitiveSortCheck.isSelected();
		Boolean ascending = ascendingSortCheck.isSelected();

		if (showRowNumOff.isSelected())
			showRowNum = Boolean.FALSE;

		Preferences.getSetting("browserwindow_casesensitivesort").setValue(caseSensitive);
		Preferences.getSetting("browserwindow_ascendingsort").setValue(ascending);
		Preferences.getSetting("browserwindow_autorun").setValue(Boolean.valueOf(autoRunOn
				.isSelected()));
		Preferences.getSetting("browserwindow_showrownum").setValue(showRowNum);
		Preferences.getSetting("browserwindow_showtooltip").setValue(Boolean.valueOf(showTooltipOn.isSelected()));
		Preferences.getSetting("browserwindow_color_even_rows").setValue(Boolean.valueOf(colorEvenRowsOn.isSelected()));

		// Stores the parsed value from the field, not its raw text.
		Preferences.getSetting("browserwindow_maxrows").setValue(maxRowsField.getParsedValue());

		// The font name and size are written as two separate keys, which loadSettings reads back
		// into the font chooser.
		String gridFont = gridFontField.getFontName();
        Preferences.getSetting("browserwindow_gridfont").setValue(gridFont);
        Preferences.getSetting("browserwindow_gridfontsize").setValue(gridFontField.getFontSize());

		// Schema placement starts as SCHEMA_NONE and is overwritten by whichever of Before or
		// After is selected. With no button selected, NONE is saved. The other three database
		// blocks follow the same pattern.
		Integer sybaseSchema = Constants.SCHEMA_NONE;

		if (sybaseBeforeRadio.isSelected())
			sybaseSchema = Constants.SCHEMA_BEFORE;

		if (sybaseAfterRadio.isSelected())
			sybaseSchema = Constants.SCHEMA_AFTER;

		Preferences.getSetting("browserwindow_sybase_showschema").setValue(sybaseSchema);

		// Same mapping for SQL Anywhere.
		Integer anywhereSchema = Constants.SCHEMA_NONE;

		if (anywhereBeforeRadio.isSelected())
			anywhereSchema = Constants.SCHEMA_BEFORE;

		if (anywhereAfterRadio.isSelected())
			anywhereSchema = Constants.SCHEMA_AFTER;

		Preferences.getSetting("browserwindow_anywhere_showschema").setValue(anywhereSchema);

		// Same mapping for SQL Server 2000.
		Integer sqlServer2000Schema = Constants.SCHEMA_NONE;

		if (sqlServer2000BeforeRadio.isSelected())
			sqlServer2000Schema = Constants.SCHEMA_BEFORE;

		if (sqlServer2000AfterRadio.isSelected())
			sqlServer2000Schema = Constants.SCHEMA_AFTER;

		Preferences.getSetting("browserwindow_sqlserver2000_showschema").setValue(sqlServer2000Schema);

		// Same mapping for SQL Server 2005 and later.
		Integer sqlServer2005Schema = Constants.SCHEMA_NONE;

		if (sqlServer2005BeforeRadio.isSelected())
			sqlServer2005Schema = Constants.SCHEMA_BEFORE;

		if (sqlServer2005AfterRadio.isSelected())
			sqlServer2005Schema = Constants.SCHEMA_AFTER;

		Preferences.getSetting("browserwindow_sqlserver2005_showschema").setValue(sqlServer2005Schema);

		// Saves the advanced tab's subitems checkbox as a Boolean.
		Preferences.getSetting("browserwindow_show_table_subitems").setValue(Boolean.valueOf(showTableSubitemsCheck.isSelected()));

	}
	
}
