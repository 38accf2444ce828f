/*
 * Builds a settings page with a single checkbox that turns synonym comparison on or off. The box
 * is stored under one key through the inherited loadCheck and saveCheck. The constructor lays the
 * box out in a titled section pinned to the top, then calls loadOptions.
 */
package com.talnerel.schemacomp.settings;

import com.talnerel.codec.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SynonymsSettingsPanel extends ComparePanelBase {
    protected JCheckBox compareSynonyms;

    public SynonymsSettingsPanel() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = .1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        // Add general settings section
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

        this.compareSynonyms = new JCheckBox(Messages.getString("commonui_compare"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(this.compareSynonyms, gridBagConstraints);

        // Toggling the box calls onCompareChanged, the same hook loadOptions calls after loading.
        this.compareSynonyms.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                onCompareChanged();
            }

        });

        this.setLayout(new GridBagLayout());

        // The section is anchored at the top, and the empty JPanel below it with weighty 1.0 fills
        // the rest of the page.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        this.add(generalPanel, gridBagConstraints);

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(new JPanel(), gridBagConstraints);

        this.loadOptions();
    }

    private void onCompareChanged() {

    }

    /**
     * The key matches the one saveOptions writes, so a stored choice comes back the next time the
     * page is built.
     */
    public void loadOptions() {
        this.loadCheck("schemacomp_synonyms", this.compareSynonyms);
        this.onCompareChanged();
    }

    public void saveOptions() {
        this.saveCheck("schemacomp_synonyms", this.compareSynonyms);
    }
}
