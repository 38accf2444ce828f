package com.talnerel.editor;

import org.netbeans.editor.BaseKit;

/**
 * The editor kit of HTML and XML text: the source as plain text.
 */
public class HTMLKit extends BaseKit {

    @Override
    public String getContentType() {
        return "text/html";
    }
}
