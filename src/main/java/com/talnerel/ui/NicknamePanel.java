package com.talnerel.ui;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Type;

/**
 * The card of a DB2 nickname: the remote server and table it stands for, and the statement that creates it.
 */
public class NicknamePanel extends ObjectCard {

    public NicknamePanel(BrowserModel model) {
    }

    public void load(Type nickname) {
        show(nickname.getName(), nickname.getSchema().getName(), Messages.getString("nicknamepanel_kind"),
                nickname.getAttributes(), () -> "CREATE NICKNAME " + nickname.getQualifiedName() + " FOR "
                        + nickname.getStringAttribute("servername") + "." + nickname.getStringAttribute("remote_schema")
                        + "." + nickname.getStringAttribute("remote_table"));
    }
}
