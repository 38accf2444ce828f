package com.talnerel.editor;

import javax.swing.JEditorPane;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.SyntaxSupport;

/**
 * The editor kit of SQL text ("text/sql").
 */
public class SqlKit extends BaseKit {

    public static final String CONTENT_TYPE = "text/sql";

    /** Makes editor panes of "text/sql" use this kit. */
    public static void register() {
        JEditorPane.registerEditorKitForContentType(CONTENT_TYPE, SqlKit.class.getName(), SqlKit.class.getClassLoader());
    }

    @Override
    public SyntaxSupport createSyntaxSupport(BaseDocument document) {
        return new SqlSyntaxSupport(document);
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }
}
