/*
 * Edits the settings for HTML output of a data comparison: the output file path, the page title
 * and heading, detail-page and matching-row options, and a font size, column alignment and
 * background colour for each of four sections (header, even rows, odd rows, non-matching columns).
 * The constructor takes the shared Preferences from AppContext, builds every widget, and ends by
 * calling loadSettings to fill them from that object. A caller later invokes apply, which checks
 * the four font size fields and only then writes each widget's value back into the same
 * Preferences object. Alignment is stored as the Preferences integer constants but shown as three
 * label strings, and load and save translate between the two. The two detail-page checkboxes are
 * enabled only while the details checkbox is selected.
 */
package com.talnerel.datacompare.html;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.IntegerRangeDocument;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileExtensionFilter;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**HTML output settings panel for the data comparison.*/
public class HtmlExportPanel extends JPanel
{
    /** The text for left align. */
    private static String     ALIGN_LEFT_LABEL    = "Left";
    /** The text for center align. */
    private static String     ALIGN_CENTER_LABEL  = "Center";
    /** The text for right align. */
    private static String     ALIGN_RIGHT_LABEL   = "Right";
    /** Used to browse for file path containing the generated output.*/
    protected JButton openButton;
    /** Field which stores the generated output file path. */
    protected ValidatedTextField outputFileField;
    /** Designates the title text. */
    private JTextField   titleField;
    /** Designates the heading text. */
    private JTextField   headingField;
    /** Designate whether to generate a details page. */
    private JCheckBox    detailsCheckBox;
    /** Designate whether to include matching rows on the details page. */
    private JCheckBox    detailMatchingCheckBox;
    /** Designate whether to include a timestamp on the details page. */
    private JCheckBox    detailTimestampCheckBox;
    /** Designate whether to include matching rows. */
    private JCheckBox    includeMatchingCheckBox;
    /** Designates the header row font size. */
    private ValidatedTextField headerFontSizeField;
    /** Designates the header column alignment. */
    private JComboBox    headerAlignmentCombo;
    /** Designates the header row color. */
    private JLabel       headerColorLabel;
    /** Designates the even row font size. */
    private ValidatedTextField evenFontSizeField;
    /** Designates the even row column alignment. */
    private JComboBox    evenAlignmentCombo;
    /** Designates the even row color. */
    private JLabel       evenColorLabel;
    /** Designates the non-matching column font size. */
    private ValidatedTextField diffFontSizeField;
    /** Designates the non-matching column alignment. */
    private JComboBox    diffAlignmentCombo;
    /** Designates the non-matching column color. */
    private JLabel       diffColorLabel;
    /** Designates the odd row font size. */
    private ValidatedTextField oddFontSizeField;
    /** Designates the odd row column alignment. */
    private JComboBox    oddAlignmentCombo;
    /** Designates the odd row color. */
    private JLabel       oddColorLabel;
    /** Application settings. */
    private Preferences settings;

     /** Constructor.*/
    public HtmlExportPanel(boolean allowEmpty)
    {
        // settings must be assigned before buildLayout runs, because buildLayout finishes by
        // calling loadSettings, which reads this field; with the order swapped it would still be
        // null and the first getString call would throw a NullPointerException.
        settings = AppContext.getInstance().getPreferences();
        // allowEmpty is used only by the output file field's document, which decides whether a
        // blank path is accepted.
        buildLayout(allowEmpty);
    }

    /** Build the user interface.
     * @param allowEmpty Allow an empty file path in the validator.
     */
    private void buildLayout(boolean allowEmpty)
    {
        // A single constraints object is reused for every add in this method. GridBagLayout keeps
        // its own copy of the constraints when a component is added, so each component keeps the
        // values gbc held at that moment. Changing gbc afterwards only affects later adds.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 0.1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(2,2,2,2);
        // The output row holds the path field and the browse button side by side.
        JPanel outputPanel = new JPanel(new GridBagLayout());
        outputPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_htmldialog_output_file")));
        gbc.weightx = 0.1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 1;
        // The path field spans one cell and takes weightx 1.0 so it absorbs the extra width. The
        // button that follows gets 0.1 and REMAINDER, which ends the row.
        gbc.weightx = 1.0;
        // The path is limited by a BoundedTextDocument given the bounds 1 and 1024 and the
        // constructor's allowEmpty flag.
        outputFileField = new ValidatedTextField(new BoundedTextDocument(1, 1024, allowEmpty));
        outputPanel.add(outputFileField, gbc);
        gbc.weightx = 0.1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        ImageIcon openIcon = Messages.getIcon("open.png");
        openButton = ButtonStyles.style(new JButton(openIcon));
        // The button is sized from its icon plus 10 pixels of padding, and its height matches the
        // text field so the two line up. For example, a 16-pixel icon gives a button 26 pixels
        // wide, as tall as the field's preferred height.
        openButton.setPreferredSize(new Dimension(openIcon.getIconWidth()+10, (int)outputFileField.getPreferredSize().getHeight()));
        openButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Opens the file chooser, which may replace the path field's text.
                chooseOutputFile();
            }
        });
        openButton.setToolTipText(Messages.getString("comparedatadialog_htmldialog_output_file_button_tooltip"));
        outputPanel.add(openButton, gbc);
        // The general page panel puts each label and field pair on its own row. The label takes
        // weightx 0.1 and one cell, and the field takes 0.4 and REMAINDER.
        JPanel pagePanel = new JPanel(new GridBagLayout());
        pagePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        titleField = new JTextField();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        pagePanel.add(new JLabel(Messages.getString("commonui_page_title")),gbc);
        gbc.weightx = 0.4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pagePanel.add(titleField,gbc);
        headingField = new JTextField();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        pagePanel.add(new JLabel(Messages.getString("commonui_heading")),gbc);
        gbc.weightx = 0.4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pagePanel.add(headingField,gbc);
        includeMatchingCheckBox = new JCheckBox(Messages.getString("comparedatadialog_htmldialog_include_matching"));
        detailsCheckBox = new JCheckBox(Messages.getString("comparedatadialog_htmldialog_generate_detail_page"));
        // Fires only on user clicks; setSelected called from code does not raise an ActionEvent.
        // That is why loadSettings calls updateDetailOptions itself after setting the checkbox.
        detailsCheckBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                updateDetailOptions();
            }
        });
        detailMatchingCheckBox = new JCheckBox(Messages.getString("comparedatadialog_htmldialog_include_matcing_on_detail"));
        detailTimestampCheckBox = new JCheckBox(Messages.getString("comparedatadialog_htmldialog_detail_timestamp"));
        // The first three checkboxes take one cell each and the timestamp box ends the row with
        // REMAINDER, so all four sit on a single line.
        gbc.gridwidth = 1;
        pagePanel.add(includeMatchingCheckBox,gbc);
        pagePanel.add(detailsCheckBox,gbc);
        pagePanel.add(detailMatchingCheckBox,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pagePanel.add(detailTimestampCheckBox,gbc);
        JPanel headerPanel = new JPanel(new GridBagLayout());
        headerPanel.setBorder(BorderFactory.createTitledBorder("Header Row"));
        // Each of the four font size fields uses an IntegerRangeDocument with the bounds 5 and 48.
        // validateFontSizes checks these fields through isValid before any size is parsed in
        // saveSettings.
        headerFontSizeField = new ValidatedTextField(new IntegerRangeDocument(5, 48, false));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        headerPanel.add(new JLabel(Messages.getString("commonui_font_size")),gbc);
        gbc.weightx = 0.4;
        headerPanel.add(headerFontSizeField,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // An empty label with REMAINDER closes the font size row. Without it the alignment label
        // would continue on the same row.
        headerPanel.add(new JLabel("  "), gbc);
        headerAlignmentCombo = new ItemComboBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        headerPanel.add(new JLabel(Messages.getString("commonui_column_alignment")),gbc);
        gbc.weightx = 0.4;
        headerPanel.add(headerAlignmentCombo,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        headerPanel.add(new JLabel("  "), gbc);
        // Every alignment combo gets the same three strings in left, center, right order.
        // loadSettings and saveSettings match selections against these exact static strings, so a
        // changed label must stay identical in all three places.
        headerAlignmentCombo.addItem(ALIGN_LEFT_LABEL);
        headerAlignmentCombo.addItem(ALIGN_CENTER_LABEL);
        headerAlignmentCombo.addItem(ALIGN_RIGHT_LABEL);
        JButton changeHeaderB = new JButton(Messages.getString("commonui_change"));
        // The listener reads headerColorLabel when clicked, not when it is created. Assigning the
        // label a few lines later is therefore fine, because it is set before any click can
        // happen.
        changeHeaderB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                pickColor(headerColorLabel);
            }
        });
        // The swatch is an opaque label whose background colour is the setting itself. pickColor
        // changes it and saveSettings reads it back.
        headerColorLabel = new JLabel("  ");
        headerColorLabel.setOpaque(true);
        headerColorLabel.setBorder(BorderFactory.createEtchedBorder());
        // Orange is only a placeholder until loadSettings, at the end of buildLayout, replaces it
        // with the stored colour.
        headerColorLabel.setBackground(Color.orange);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        // The colour label, swatch and button each get a tiny weight of 0.01. The REMAINDER spacer
        // after them gets 1.0, takes almost all spare width and keeps the three compact at the
        // left.
        gbc.weightx = 0.01;
        headerPanel.add(new JLabel(Messages.getString("commonui_background_color")),gbc);
        headerPanel.add(headerColorLabel,gbc);
        headerPanel.add(changeHeaderB,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        headerPanel.add(new JLabel("  "), gbc);
        gbc.weightx = 0.4;
        // The even-row panel repeats the header panel's structure exactly: a font size row, an
        // alignment row, then a colour row with its own button and swatch.
        JPanel evenPanel = new JPanel(new GridBagLayout());
        evenPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_even_rows")));
        evenFontSizeField = new ValidatedTextField(new IntegerRangeDocument(5, 48, false));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        evenPanel.add(new JLabel(Messages.getString("commonui_font_size")),gbc);
        gbc.weightx = 0.4;
        evenPanel.add(evenFontSizeField,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        evenPanel.add(new JLabel("  "), gbc);
        evenAlignmentCombo = new ItemComboBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        evenPanel.add(new JLabel(Messages.getString("commonui_column_alignment")),gbc);
        gbc.weightx = 0.4;
        evenPanel.add(evenAlignmentCombo,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        evenPanel.add(new JLabel("  "), gbc);
        evenAlignmentCombo.addItem(ALIGN_LEFT_LABEL);
        evenAlignmentCombo.addItem(ALIGN_CENTER_LABEL);
        evenAlignmentCombo.addItem(ALIGN_RIGHT_LABEL);
        JButton changeEvenB = new JButton(Messages.getString("commonui_change"));
        // As with the header button, the listener looks up evenColorLabel at click time, after it
        // has been assigned.
        changeEvenB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                pickColor(evenColorLabel);
            }
        });
        evenColorLabel = new JLabel("  ");
        evenColorLabel.setOpaque(true);
        evenColorLabel.setBorder(BorderFactory.createEtchedBorder());
        evenColorLabel.setBackground(Color.orange);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.01;
        evenPanel.add(new JLabel(Messages.getString("commonui_background_color")),gbc);
        evenPanel.add(evenColorLabel,gbc);
        evenPanel.add(changeEvenB,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        evenPanel.add(new JLabel("  "), gbc);
        gbc.weightx = 0.4;
        // The odd-row panel follows the same three-row pattern, with its own field, combo and
        // swatch.
        JPanel oddPanel = new JPanel(new GridBagLayout());
        oddPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_odd_rows")));
        oddFontSizeField = new ValidatedTextField(new IntegerRangeDocument(5, 48, false));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        oddPanel.add(new JLabel(Messages.getString("commonui_font_size")),gbc);
        gbc.weightx = 0.4;
        oddPanel.add(oddFontSizeField,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        oddPanel.add(new JLabel("  "), gbc);
        oddAlignmentCombo = new ItemComboBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        oddPanel.add(new JLabel(Messages.getString("commonui_column_alignment")),gbc);
        gbc.weightx = 0.4;
        oddPanel.add(oddAlignmentCombo,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        oddPanel.add(new JLabel("  "), gbc);
        oddAlignmentCombo.addItem(ALIGN_LEFT_LABEL);
        oddAlignmentCombo.addItem(ALIGN_CENTER_LABEL);
        oddAlignmentCombo.addItem(ALIGN_RIGHT_LABEL);
        JButton changeOddB = new JButton(Messages.getString("commonui_change"));
        // Reads oddColorLabel at click time, so it may be assigned below.
        changeOddB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                pickColor(oddColorLabel);
            }
        });
        oddColorLabel = new JLabel("  ");
        oddColorLabel.setOpaque(true);
        oddColorLabel.setBorder(BorderFactory.createEtchedBorder());
        oddColorLabel.setBackground(Color.orange);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.01;
        oddPanel.add(new JLabel(Messages.getString("commonui_background_color")),gbc);
        oddPanel.add(oddColorLabel,gbc);
        oddPanel.add(changeOddB,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        oddPanel.add(new JLabel("  "), gbc);
        gbc.weightx = 0.4;
        // The non-matching column panel follows the same pattern. Its values are saved under the
        // diff keys.
        JPanel diffPanel = new JPanel(new GridBagLayout());
        diffPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_htmldialog_non_matching_columns_border")));
        diffFontSizeField = new ValidatedTextField(new IntegerRangeDocument(5, 48, false));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        diffPanel.add(new JLabel(Messages.getString("commonui_font_size")),gbc);
        gbc.weightx = 0.4;
        diffPanel.add(diffFontSizeField,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        diffPanel.add(new JLabel("  "), gbc);
        diffAlignmentCombo = new ItemComboBox();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.1;
        diffPanel.add(new JLabel(Messages.getString("commonui_column_alignment")),gbc);
        gbc.weightx = 0.4;
        diffPanel.add(diffAlignmentCombo,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        diffPanel.add(new JLabel("  "), gbc);
        diffAlignmentCombo.addItem(ALIGN_LEFT_LABEL);
        diffAlignmentCombo.addItem(ALIGN_CENTER_LABEL);
        diffAlignmentCombo.addItem(ALIGN_RIGHT_LABEL);
        JButton changeDiffB = new JButton(Messages.getString("commonui_change"));
        // Reads diffColorLabel at click time, after the assignment below.
        changeDiffB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                pickColor(diffColorLabel);
            }
        });
        diffColorLabel = new JLabel("  ");
        diffColorLabel.setOpaque(true);
        diffColorLabel.setBorder(BorderFactory.createEtchedBorder());
        diffColorLabel.setBackground(Color.orange);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.weightx = 0.01;
        diffPanel.add(new JLabel(Messages.getString("commonui_background_color")),gbc);
        diffPanel.add(diffColorLabel,gbc);
        diffPanel.add(changeDiffB,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        diffPanel.add(new JLabel("  "), gbc);
        gbc.weightx = 0.4;
        // The content panel stacks the five sub-panels vertically. gridwidth is still REMAINDER
        // from the last spacer add, so each sub-panel takes a full row, and fill BOTH stretches
        // it.
        JPanel contentPanel = new JPanel();
        gbc.fill = GridBagConstraints.BOTH;
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_htmldialog_html_options")));
        gbc.weighty = 0.1;
        contentPanel.add(pagePanel,gbc);
        contentPanel.add(headerPanel,gbc);
        contentPanel.add(evenPanel,gbc);
        contentPanel.add(oddPanel,gbc);
        contentPanel.add(diffPanel,gbc);
        // In the outer layout the output and content panels are anchored north with weighty 0.01.
        // The trailing empty label has weighty 1.0, so it takes nearly all spare height and keeps
        // the controls at the top.
        setLayout(new GridBagLayout());
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 0.01;
        add(outputPanel,gbc);
        add(contentPanel,gbc);
        gbc.weighty = 1.0;
        add(new JLabel("  "),gbc);
        // Must come last, because it writes into every widget created above.
        loadSettings();
    }

    /** Enable or disable detail page options.*/
    private void updateDetailOptions()
    {
        // Only the enabled state follows the details box; the two checkboxes keep their selected
        // values while disabled. saveSettings stores those values either way.
        detailMatchingCheckBox.setEnabled(detailsCheckBox.isSelected());
        detailTimestampCheckBox.setEnabled(detailsCheckBox.isSelected());
    }

    /** Prompt the user to pick a color. */
    private void pickColor(JLabel targetLabel)
    {
        // The chooser opens on the swatch's current colour and returns null when the user cancels
        // or closes it.
        Color sColor = JColorChooser.showDialog(this, Messages.getString("commonui_choose_color"), targetLabel.getBackground());
        // On cancel the swatch keeps its old colour, so nothing changes.
        if(null != sColor)
        {
            targetLabel.setBackground(sColor);
        }
    }

    /** Prompt the user to choose a generated output file path. */
    private void chooseOutputFile()
    {
        FileExtensionFilter sFilter = new FileExtensionFilter();
        JFileChooser sChooser = null;
        // The current path text decides where the chooser starts. A blank path uses the chooser's
        // default directory, while a path naming a file starts in that file's parent directory.
        String sOutputFilePath = outputFileField.getText();
        if(StringUtils.isEmpty(sOutputFilePath))
        {
            sChooser = new JFileChooser();
        }
        else
        {
            sChooser = new JFileChooser(sOutputFilePath);
        }
        // The chooser gets a FileExtensionFilter built with its no-argument constructor.
        sChooser.setFileFilter(sFilter);
        sChooser.setApproveButtonText(Messages.getString("commonui_open"));
        sChooser.setDialogTitle(Messages.getString("commonui_openfile"));
        // This is an open dialog with "open" labels, even though the chosen file is where output
        // is written. The result only chooses a path and creates no file.
        int result = sChooser.showOpenDialog(this);

        // Only an approved choice changes the field. Cancel or an error leaves the existing path
        // untouched.
        switch(result){
            case JFileChooser.APPROVE_OPTION:
                File file = sChooser.getSelectedFile();
                if(null != file){
                    // The absolute path is stored, so a relative selection is resolved against the
                    // working directory here.
                    outputFileField.setText(file.getAbsolutePath());
                    }
                break;
          }
     }

    /** Retrieve the file path to the generated output.
     * @return A string.
     */
    public String getOutputFile()
    {
        // Returns the text as currently typed, which may not yet be saved in the settings; apply
        // is what writes it back.
        return outputFileField.getText();
    }

    /** Load application settings into the fields. */
    public void loadSettings()
    {
        // A local alias for the shared settings object that all the reads below use.
        Preferences sSettings = settings;

        outputFileField.setText(sSettings.getString("datacomp_html_file"));
        headingField.setText(sSettings.getString("datacomp_html_heading"));
        titleField.setText(sSettings.getString("datacomp_html_title"));
        // The stored integer is turned into text by string concatenation so the validated field
        // can show it.
        headerFontSizeField.setText(sSettings.getInteger("datacomp_html_header_fontsize") + "");
        headerColorLabel.setBackground(sSettings.getColor("datacomp_html_header_background"));
        // The stored integer is mapped back to its label by comparing it with the three
        // Preferences constants. A value matching none leaves the combo's current selection as it
        // is. For example, a stored ALIGN_RIGHT selects "Right".
        Integer alignInt = sSettings.getInteger("datacomp_html_header_alignment");
        if(alignInt.intValue() == Preferences.ALIGN_LEFT)
        {
            headerAlignmentCombo.setSelectedItem(ALIGN_LEFT_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_CENTER)
        {
            headerAlignmentCombo.setSelectedItem(ALIGN_CENTER_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_RIGHT)
        {
            headerAlignmentCombo.setSelectedItem(ALIGN_RIGHT_LABEL);
        }
        // These setSelected calls fire no ActionEvent, so the detail options' enabled state is not
        // yet updated at this point.
        detailsCheckBox.setSelected(sSettings.getBoolean("datacomp_html_details"));
        detailMatchingCheckBox.setSelected(sSettings.getBoolean("datacomp_html_details_include_matching"));
        detailTimestampCheckBox.setSelected(sSettings.getBoolean("datacomp_html_details_timestamp"));
        includeMatchingCheckBox.setSelected(sSettings.getBoolean("datacomp_html_include_matching"));
        evenFontSizeField.setText(sSettings.getInteger("datacomp_html_even_fontsize") + "");
        evenColorLabel.setBackground(sSettings.getColor("datacomp_html_even_background"));
        // The even, odd and diff sections reuse alignInt and the same three-way mapping as the
        // header section.
        alignInt = sSettings.getInteger("datacomp_html_even_alignment");
        if(alignInt.intValue() == Preferences.ALIGN_LEFT)
        {
            evenAlignmentCombo.setSelectedItem(ALIGN_LEFT_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_CENTER)
        {
            evenAlignmentCombo.setSelectedItem(ALIGN_CENTER_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_RIGHT)
        {
            evenAlignmentCombo.setSelectedItem(ALIGN_RIGHT_LABEL);
        }
        oddFontSizeField.setText(sSettings.getInteger("datacomp_html_odd_fontsize") + "");
        oddColorLabel.setBackground(sSettings.getColor("datacomp_html_odd_background"));
        alignInt = sSettings.getInteger("datacomp_html_odd_alignment");
        if(alignInt.intValue() == Preferences.ALIGN_LEFT)
        {
            oddAlignmentCombo.setSelectedItem(ALIGN_LEFT_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_CENTER)
        {
            oddAlignmentCombo.setSelectedItem(ALIGN_CENTER_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_RIGHT)
        {
            oddAlignmentCombo.setSelectedItem(ALIGN_RIGHT_LABEL);
        }
        diffFontSizeField.setText(sSettings.getInteger("datacomp_html_diff_fontsize") + "");
        diffColorLabel.setBackground(sSettings.getColor("datacomp_html_diff_background"));
        alignInt = sSettings.getInteger("datacomp_html_diff_alignment");
        if(alignInt.intValue() == Preferences.ALIGN_LEFT)
        {
            diffAlignmentCombo.setSelectedItem(ALIGN_LEFT_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_CENTER)
        {
            diffAlignmentCombo.setSelectedItem(ALIGN_CENTER_LABEL);
        }
        else if(alignInt.intValue() == Preferences.ALIGN_RIGHT)
        {
            diffAlignmentCombo.setSelectedItem(ALIGN_RIGHT_LABEL);
        }
        // Brings the two detail checkboxes' enabled state in line with the loaded details value,
        // which setSelected alone does not do.
        updateDetailOptions();
    }

    /** Apply settings.
     * @throws An exception if any or more values are incorrect.
     */
    public void apply() throws Exception
    {
        // All four sizes are checked before anything is written, so an invalid font size stops
        // apply with no setting changed.
        validateFontSizes();
        // Runs only after validation passes. It writes every widget value into the shared settings
        // object.
        saveSettings();
    }

    /** Validate the font size values.
     * @throws An exception if any or more values are incorrect.
     */
    private void validateFontSizes() throws Exception
    {
        // The fields are checked in order header, even, odd, diff. The first invalid one throws
        // with its own message, so one call reports at most one problem.
        if(!headerFontSizeField.isValid())
        {
            throw new Exception(Messages.getString("htmlexportsettingsdialog_no_header_fontsize"));
        }
        if(!evenFontSizeField.isValid())
        {
            throw new Exception(Messages.getString("htmlexportsettingsdialog_no_even_fontsize"));
        }
        if(!oddFontSizeField.isValid())
        {
            throw new Exception(Messages.getString("htmlexportsettingsdialog_no_odd_fontsize"));
        }
        if(!diffFontSizeField.isValid())
        {
            throw new Exception(Messages.getString("htmlexportsettingsdialog_no_diff_fontsize"));
        }
    }

    /** Save the field values into the application settings.
     * @throws Exception if any or more values are incorrect.
     */
    private void saveSettings() throws Exception
    {
        // Writes go through getSetting(key).setValue on the same object loadSettings read from,
        // using the same keys.
        Preferences sSettings = settings;
        sSettings.getSetting("datacomp_html_file").setValue(outputFileField.getText());
        sSettings.getSetting("datacomp_html_heading").setValue(headingField.getText());
        sSettings.getSetting("datacomp_html_title").setValue(titleField.getText());
        // Left is the fallback: if the selected item matches none of the three labels, ALIGN_LEFT
        // is stored.
        int align = Preferences.ALIGN_LEFT;
        // The text checked by validateFontSizes is parsed into an Integer here. For example, "12"
        // is stored as 12.
        sSettings.getSetting("datacomp_html_header_fontsize").setValue(new Integer(headerFontSizeField.getText()));
        // The stored colour is the swatch background, set by loadSettings or changed by pickColor.
        sSettings.getSetting("datacomp_html_header_background").setValue(headerColorLabel.getBackground());
        // Checkbox states are boxed with Boolean.valueOf before storing. The detail options are
        // saved even when disabled.
        sSettings.getSetting("datacomp_html_details").setValue(Boolean.valueOf(detailsCheckBox.isSelected()));
        sSettings.getSetting("datacomp_html_details_include_matching").setValue(Boolean.valueOf(detailMatchingCheckBox.isSelected()));
        sSettings.getSetting("datacomp_html_details_timestamp").setValue(Boolean.valueOf(detailTimestampCheckBox.isSelected()));
        sSettings.getSetting("datacomp_html_include_matching").setValue(Boolean.valueOf(includeMatchingCheckBox.isSelected()));
        // Three separate checks against distinct labels, so at most one matches and sets align.
        // Selecting "Center" gives ALIGN_CENTER.
        if(headerAlignmentCombo.getSelectedItem().equals(ALIGN_CENTER_LABEL))
        {
            align = Preferences.ALIGN_CENTER;
        }
        if(headerAlignmentCombo.getSelectedItem().equals(ALIGN_LEFT_LABEL))
        {
            align = Preferences.ALIGN_LEFT;
        }
        if(headerAlignmentCombo.getSelectedItem().equals(ALIGN_RIGHT_LABEL))
        {
            align = Preferences.ALIGN_RIGHT;
        }
        // The chosen constant is stored as a boxed Integer, the form loadSettings reads back with
        // getInteger.
        sSettings.getSetting("datacomp_html_header_alignment").setValue(Integer.valueOf(align));

        // align is reset before each section so a value picked for the previous section cannot
        // carry over when the next combo matches no label.
        align = Preferences.ALIGN_LEFT;
        sSettings.getSetting("datacomp_html_even_fontsize").setValue(new Integer(evenFontSizeField.getText()));
        sSettings.getSetting("datacomp_html_even_background").setValue(evenColorLabel.getBackground());
        // The even section maps its selection the same way as the header section.
        if(evenAlignmentCombo.getSelectedItem().equals(ALIGN_CENTER_LABEL))
        {
            align = Preferences.ALIGN_CENTER;
        }
        if(evenAlignmentCombo.getSelectedItem().equals(ALIGN_LEFT_LABEL))
        {
            align = Preferences.ALIGN_LEFT;
        }
        if(evenAlignmentCombo.getSelectedItem().equals(ALIGN_RIGHT_LABEL))
        {
            align = Preferences.ALIGN_RIGHT;
        }
        sSettings.getSetting("datacomp_html_even_alignment").setValue(Integer.valueOf(align));

        // Reset again so the odd section starts from the left fallback.
        align = Preferences.ALIGN_LEFT;
        sSettings.getSetting("datacomp_html_odd_fontsize").setValue(new Integer(oddFontSizeField.getText()));
        sSettings.getSetting("datacomp_html_odd_background").setValue(oddColorLabel.getBackground());
        // The odd section maps its selection the same way.
        if(oddAlignmentCombo.getSelectedItem().equals(ALIGN_CENTER_LABEL))
        {
            align = Preferences.ALIGN_CENTER;
        }
        if(oddAlignmentCombo.getSelectedItem().equals(ALIGN_LEFT_LABEL))
        {
            align = Preferences.ALIGN_LEFT;
        }
        if(oddAlignmentCombo.getSelectedItem().equals(ALIGN_RIGHT_LABEL))
        {
            align = Preferences.ALIGN_RIGHT;
        }
        sSettings.getSetting("datacomp_html_odd_alignment").setValue(Integer.valueOf(align));

        // Reset again before the non-matching column section.
        align = Preferences.ALIGN_LEFT;
        sSettings.getSetting("datacomp_html_diff_fontsize").setValue(new Integer(diffFontSizeField.getText()));
        sSettings.getSetting("datacomp_html_diff_background").setValue(diffColorLabel.getBackground());
        // The same mapping, with the result stored under the diff alignment key.
        if(diffAlignmentCombo.getSelectedItem().equals(ALIGN_CENTER_LABEL))
        {
            align = Preferences.ALIGN_CENTER;
        }
        if(diffAlignmentCombo.getSelectedItem().equals(ALIGN_LEFT_LABEL))
        {
            align = Preferences.ALIGN_LEFT;
        }
        if(diffAlignmentCombo.getSelectedItem().equals(ALIGN_RIGHT_LABEL))
        {
            align = Preferences.ALIGN_RIGHT;
        }
        sSettings.getSetting("datacomp_html_diff_alignment").setValue(Integer.valueOf(align));
    }
}
