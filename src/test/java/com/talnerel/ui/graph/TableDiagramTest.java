/*
 * Shows a schema's diagram and checks its graph model, then renames a table through its popup
 * menu. Two HSQLDB tables, one referencing the other, are created, the schema node is selected,
 * and the card is forced onto its DIAGRAM tab to reach the TreeGraphComponent. The test finds the
 * box for P among the default parent's children and reads its tooltip. It then dispatches a
 * right-button press and release at the box's centre, checks the popup and selectedTable, runs
 * Rename table... and confirms in the catalog that table Q exists.
 */
package com.talnerel.ui.graph;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxCellState;
import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.SchemaPanel;

/**
 * The schema card's diagram: a box for each table with its columns (keys marked) in the tooltip,
 * and the popup of a table on the mouse press, whose Rename table... renames it.
 */
class TableDiagramTest {

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    @Test
    void theDiagramShowsTheTablesAndItsPopupRenamesOne() throws Exception {
        ServerConnection server = TestConnections.hsqldb("bc17_diagram");
        server.execute(null, "CREATE TABLE P (ID INT PRIMARY KEY, NAME VARCHAR(5))");
        server.execute(null, "CREATE TABLE C (ID INT, P_ID INT REFERENCES P (ID))");
        // The connection is closed before it is registered with the store.
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "bc17 diagram");
        MainWindow window = showMainWindow();
        BrowserNode schema = TreeDriver.open(window, "bc17 diagram", "bc17_diagram", "PUBLIC");
        TreeGraphComponent diagram = onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(schema.getPath()));
            SchemaPanel card = find(window, SchemaPanel.class);
            // display is called with DIAGRAM so the diagram tab is shown whatever tab the card
            // opened on.
            card.display((Container) schema.getUserObject(), SchemaPanel.DIAGRAM);
            return find(card, TreeGraphComponent.class);
        });
        mxCell parent = onEdt(() -> (mxCell) diagram.getGraph().getDefaultParent());
        // Two tables give three children of the default parent: the two boxes plus one more cell.
        assertEquals(3, (int) onEdt(parent::getChildCount));
        mxCell box = onEdt(() -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                mxCell cell = (mxCell) parent.getChildAt(i);
                // Box cells carry the Table object as their value; any other cell fails the
                // instanceof test and is skipped.
                if (cell.getValue() instanceof Table && ((Table) cell.getValue()).getTableName().equals("P")) {
                    return cell;
                }
            }
            return null;
        });
        // The tooltip shows the qualified name in bold, then one line per column, with the primary
        // key ID marked by *.
        assertEquals("<html><b> PUBLIC.P</b> <hr>ID *<br>NAME</html>",
                onEdt(() -> diagram.getGraph().getToolTipForCell(box)));

        onEdt(() -> {
            // The cell's view state gives its centre in graph-control coordinates, where the mouse
            // events are aimed.
            mxCellState state = diagram.getGraph().getView().getState(box);
            // The press carries popupTrigger true and the release false, so the popup must come
            // from the press.
            diagram.getGraphControl().dispatchEvent(new MouseEvent(diagram.getGraphControl(),
                    MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, (int) state.getCenterX(),
                    (int) state.getCenterY(), 1, true, MouseEvent.BUTTON3));
            diagram.getGraphControl().dispatchEvent(new MouseEvent(diagram.getGraphControl(),
                    MouseEvent.MOUSE_RELEASED, 0, 0, (int) state.getCenterX(), (int) state.getCenterY(), 1, false,
                    MouseEvent.BUTTON3));
            return null;
        });
        assertTrue(onEdt(() -> diagram.popupMenu.isVisible()));
        // selectedTable records which box the press hit.
        assertEquals("P", onEdt(() -> diagram.selectedTable.getTableName()));
        // Queued with later because the rename opens a modal input dialog.
        later(diagram.renameTableItem::doClick);
        Window ask = waitForWindow(w -> find(w, JOptionPane.class) != null);
        onEdt(() -> {
            find(ask, JTextField.class).setText("Q");
            return null;
        });
        press(ask, "OK");
        // The database is queried only after the input dialog has gone.
        waitUntil(() -> !ask.isShowing());
        try (Statement statement = server.getJdbcConnection().createStatement(); ResultSet rs = statement
                .executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'Q'")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
