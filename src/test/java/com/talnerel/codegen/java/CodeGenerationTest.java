/*
 * Drives the code generation settings dialog and the generator against HSQLDB and PostgreSQL
 * connections. Connections are set up with SQL and registered in the shared connection store, then
 * a MainWindow is built and dialogs are reached through its menus; every window is disposed after
 * each test. The checks cover components with typed attributes, the Java types chosen for column
 * types, classes generated for a whole table folder, and a hand-built ProjectConfig that is saved,
 * reloaded and passed to JavaCodeGenerator, with the written sources compiled by the system Java
 * compiler.
 */
package com.talnerel.codegen.java;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codegen.java.component.ComponentAttribute;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.codegen.java.model.ComponentMember;
import com.talnerel.hsqldb.ColumnType;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.impl.ColumnDef;
import com.talnerel.panels.BrowserNode;
import com.talnerel.panels.EventTable;
import com.talnerel.ui.MainWindow;

class CodeGenerationTest {

    /**
     * JUnit gives each test a fresh directory here and removes it afterwards; the generated
     * packages are written under it.
     */
    @TempDir
    Path folder;

    /**
     * Without this, a dialog left open by one test could satisfy the window searches of the next.
     */
    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Each statement runs before the connection joins the root group of the shared store, so its
     * tables exist before any window made afterwards browses the connection.
     */
    private static ServerConnection register(ServerConnection connection, String... setUp) throws Exception {
        for (String sql : setUp) {
            connection.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(connection, "");
        return connection;
    }

    private static CodeGenerationDialog openSettings(MainWindow main) throws Exception {
        pressMenu(main, "Tools", "Code generation...");
        return (CodeGenerationDialog) waitForWindow(w -> w instanceof CodeGenerationDialog);
    }

    /** Chooses the connection in the type mappings tab and the table's rule. */
    private static void chooseRule(CodeGenerationDialog dialog, ServerConnection connection, String rule) throws Exception {
        // The connection combo is the one whose grandparent is a tabbed pane, and the rule list is
        // the single-column EventTable; every row equal to rule is selected in turn, so the last
        // match stays selected and no match leaves the selection as it was.
        onEdt(() -> {
            find(dialog, JComboBox.class, c -> c.getParent().getParent() instanceof javax.swing.JTabbedPane)
                    .setSelectedItem(connection);
            JTable rules = find(dialog, EventTable.class, t -> t.getColumnCount() == 1);
            for (int i = 0; i < rules.getRowCount(); i++) {
                if (rules.getValueAt(i, 0).equals(rule)) {
                    rules.setRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    /**
     * A name missing from JavaTypeMappings.getAll throws an AssertionError carrying that name, so
     * a misspelt type fails the test at once.
     */
    private static TypeMapping type(String name) {
        for (Object type : JavaTypeMappings.getAll()) {
            if (((TypeMapping) type).getName().equals(name)) {
                return (TypeMapping) type;
            }
        }
        throw new AssertionError(name);
    }

    private static void compile(List<File> files) {
        // Classes go beside the first file's source, and all files go to one javac run so that
        // classes referring to one another resolve; the run must return exit code 0.
        List<String> arguments = new ArrayList<>(List.of("-d", files.get(0).getParent()));
        files.forEach(f -> arguments.add(f.getPath()));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
    }

    @Test
    void aComponentGetsTypedAttributesAndRemovingItWhenReferencedClearsTheReferences() throws Exception {
        ServerConnection server = register(TestConnections.hsqldb("Codegen components"),
                "CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        MainWindow main = onEdt(MainWindow::new);
        CodeGenerationDialog dialog = openSettings(main);
        press(dialog, "Add a component");
        ComponentSettingsPanel settings = find(dialog, ComponentSettingsPanel.class);
        waitUntil(settings::isVisible);
        // The attributes table is the EventTable with two columns, read back below as name and
        // type.
        EventTable attributes = find(dialog, EventTable.class, t -> t.getColumnCount() == 2);
        onEdt(() -> {
            find(settings, JTextField.class).setText("Address");
            return null;
        });
        press(dialog, "Add an attribute");
        press(dialog, "Add an attribute");
        waitUntil(() -> attributes.getRowCount() == 2);
        // Each edit is committed with stopCellEditing before the next cell is opened; the second
        // attribute is left alone, so the check below expects what a new attribute gets:
        // attribute2 of type big_decimal.
        onEdt(() -> {
            attributes.editCellAt(0, 0);
            ((JTextField) attributes.getEditorComponent()).setText("street");
            attributes.getCellEditor().stopCellEditing();
            attributes.editCellAt(0, 1);
            ((JComboBox) attributes.getEditorComponent()).setSelectedItem(type("string"));
            return null;
        });
        assertEquals(List.of("street", "string", "attribute2", "big_decimal"), onEdt(() -> List.of(
                attributes.getValueAt(0, 0), attributes.getValueAt(0, 1).toString(),
                attributes.getValueAt(1, 0), attributes.getValueAt(1, 1).toString())));

        chooseRule(dialog, server, "PUBLIC.PERSON");
        onEdt(() -> {
            // The component combo is the one whose first item is a ComponentDefinition; Address
            // must be selected here before the add button is pressed.
            JComboBox combo = find(dialog, JComboBox.class, c -> c.getItemCount() > 0
                    && c.getItemAt(0) instanceof ComponentDefinition);
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).toString().equals("Address")) {
                    combo.setSelectedIndex(i);
                }
            }
            return null;
        });
        press(dialog, "Add the component to the table");
        // Accepting an empty model lets the member list be found before the component has been
        // added to it.
        JList members = find(dialog, JList.class, l -> l.getModel().getSize() == 0 || l.getModel().getElementAt(0) instanceof ComponentMember);
        waitUntil(() -> members.getModel().getSize() == 1);
        assertEquals("address : Address", onEdt(() -> members.getModel().getElementAt(0).toString()));
        press(dialog, "Close");
        waitUntil(() -> !dialog.isDisplayable());

        // Closing the dialog is expected to have saved the project, since load returns a
        // configuration in which Address counts as referenced.
        ProjectConfig saved = ProjectConfig.load();
        ComponentDefinition address = (ComponentDefinition) saved.getComponents().stream()
                .filter(c -> c.toString().equals("Address")).findFirst().get();
        assertTrue(saved.isReferenced(address));

        CodeGenerationDialog again = openSettings(main);
        JList components = find(again, JList.class, l -> l.getModel().getSize() > 0
                && l.getModel().getElementAt(0) instanceof ComponentDefinition);
        onEdt(() -> {
            // The list index is taken from the saved component order, which assumes the list shows
            // components in that order.
            components.setSelectedIndex(saved.getComponents().indexOf(address));
            return null;
        });
        press(again, "Remove the component");
        // Removing a referenced component first asks for confirmation with this text; answering
        // Yes lets the list shrink by one.
        assertEquals("Tables hold this component; it will be taken out of them. Go on?", answer("Yes"));
        waitUntil(() -> components.getModel().getSize() == saved.getComponents().size() - 1);
        press(again, "Close");
        waitUntil(() -> !again.isDisplayable());
        assertTrue(ProjectConfig.load().getComponents().stream().noneMatch(c -> c.toString().equals("Address")));
    }

    /**
     * Reads each column's Java type from the third column of the three-column table, one row per
     * table column. NOT NULL NUMERIC(5,0) gives int, while nullable INTEGER gives
     * java.lang.Integer. NUMERIC(12,2) gives big_decimal, and NOT NULL REAL gives float.
     */
    @Test
    void theTypeMappingsOfAConnectionFollowTheColumnTypes() throws Exception {
        // The table is dropped first so that a later run starts from the same columns; empty port
        // and database strings are passed as they stand.
        ServerConnection server = register(TestConnections.of("postgresql", "Codegen PostgreSQL", "localhost", "", "",
                "tester", "tester"), "DROP TABLE IF EXISTS codegen_types", "CREATE TABLE codegen_types (n5 NUMERIC(5,0)"
                + " NOT NULL, n12 NUMERIC(12,2), i INTEGER, v VARCHAR(10), r REAL NOT NULL, ts TIMESTAMP)");
        CodeGenerationDialog dialog = openSettings(onEdt(MainWindow::new));
        chooseRule(dialog, server, "public.codegen_types");
        JTable columns = find(dialog, JTable.class, t -> t.getColumnCount() == 3);
        waitUntil(() -> columns.getRowCount() == 6);
        List<String> types = onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < columns.getRowCount(); i++) {
                names.add(columns.getValueAt(i, 2).toString());
            }
            return names;
        });
        assertEquals(List.of("int", "big_decimal", "java.lang.Integer", "string", "float", "timestamp"), types);
    }

    /**
     * Generates code from the Tables folder's menu of an HSQLDB connection with four tables, so
     * the message expects four files. ORDERS's foreign key becomes a Customer field, and
     * SUPPLIER's key, itself a foreign key to PARTY, becomes a Party field. The four classes must
     * then compile together.
     */
    @Test
    void generateCodeOnTheTablesWritesClassesThatCompile() throws Exception {
        register(TestConnections.hsqldb("Codegen tables"),
                "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, FULL_NAME VARCHAR(40) NOT NULL, BORN DATE, SEEN TIMESTAMP)",
                "CREATE TABLE ORDERS (ID INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, CUSTOMER_ID INT NOT NULL,"
                + " AMOUNT NUMERIC(12,2), CONSTRAINT FK_ORDERS_CUSTOMER FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER(ID))",
                "CREATE TABLE PARTY (ID INT PRIMARY KEY)",
                "CREATE TABLE SUPPLIER (ID INT PRIMARY KEY, CONSTRAINT FK_SUPPLIER_PARTY FOREIGN KEY (ID) REFERENCES PARTY(ID))");
        MainWindow main = onEdt(MainWindow::new);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) main.getBrowserTree().getModel().getRoot();
        BrowserNode tables = onEdt(() -> {
            // Walks the tree depth-first from the root to the connection's node; the loop has no
            // end test, so a missing name ends in a NullPointerException once getNextNode returns
            // null.
            for (DefaultMutableTreeNode node = root; ; node = node.getNextNode()) {
                if (node.toString().equals("Codegen tables")) {
                    return (BrowserNode) node;
                }
            }
        });
        // Each level is expanded, waited on until loaded, then searched by name; parent is a new
        // final copy every pass because the lambdas cannot capture tables, which is reassigned.
        for (String name : List.of("Schemas", "PUBLIC", "Tables")) {
            BrowserNode parent = tables;
            later(() -> main.getBrowserTree().expandPath(new TreePath(parent.getPath())));
            waitUntil(parent::isLoaded);
            tables = onEdt(() -> {
                for (int i = 0; ; i++) {
                    if (parent.getChildAt(i).toString().equals(name)) {
                        return (BrowserNode) parent.getChildAt(i);
                    }
                }
            });
        }
        BrowserNode folderNode = tables;
        JMenuItem generate = onEdt(() -> (JMenuItem) main.objectMenu(new TreePath(folderNode.getPath())).getComponent(0));
        assertEquals("Generate code...", generate.getText());
        later(generate::doClick);
        // The prompt is the window whose option pane shows a component as its message, the form
        // holding the two text fields.
        Window prompt = waitForWindow(w -> find(w, JOptionPane.class, p -> p.getMessage() instanceof java.awt.Component) != null);
        onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            // ArrayList.add returns true, so the predicate is false for every field; no field is
            // accepted and each one find meets is collected, the first taking the folder and the
            // second the package.
            find(prompt, JTextField.class, f -> !fields.add(f));
            fields.get(0).setText(folder.toString());
            fields.get(1).setText("shop");
            return null;
        });
        press(prompt, "OK");
        assertEquals("4 Java files are written to " + folder + ".", answer("OK"));

        Path shop = folder.resolve("shop");
        String orders = Files.readString(shop.resolve("Orders.java"));
        // CUSTOMER_ID is written as a Customer reference and NUMERIC(12,2) as BigDecimal, and
        // equality hashes the key id alone.
        assertTrue(orders.contains("    private Customer customer;"));
        assertTrue(orders.contains("    private BigDecimal amount;"));
        assertTrue(orders.contains("Objects.hash(id)"));
        assertTrue(Files.readString(shop.resolve("Customer.java")).contains("    private Date born;"));
        assertTrue(Files.readString(shop.resolve("Supplier.java")).contains("    private Party id;"));
        // All four are compiled in one run because Orders refers to Customer and Supplier refers
        // to Party.
        compile(List.of(shop.resolve("Customer.java").toFile(), shop.resolve("Orders.java").toFile(),
                shop.resolve("Party.java").toFile(), shop.resolve("Supplier.java").toFile()));
    }

    /**
     * Builds the project without the dialog and saves it, so the generator sees these settings
     * only through ProjectConfig.load.
     */
    @Test
    void componentsKeysChosenTypesAndTheGeneratorShapeTheClassesAfterASavedRoundTrip() throws Exception {
        ServerConnection server = TestConnections.hsqldb("Codegen shapes");
        server.execute(null, "CREATE TABLE ITEM (CODE VARCHAR(8) NOT NULL, PRICE NUMERIC(8,2), OPENS TIME, F REAL)");
        Table item = server.getSchema("PUBLIC").getTable("ITEM");
        ProjectConfig project = new ProjectConfig();
        ComponentDefinition money = new ComponentDefinition("Money");
        money.addAttribute(new ComponentAttribute(money, "amount", type("big_decimal")));
        money.addAttribute(new ComponentAttribute(money, "currency", type("string")));
        project.getComponents().add(money);
        TableMapping mapping = project.getTableMapping(server, item);
        mapping.setJavaType("StockItem");
        mapping.setGenerator(new GeneratorConfig(GeneratorType.SEQUENCE));
        // With both flags TRUE, the checks below expect cost to get no setter and to be the only
        // field in the hash.
        mapping.addComponent(new ComponentMember("cost", money, Boolean.TRUE, Boolean.TRUE));
        // CODE is VARCHAR, so clob here is a chosen override that the generated source must
        // follow.
        mapping.getOrCreateColumn(item.getColumn("CODE")).setDataType(type("clob"));
        project.save();

        // An empty package name is passed; the table's class comes first in the returned list and
        // Money.java second.
        List<File> files = JavaCodeGenerator.generate(server, List.of(item), ProjectConfig.load(), folder.toFile(), "");
        String source = Files.readString(files.get(0).toPath());
        assertTrue(source.contains("public class StockItem {"));
        assertTrue(source.contains("Its key is sequence."));
        assertTrue(source.contains("    private Clob code;"));
        assertTrue(source.contains("    private Date opens;"));
        assertTrue(source.contains("    private Money cost;"));
        assertFalse(source.contains("setCost"));
        assertTrue(source.contains("Objects.hash(cost)"));
        assertEquals("Money.java", files.get(1).getName());
        compile(files);
    }

    /**
     * The column is always named C; size goes both into its ColumnType and into the ColumnDef.
     */
    private static ColumnDef column(int sqlType, String typeName, boolean nullable, int size, int scale) {
        return new ColumnDef("C", sqlType, new ColumnType(sqlType, typeName, size), nullable, size, 0, scale, 1, null);
    }

    /**
     * In these cases precision picks the width and nullability the wrapper. NUMERIC of precision 1
     * NOT NULL gives boolean, DECIMAL 4 gives short and DECIMAL 10 gives long. Nullable NUMERIC 18
     * gives java.lang.Long, and NUMERIC 19 gives big_decimal.
     */
    @Test
    void sqlTypesMapToTheirJavaTypes() {
        ServerConnection hsqldb = TestConnections.hsqldb("Codegen types");
        assertEquals("time", JavaTypeMappings.mapType(hsqldb, column(Types.TIME, "TIME", true, 8, 0)).getName());
        assertEquals("boolean", JavaTypeMappings.mapType(hsqldb, column(Types.NUMERIC, "NUMERIC", false, 1, 0)).getName());
        assertEquals("short", JavaTypeMappings.mapType(hsqldb, column(Types.DECIMAL, "DECIMAL", false, 4, 0)).getName());
        assertEquals("long", JavaTypeMappings.mapType(hsqldb, column(Types.DECIMAL, "DECIMAL", false, 10, 0)).getName());
        assertEquals("java.lang.Long", JavaTypeMappings.mapType(hsqldb, column(Types.NUMERIC, "NUMERIC", true, 18, 0)).getName());
        assertEquals("big_decimal", JavaTypeMappings.mapType(hsqldb, column(Types.NUMERIC, "NUMERIC", false, 19, 0)).getName());
        assertEquals("binary", JavaTypeMappings.mapType(hsqldb, column(Types.VARBINARY, "VARBINARY", true, 8, 0)).getName());
    }
}
