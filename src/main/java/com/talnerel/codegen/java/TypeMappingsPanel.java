/*
 * Shows either a description card or a type mapping detail card in one CardLayout, starting on the
 * description; showDetail picks the card according to whether a rule is given.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.codegen.java.rule.CodegenRule;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TypeMappingsPanel extends JPanel {

    protected CardLayout cardLayout = new CardLayout(0, 0);
    protected JPanel emptyPanel = new JPanel(new BorderLayout());
    protected TypeMappingDetailPanel detailPanel;

    /**
     * Creates the type mappings panel.
     */
    public TypeMappingsPanel(ProjectConfig project, ComponentRepository repository, ServerConnection owner) {
        super();

        final JLabel emptyLabel = new JLabel(Messages.getString(
                    "typemappingspanel_detailpanel_desc"), JLabel.CENTER);

        emptyPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(
                    "commonui_description")));
        emptyPanel.add(emptyLabel, BorderLayout.NORTH);

        detailPanel = new TypeMappingDetailPanel(project, repository, owner);

        setLayout(cardLayout);

        add("detail", detailPanel);
        add("empty", emptyPanel);
        cardLayout.show(this, "empty");
    }

    void showDetail(CodegenRule rule) {
        if (null != rule) {
            // The rule is handed to the detail panel before its card is shown; a null rule only
            // switches back to the description card, and the detail panel keeps its previous rule.
            detailPanel.setRule(rule);
            cardLayout.show(this, "detail");
        } else {
            cardLayout.show(this, "empty");
        }
    }
}
