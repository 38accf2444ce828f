/*
 * Builds the query window settings page from four titled sections (auto complete, tabs, multiple
 * statements and print) and maps each control to one stored setting. The constructor lays out all
 * controls with a single shared GridBagConstraints and then calls loadSettings, which reads the
 * inherited preferences into the controls. save writes the current selections back, and
 * validateSettings rejects an invalid tab size. Each boolean setting uses a two-button group of
 * DefaultRadioButton and AlternateRadioButton. The separator and stop-on choices use three-button
 * groups whose selection maps to Preferences integer constants.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.Messages;
import com.talnerel.codec.RangeValidator;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.enums.LineContinuationChar;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.codec.panels.LineContinuationComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class QueryWindowSettingsPanel extends SettingsPanel {
   protected JRadioButton substitutionOnRadio;
   protected JRadioButton substitutionOffRadio;
   /**
    * Only some ButtonGroups are kept as fields; the rest are constructor locals and still enforce
    * single selection, because each grouped button keeps a reference to its group.
    */
   protected ButtonGroup autoCompleteGroup;
   protected JRadioButton autoCompleteOnRadio;
   protected JRadioButton autoCompleteOffRadio;
   protected JRadioButton useTabsOnRadio;
   protected JRadioButton useTabsOffRadio;
   /**
    * Holds the tab size as text; save stores getParsedValue() and validateSettings checks
    * isValid() against the RangeValidator created in the constructor.
    */
   protected ValidatedTextField tabSizeField;
   protected ButtonGroup publicSynonymGroup;
   protected JRadioButton publicSynonymOnRadio;
   protected JRadioButton publicSynonymOffRadio;
   protected ButtonGroup lineNumbersGroup;
   protected JRadioButton lineNumbersOnRadio;
   protected JRadioButton lineNumbersOffRadio;
   protected ButtonGroup headerGroup;
   protected JRadioButton headerOnRadio;
   protected JRadioButton headerOffRadio;
   protected ButtonGroup footerGroup;
   protected JRadioButton footerOnRadio;
   protected JRadioButton footerOffRadio;
   /**
    * These three buttons map to Preferences.SEPARATOR_SEMICOLON, SEPARATOR_GO and SEPARATOR_BOTH
    * in both loadSettings and save.
    */
   protected JRadioButton separatorSemicolonRadio;
   protected JRadioButton separatorGoRadio;
   protected JRadioButton separatorBothRadio;
   /**
    * These three buttons map to Preferences.STOP_ON_ERRORS, STOP_ON_WARNINGS and STOP_NEVER in
    * both loadSettings and save.
    */
   protected JRadioButton stopOnErrorsRadio;
   protected JRadioButton stopOnWarningsRadio;
   protected JRadioButton stopNeverRadio;
   protected JRadioButton removeCommentsOnRadio;
   protected JRadioButton removeCommentsOffRadio;
   protected LineContinuationComboBox lineContinuationBox;


   public QueryWindowSettingsPanel() {
      // The constraints are shared by every add in this constructor, and each add reads their
      // current fields. Each row therefore sets gridwidth 1 for the label and leading buttons and
      // gridwidth 0 (REMAINDER) for its last cell, which closes the row. anchor 11 is NORTH, fill
      // 1 is BOTH and fill 2 is HORIZONTAL.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 1.0D;
      gbc.weighty = 0.01D;
      gbc.anchor = 11;
      gbc.fill = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(2, 2, 2, 2);
      // Each section is its own GridBagLayout panel, so its row structure is independent of the
      // outer layout and of the other sections.
      JPanel pnlUseTabs = new JPanel(new GridBagLayout());
      ButtonGroup useTabButtonGroup = new ButtonGroup();
      this.useTabsOnRadio = new DefaultRadioButton();
      this.useTabsOffRadio = new AlternateRadioButton();
      useTabButtonGroup.add(this.useTabsOnRadio);
      useTabButtonGroup.add(this.useTabsOffRadio);
      gbc.gridwidth = 1;
      pnlUseTabs.add(new JLabel(Messages.getString("querywindowsettingspanel_usetabs")), gbc);
      pnlUseTabs.add(this.useTabsOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlUseTabs.add(this.useTabsOffRadio, gbc);
      // The validator passed here decides the field's isValid(), which is the only check
      // validateSettings makes.
      this.tabSizeField = new ValidatedTextField(new RangeValidator(1, 7, false));
      gbc.gridwidth = 1;
      pnlUseTabs.add(new JLabel(Messages.getString("querywindowsettingspanel_tab_size")), gbc);
      gbc.gridwidth = 0;
      pnlUseTabs.add(this.tabSizeField, gbc);
      pnlUseTabs.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_tabs") + " *"));
      JPanel pnlAutoComplete = new JPanel(new GridBagLayout());
      pnlAutoComplete.setBorder(BorderFactory.createTitledBorder("Auto Complete"));
      // These resets repeat the initial values; the one that matters is gridwidth, which the
      // previous row left at 0.
      gbc.weightx = 1.0D;
      gbc.weighty = 0.01D;
      gbc.anchor = 11;
      gbc.fill = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(2, 2, 2, 2);
      this.autoCompleteGroup = new ButtonGroup();
      this.autoCompleteOnRadio = new DefaultRadioButton();
      this.autoCompleteOffRadio = new AlternateRadioButton();
      this.autoCompleteGroup.add(this.autoCompleteOnRadio);
      this.autoCompleteGroup.add(this.autoCompleteOffRadio);
      gbc.gridwidth = 1;
      pnlAutoComplete.add(new JLabel(Messages.getString("querywindowsettingspanel_autocomplete")), gbc);
      pnlAutoComplete.add(this.autoCompleteOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlAutoComplete.add(this.autoCompleteOffRadio, gbc);
      this.publicSynonymGroup = new ButtonGroup();
      this.publicSynonymOnRadio = new DefaultRadioButton();
      this.publicSynonymOffRadio = new AlternateRadioButton();
      this.publicSynonymGroup.add(this.publicSynonymOnRadio);
      this.publicSynonymGroup.add(this.publicSynonymOffRadio);
      gbc.gridwidth = 1;
      pnlAutoComplete.add(new JLabel(Messages.getString("querywindowsettingspanel_publicsynonym")), gbc);
      pnlAutoComplete.add(this.publicSynonymOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlAutoComplete.add(this.publicSynonymOffRadio, gbc);
      JPanel pnlPrint = new JPanel(new GridBagLayout());
      pnlPrint.setBorder(BorderFactory.createTitledBorder(Messages.getString("querywindowsettingspanel_print_panel_border")));
      gbc.weightx = 1.0D;
      gbc.weighty = 0.01D;
      gbc.anchor = 11;
      gbc.fill = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(2, 2, 2, 2);
      this.lineNumbersGroup = new ButtonGroup();
      this.lineNumbersOnRadio = new DefaultRadioButton();
      this.lineNumbersOffRadio = new AlternateRadioButton();
      this.lineNumbersGroup.add(this.lineNumbersOnRadio);
      this.lineNumbersGroup.add(this.lineNumbersOffRadio);
      gbc.gridwidth = 1;
      pnlPrint.add(new JLabel(Messages.getString("querywindowsettingspanel_linenum")), gbc);
      pnlPrint.add(this.lineNumbersOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlPrint.add(this.lineNumbersOffRadio, gbc);
      this.headerGroup = new ButtonGroup();
      this.headerOnRadio = new DefaultRadioButton();
      this.headerOffRadio = new AlternateRadioButton();
      this.headerGroup.add(this.headerOnRadio);
      this.headerGroup.add(this.headerOffRadio);
      gbc.gridwidth = 1;
      pnlPrint.add(new JLabel(Messages.getString("querywindowsettingspanel_header")), gbc);
      pnlPrint.add(this.headerOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlPrint.add(this.headerOffRadio, gbc);
      this.footerGroup = new ButtonGroup();
      this.footerOnRadio = new DefaultRadioButton();
      this.footerOffRadio = new AlternateRadioButton();
      this.footerGroup.add(this.footerOnRadio);
      this.footerGroup.add(this.footerOffRadio);
      gbc.gridwidth = 1;
      pnlPrint.add(new JLabel(Messages.getString("querywindowsettingspanel_footer")), gbc);
      pnlPrint.add(this.footerOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlPrint.add(this.footerOffRadio, gbc);
      JPanel pnlStatements = new JPanel(new GridBagLayout());
      pnlStatements.setBorder(BorderFactory.createTitledBorder(Messages.getString("querywindowsettingspanel_multiple_statements")));
      gbc.weightx = 1.0D;
      gbc.weighty = 0.01D;
      gbc.anchor = 11;
      gbc.fill = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(2, 2, 2, 2);
      ButtonGroup separatorButtonGroup = new ButtonGroup();
      // Unlike the boolean pairs, these buttons carry their own localized text, and the row has
      // four cells: the label plus three buttons, the last of which ends the row.
      this.separatorSemicolonRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_separator_semicolon"));
      this.separatorGoRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_separator_go"));
      this.separatorBothRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_separator_both"));
      separatorButtonGroup.add(this.separatorSemicolonRadio);
      separatorButtonGroup.add(this.separatorGoRadio);
      separatorButtonGroup.add(this.separatorBothRadio);
      gbc.gridwidth = 1;
      pnlStatements.add(new JLabel(Messages.getString("querywindowsettingspanel_separator")), gbc);
      pnlStatements.add(this.separatorSemicolonRadio, gbc);
      pnlStatements.add(this.separatorGoRadio, gbc);
      gbc.gridwidth = 0;
      pnlStatements.add(this.separatorBothRadio, gbc);
      ButtonGroup stopOnButtonGroup = new ButtonGroup();
      this.stopOnErrorsRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_stop_after_errors"));
      this.stopOnWarningsRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_stop_after_warnings"));
      this.stopNeverRadio = new JRadioButton(Messages.getString("querywindowsettingspanel_stop_never"));
      stopOnButtonGroup.add(this.stopOnErrorsRadio);
      stopOnButtonGroup.add(this.stopOnWarningsRadio);
      stopOnButtonGroup.add(this.stopNeverRadio);
      gbc.gridwidth = 1;
      pnlStatements.add(new JLabel(Messages.getString("querywindowsettingspanel_stopon")), gbc);
      pnlStatements.add(this.stopOnErrorsRadio, gbc);
      pnlStatements.add(this.stopOnWarningsRadio, gbc);
      gbc.gridwidth = 0;
      pnlStatements.add(this.stopNeverRadio, gbc);
      ButtonGroup removeCommentsButtonGroup = new ButtonGroup();
      this.removeCommentsOnRadio = new DefaultRadioButton();
      this.removeCommentsOffRadio = new AlternateRadioButton();
      removeCommentsButtonGroup.add(this.removeCommentsOnRadio);
      removeCommentsButtonGroup.add(this.removeCommentsOffRadio);
      gbc.gridwidth = 1;
      pnlStatements.add(new JLabel(Messages.getString("querywindowsettingspanel_comment")), gbc);
      pnlStatements.add(this.removeCommentsOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlStatements.add(this.removeCommentsOffRadio, gbc);

      ButtonGroup subsOnButtonGroup = new ButtonGroup();
      this.substitutionOnRadio = new DefaultRadioButton();
      this.substitutionOffRadio = new AlternateRadioButton();
      subsOnButtonGroup.add(this.substitutionOnRadio);
      subsOnButtonGroup.add(this.substitutionOffRadio);
      gbc.gridwidth = 1;
      pnlStatements.add(new JLabel(Messages.getString("querywindowsettingspanel_substitution")), gbc);
      pnlStatements.add(this.substitutionOnRadio, gbc);
      gbc.gridwidth = 0;
      pnlStatements.add(this.substitutionOffRadio, gbc);

      // This row has only a label and the combo box, so a blank label with REMAINDER fills out and
      // closes the row.
      this.lineContinuationBox = new LineContinuationComboBox();
      gbc.gridwidth = 1;
      pnlStatements.add(new JLabel(Messages.getString("querywindowsettingspanel_line_continuation_character")), gbc);
      pnlStatements.add(this.lineContinuationBox, gbc);
      gbc.gridwidth = 0;
      pnlStatements.add(new JLabel(" "), gbc);

      this.setLayout(new GridBagLayout());
      // The auto complete section gets gridwidth 1 and the tabs section REMAINDER, so the two sit
      // side by side on the first row; statements and print then each take a whole row below.
      gbc.gridwidth = 1;

      this.add(pnlAutoComplete, gbc);
      gbc.gridwidth = 0;
      this.add(pnlUseTabs, gbc);

      this.add(pnlStatements, gbc);
      this.add(pnlPrint, gbc);

      // An empty panel with weighty 1.0 takes all spare height and pushes the restart note to the
      // bottom, while the sections keep their small weighty.
      gbc.fill = 1;
      gbc.weighty = 1.0D;
      this.add(new JPanel(), gbc);
      gbc.fill = 2;
      gbc.weighty = 0.01D;
      this.add(new JLabel(Messages.getString("settingspanel_requires_restart")), gbc);
      // Called only after every control exists, since it selects or fills all of them.
      loadSettings();
   }

   /**
    * Each setting is cast straight to Boolean or Integer, so a stored value of another type fails
    * with ClassCastException and a null fails when unboxed. Within each pair, only the call
    * passing true moves the group's selection, because Swing's ButtonGroup ignores
    * setSelected(false) on a grouped button.
    */
   public void loadSettings() {
      Boolean prtLineNumbers = (Boolean)preferences.getSetting("querywindow_print_linenums").getValue();
      Boolean prtHeader = (Boolean)preferences.getSetting("querywindow_print_header").getValue();
      Boolean prtFooter = (Boolean)preferences.getSetting("querywindow_print_footer").getValue();
      this.lineNumbersOffRadio.setSelected(!prtLineNumbers.booleanValue());
      this.lineNumbersOnRadio.setSelected(prtLineNumbers.booleanValue());
      this.headerOffRadio.setSelected(!prtHeader.booleanValue());
      this.headerOnRadio.setSelected(prtHeader.booleanValue());
      this.footerOffRadio.setSelected(!prtFooter.booleanValue());
      this.footerOnRadio.setSelected(prtFooter.booleanValue());
      Boolean autoComplete = (Boolean)preferences.getSetting("querywindow_autocomplete").getValue();
      Boolean publicSynonyms = (Boolean)preferences.getSetting("querywindow_autocomp_publicsyn").getValue();
      this.autoCompleteOffRadio.setSelected(!autoComplete.booleanValue());
      this.autoCompleteOnRadio.setSelected(autoComplete.booleanValue());
      this.publicSynonymOffRadio.setSelected(!publicSynonyms.booleanValue());
      this.publicSynonymOnRadio.setSelected(publicSynonyms.booleanValue());
      Integer separatorChar = (Integer)preferences.getSetting("querywindow_separator").getValue();
      Integer stopOn = (Integer)preferences.getSetting("querywindow_stopon").getValue();
      boolean removeComments = preferences.getBoolean("querywindow_removecomments");
      boolean useSubstitutionVariables = preferences.getBoolean("querywindow_substitution_variables");
      boolean useTabs = preferences.getBoolean("querywindow_use_tabs");
      this.removeCommentsOffRadio.setSelected(!removeComments);
      this.removeCommentsOnRadio.setSelected(removeComments);
      this.substitutionOffRadio.setSelected(!useSubstitutionVariables);
      this.substitutionOnRadio.setSelected(useSubstitutionVariables);
      this.useTabsOffRadio.setSelected(!useTabs);
      this.useTabsOnRadio.setSelected(useTabs);
      // String concatenation turns the stored tab size into the field's text, whatever its type.
      this.tabSizeField.setText(preferences.getSetting("querywindow_tab_size").getValue() + "");

      // A stored value matching none of the three constants leaves no separator button selected;
      // save then falls back to SEPARATOR_BOTH. The stop-on block below behaves the same way,
      // falling back to STOP_NEVER.
      if (separatorChar.intValue() == com.talnerel.codec.Preferences.SEPARATOR_SEMICOLON) {
         this.separatorSemicolonRadio.setSelected(true);
      } else if (separatorChar.intValue() == com.talnerel.codec.Preferences.SEPARATOR_GO) {
         this.separatorGoRadio.setSelected(true);
      } else if (separatorChar.intValue() == com.talnerel.codec.Preferences.SEPARATOR_BOTH) {
         this.separatorBothRadio.setSelected(true);
      }

      if (stopOn.intValue() == com.talnerel.codec.Preferences.STOP_ON_ERRORS) {
         this.stopOnErrorsRadio.setSelected(true);
      } else if (stopOn.intValue() == com.talnerel.codec.Preferences.STOP_ON_WARNINGS) {
         this.stopOnWarningsRadio.setSelected(true);
      } else if (stopOn.intValue() == com.talnerel.codec.Preferences.STOP_NEVER) {
         this.stopNeverRadio.setSelected(true);
      }

      // The setting holds an integer code; fromValue turns it into the enum the combo box selects,
      // and save writes getSelectedChar().getValue() back, so the two must round-trip the same
      // code.
      Integer lineContCharCode = (Integer)preferences.getSetting("querywindow_continuation").getValue();
      this.lineContinuationBox.setSelectedChar(LineContinuationChar.fromValue(lineContCharCode));
   }

   @Override
   public void save() throws Exception {
      // Print and auto-complete flags start true and become false only when their Off button is
      // selected, so a pair with neither button selected saves true. The remove-comments,
      // substitution and tabs flags below read the On button instead, so in the same case they
      // save false.
      Boolean prtLineNumbers = Boolean.valueOf(true);
      Boolean prtFooter = Boolean.valueOf(true);
      Boolean prtHeader = Boolean.valueOf(true);
      if(this.lineNumbersOffRadio.isSelected()) {
         prtLineNumbers = Boolean.valueOf(false);
      }

      if(this.footerOffRadio.isSelected()) {
         prtFooter = Boolean.valueOf(false);
      }

      if(this.headerOffRadio.isSelected()) {
         prtHeader = Boolean.valueOf(false);
      }

      preferences.getSetting("querywindow_print_linenums").setValue(prtLineNumbers);
      preferences.getSetting("querywindow_print_footer").setValue(prtFooter);
      preferences.getSetting("querywindow_print_header").setValue(prtHeader);
      Boolean publicSynonyms = Boolean.valueOf(true);
      Boolean autoComplete = Boolean.valueOf(true);
      if(this.publicSynonymOffRadio.isSelected()) {
         publicSynonyms = Boolean.valueOf(false);
      }

      if(this.autoCompleteOffRadio.isSelected()) {
         autoComplete = Boolean.valueOf(false);
      }

      preferences.getSetting("querywindow_autocomplete").setValue(autoComplete);
      preferences.getSetting("querywindow_autocomp_publicsyn").setValue(publicSynonyms);
      // Defaults to SEPARATOR_BOTH and is overridden only by the semicolon or GO button, so the
      // Both button needs no check; with nothing selected, the saved value is still
      // SEPARATOR_BOTH.
      int separatorChar = com.talnerel.codec.Preferences.SEPARATOR_BOTH;
      if(this.separatorSemicolonRadio.isSelected()) {
         separatorChar = com.talnerel.codec.Preferences.SEPARATOR_SEMICOLON;
      } else if(this.separatorGoRadio.isSelected()) {
         separatorChar = com.talnerel.codec.Preferences.SEPARATOR_GO;
      }

      preferences.getSetting("querywindow_separator").setValue(Integer.valueOf(separatorChar));
      preferences.getSetting("querywindow_removecomments").setValue(Boolean.valueOf(this.removeCommentsOnRadio.isSelected()));
      preferences.getSetting("querywindow_substitution_variables").setValue(Boolean.valueOf(this.substitutionOnRadio.isSelected()));
      preferences.getSetting("querywindow_use_tabs").setValue(Boolean.valueOf(this.useTabsOnRadio.isSelected()));
      // Stores whatever getParsedValue returns without checking it here; validateSettings is the
      // method that tests isValid.
      preferences.getSetting("querywindow_tab_size").setValue(this.tabSizeField.getParsedValue());

      // Same pattern as the separator: STOP_NEVER unless the errors or warnings button is
      // selected.
      int stopOn = com.talnerel.codec.Preferences.STOP_NEVER;
      if(this.stopOnErrorsRadio.isSelected()) {
         stopOn = com.talnerel.codec.Preferences.STOP_ON_ERRORS;
      } else if(this.stopOnWarningsRadio.isSelected()) {
         stopOn = com.talnerel.codec.Preferences.STOP_ON_WARNINGS;
      }

      preferences.getSetting("querywindow_stopon").setValue(Integer.valueOf(stopOn));
      // If getSelectedChar() returned null, the getValue() call here would throw before the
      // setting is written.
      preferences.getSetting("querywindow_continuation").setValue(Integer.valueOf(this.lineContinuationBox.getSelectedChar().getValue()));
   }

   @Override
   public void validateSettings() throws Exception {
      // Only the tab size is checked. A false isValid() raises an Exception whose message is the
      // localized text for settingspanel_query_tab_size_invalid, and every other control is
      // accepted as is.
      if(false == this.tabSizeField.isValid()) {
         throw new Exception(Messages.getString("settingspanel_query_tab_size_invalid"));
      }
   }
}
