package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * A card that shows a server object plainly: its catalog attributes and, for an object that
 * holds others (a tablespace its data files, a redo log group its members), the list of those.
 */
class ServerObjectCard extends JPanel {

    private final AttributeGrid properties = new AttributeGrid("objectcard_property", "objectcard_value");
    private final AttributeGrid items = new AttributeGrid();

    ServerObjectCard() {
        this(false);
    }

    ServerObjectCard(boolean withItems) {
        super(new BorderLayout());
        if (withItems) {
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(properties), new JScrollPane(items));
            split.setResizeWeight(0.5);
            add(split, BorderLayout.CENTER);
        } else {
            add(new JScrollPane(properties), BorderLayout.CENTER);
        }
    }

    /** Shows the object's attributes and the objects it holds (none if it holds none). */
    void show(List attributes, List held) {
        properties.showAttributes(attributes);
        items.showItems(held);
    }

    void show(List attributes) {
        show(attributes, new ArrayList());
    }
}
