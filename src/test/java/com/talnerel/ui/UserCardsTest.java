/*
 * Checks that selecting an account node in the browser tree shows the matching editor card, for
 * three connection types registered under one store folder. The accounts are prepared first: a
 * MariaDB user is dropped and recreated, and an Oracle-type connection gets a row inserted into
 * SYS.ALL_USERS. select opens the path with TreeDriver, sets the tree selection on the event
 * thread and returns the showing instance of the requested card class for the assertion.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.permissions.objects.ObjectContext;
import com.talnerel.panels.BrowserNode;

/**
 * A SQL Server connection's Logins folder and a MariaDB or Oracle connection's Users folder list
 * the accounts; selecting one shows its editor card.
 */
class UserCardsTest {

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Selects the node; returns the card shown for it. */
    private static Component select(MainWindow window, Class<? extends Container> card, String... path)
            throws Exception {
        BrowserNode node = TreeDriver.open(window, path);
        return onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
            return find(window, card, c -> c.isShowing());
        });
    }

    @Test
    void loginsAndUsersShowTheirCards() throws Exception {
        ServerConnection maria = TestConnections.of("mysql", "ob18_maria", "localhost", "", "", "tester", "tester");
        // DROP IF EXISTS lets the CREATE succeed on repeated runs.
        maria.execute(null, "DROP USER IF EXISTS 'ob18_u'@'localhost'");
        maria.execute(null, "CREATE USER 'ob18_u'@'localhost'");
        // The connection is closed before it is registered with the store.
        maria.disconnect();
        ServerConnection oracle = TestConnections.of("oracle", "ob18_oracle", "", "", "ob18ora", "sa", "");
        oracle.setSid("ob18ora");
        // The inserted row becomes the account OB18_U under Security > Users.
        oracle.execute(null, "INSERT INTO SYS.ALL_USERS VALUES ('OB18_U')");
        AppContext.getInstance().getConnectionStore().add(TestConnections.of("sqlserver", "ob18_mss", "", "", "ob18lg",
                "sa", ""), "ob18 users");
        AppContext.getInstance().getConnectionStore().add(maria, "ob18 users");
        AppContext.getInstance().getConnectionStore().add(oracle, "ob18 users");
        MainWindow window = showMainWindow();
        // Two different classes are both named UserContentPanel, so each is written fully
        // qualified.
        assertNotNull(select(window, com.talnerel.login.UserContentPanel.class, "ob18 users", "ob18_mss", "Logins",
                "sa"));
        assertNotNull(select(window, com.talnerel.permissions.usercontent.UserContentPanel.class, "ob18 users",
                "ob18_maria", "Users", "'ob18_u'@'localhost'"));
        assertNotNull(select(window, ObjectContext.class, "ob18 users", "ob18_oracle", "Security", "Users", "OB18_U"));
    }
}
