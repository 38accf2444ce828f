package com.talnerel.ui.format;

import javax.swing.JComboBox;

import com.talnerel.codec.Messages;

/** A choice of export format; the format is its index (delimited text, HTML, XML, SQL inserts). */
public class FormatSelector extends JComboBox<String> {

    public FormatSelector() {
        super(new String[] {Messages.getString("formatselector_delimited"), Messages.getString("formatselector_html"),
            Messages.getString("formatselector_xml"), Messages.getString("formatselector_sql")});
    }

    public void setFormat(int format) {
        setSelectedIndex(format);
    }

    public int getFormat() {
        return getSelectedIndex();
    }
}
