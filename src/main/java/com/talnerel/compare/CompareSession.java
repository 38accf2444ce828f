/*
 * Holds the two sides and the table names of a data compare and writes them out as XML. Settings
 * is an inner class that reads the session's fields whenever toXml is called, so it reflects the
 * list of tables at that moment.
 */
package com.talnerel.compare;

import java.util.List;

import com.talnerel.codec.HtmlEscaper;
import com.talnerel.hsqldb.Container;

/**
 * What a data compare compares: the source and destination schema and the tables.
 */
public class CompareSession {

    /** The session's settings, written to an XML file to be run again. */
    public class Settings {
        /**
         * Writes the source line first, then the destination line, then one table element per name
         * in list order; for example, one table gives a root element with three child elements.
         */
        public String toXml() {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<datacompare>\n");
            side(xml, "source", connectionInfo.getSource());
            side(xml, "destination", connectionInfo.getDestination());
            for (String table : tables) {
                // Table names are escaped, so quotes and angle brackets in a name cannot break the
                // attribute.
                xml.append("  <table name=\"").append(HtmlEscaper.escape(table)).append("\"/>\n");
            }
            return xml.append("</datacompare>\n").toString();
        }

        /**
         * Writes one self-closing element named by tag, with the connection's name and the
         * schema's name as escaped attributes.
         */
        private void side(StringBuilder xml, String tag, Container container) {
            xml.append("  <").append(tag).append(" connection=\"")
                    .append(HtmlEscaper.escape(container.getDialect().getName())).append("\" schema=\"")
                    .append(HtmlEscaper.escape(container.getName())).append("\"/>\n");
        }
    }

    private final ConnectionInfo connectionInfo;
    /**
     * Stored as given, not copied, so toXml sees any later change the caller makes to this list.
     */
    private final List<String> tables;

    public CompareSession(ConnectionInfo connectionInfo, List<String> tables) {
        this.connectionInfo = connectionInfo;
        this.tables = tables;
    }

    public Settings getSettings() {
        return new Settings();
    }
}
