/*
 * Keeps the registered connections as a tree of groups held in memory and mirrored in a properties
 * file. The tree is read once, on the first call to getRootGroup, and every later add, remove or
 * save works on that same tree. Saving flattens it depth first into numbered keys such as "1.name"
 * and "1.group", with a group's own connections before its inner groups. Loading rebuilds the
 * groups from each entry's slash-separated group path. Numbers must run 1, 2, 3 without a gap,
 * since loading stops at the first missing one.
 */
package com.talnerel.codec.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringCodec;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.ConnectAs;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The registered connections, in groups, kept in {@code connections.properties} in the settings
 * folder. A password is stored only when the connection's persist type asks for it, encoded
 * with {@link StringCodec}.
 */
public class ConnectionStore {

    private static final String FILE_NAME = "connections.properties";
    private static final String SETTING = ".setting.";

    /**
     * Null until the first successful load; after that it is the one tree every method shares.
     */
    private ConnectionGroup rootGroup;

    public synchronized ConnectionGroup getRootGroup() {
        // When loading fails the field stays null, so the next call reads the file again instead
        // of keeping a broken tree.
        if (rootGroup == null) {
            try {
                rootGroup = load();
            } catch (Exception e) {
                throw new IllegalStateException("The registered connections can't be read from " + file(), e);
            }
        }
        return rootGroup;
    }

    private static File file() {
        return new File(AppContext.getInstance().getBaseDirectory(), FILE_NAME);
    }

    /** Registers a connection in the group at the path ("" for the top, "a/b" for a group in a). */
    public void add(ServerConnection connection, String groupPath) throws Exception {
        // Missing groups along the path are made on the way, so adding to "a/b" in an empty store
        // creates both a and b.
        group(getRootGroup(), groupPath).getConnections().add(connection);
    }

    public void remove(ServerConnection connection) throws Exception {
        remove(getRootGroup(), connection);
    }

    /**
     * Removes the connection from this group and from every group below it, because the caller
     * does not say where it is registered; in each list only the first equal entry is dropped.
     */
    private static void remove(ConnectionGroup group, ServerConnection connection) {
        group.getConnections().remove(connection);
        for (ConnectionGroup inner : group.getGroups()) {
            remove(inner, connection);
        }
    }

    /**
     * Walks or creates one group level per path segment: "a/b" goes from the root to a and then to
     * b, while an empty path stays at the root.
     */
    private static ConnectionGroup group(ConnectionGroup root, String path) {
        ConnectionGroup group = root;
        for (String name : StringUtils.isEmpty(path) ? new String[0] : path.split("/")) {
            group = group.getGroup(name);
        }
        return group;
    }

    private ConnectionGroup load() throws Exception {
        ConnectionGroup root = new ConnectionGroup(Messages.getString("mainwindow_connections"));
        Properties stored = new Properties();
        // A missing file is not an error; it gives an empty root group.
        if (file().isFile()) {
            try (InputStream in = new FileInputStream(file())) {
                stored.load(in);
            }
        }
        // Entries are read from 1 upward until the first number without a ".name" key, so entries
        // after a gap are not read.
        for (int i = 1; stored.containsKey(i + ".name"); i++) {
            String password = stored.getProperty(i + ".password");
            String connectAs = stored.getProperty(i + ".connectas");
            String connectionType = stored.getProperty(i + ".connectiontype");
            // A blank stored password means none and any other value is decoded; an absent
            // connect-as or connection type falls back to NORMAL or UNKNOWN, the timeout to 0 and
            // the persist type to 2.
            ServerConnection connection = new ServerConnection(null, stored.getProperty(i + ".type"),
                    stored.getProperty(i + ".name"), stored.getProperty(i + ".user"),
                    stored.getProperty(i + ".database"), stored.getProperty(i + ".url"),
                    StringUtils.isEmpty(password) ? "" : StringCodec.decode(password), stored.getProperty(i + ".host"),
                    "", stored.getProperty(i + ".port"), stored.getProperty(i + ".sid"),
                    stored.getProperty(i + ".servicename"), stored.getProperty(i + ".tnsnames"), null, 0,
                    !Boolean.parseBoolean(stored.getProperty(i + ".readonly")),
                    Integer.valueOf(stored.getProperty(i + ".timeout", "0")),
                    Integer.valueOf(stored.getProperty(i + ".persist", "2")), 0, null, "",
                    StringUtils.isEmpty(connectAs) ? ConnectAs.NORMAL : ConnectAs.valueOf(connectAs),
                    StringUtils.isEmpty(connectionType) ? ServerConnectionConnectionType.UNKNOWN
                            : ServerConnectionConnectionType.valueOf(connectionType));
            for (String key : stored.stringPropertyNames()) {
                // The prefix ends in a dot, so for entry 1 the key "1.setting.x" matches but
                // "11.setting.x" does not; what follows the prefix becomes the setting name.
                if (key.startsWith(i + SETTING)) {
                    connection.setSetting(key.substring((i + SETTING).length()), stored.getProperty(key));
                }
            }
            // Resolves the group path written by store, recreating the same nesting.
            group(root, stored.getProperty(i + ".group")).getConnections().add(connection);
        }
        return root;
    }

    public void save() throws Exception {
        Properties stored = new Properties();
        // Going through getRootGroup reads the file first if it has not been read, so saving
        // before any read keeps the stored entries instead of writing an empty file.
        store(stored, getRootGroup(), "");
        // The whole file is rewritten from the tree, so entries no longer in the tree are gone
        // after this.
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            stored.store(out, "Registered connections");
        }
    }

    private static void store(Properties stored, ConnectionGroup group, String path) throws Exception {
        for (ServerConnection connection : group.getConnections()) {
            // Each connection takes the next free number: with three entries already stored, this
            // one becomes "4".
            String i = String.valueOf(count(stored) + 1);
            stored.setProperty(i + ".name", connection.getName());
            stored.setProperty(i + ".group", path);
            stored.setProperty(i + ".type", connection.getServerType());
            stored.setProperty(i + ".host", nonNull(connection.getHost()));
            stored.setProperty(i + ".port", nonNull(connection.getPort()));
            stored.setProperty(i + ".database", nonNull(connection.getDatabaseName()));
            stored.setProperty(i + ".url", nonNull(connection.getExplicitUrl()));
            stored.setProperty(i + ".sid", nonNull(connection.getSid()));
            stored.setProperty(i + ".servicename", nonNull(connection.getServiceName()));
            stored.setProperty(i + ".tnsnames", nonNull(connection.getTnsNames()));
            stored.setProperty(i + ".readonly", String.valueOf(connection.isReadOnly()));
            stored.setProperty(i + ".timeout", String.valueOf(connection.getTimeout() == null ? 0 : connection.getTimeout()));
            // A missing persist type is written as 2, the same default load uses, and the user and
            // password rules below go by this value.
            Integer persist = connection.getPersistType() == null ? 2 : connection.getPersistType();
            stored.setProperty(i + ".persist", String.valueOf(persist));
            stored.setProperty(i + ".connectas", connection.getConnectAs() == null ? "" : connection.getConnectAs().name());
            stored.setProperty(i + ".connectiontype",
                    connection.getConnectionType() == null ? "" : connection.getConnectionType().name());
            // the user is kept unless the system's login is used, the password only when asked to
            stored.setProperty(i + ".user", persist == 3 ? "" : nonNull(connection.getUser()));
            // With persist type 2 and a password of "secret", the encoded text is written; any
            // other persist type, or an empty password, writes an empty value, which load turns
            // back into "".
            stored.setProperty(i + ".password", persist != 2 || StringUtils.isEmpty(connection.getPassword()) ? ""
                    : StringCodec.encode(connection.getPassword()));
            for (Map.Entry<String, Object> setting : connection.getSettings().entrySet()) {
                stored.setProperty(i + SETTING + setting.getKey(), String.valueOf(setting.getValue()));
            }
        }
        for (ConnectionGroup inner : group.getGroups()) {
            // Inner group paths join names with "/": group b inside top-level group a is saved as
            // "a/b", the form group() splits when loading.
            store(stored, inner, path.isEmpty() ? inner.getName() : path + "/" + inner.getName());
        }
    }

    private static int count(Properties stored) {
        int n = 0;
        // Counts the contiguous entries from 1 upward, which is how store finds the next number.
        while (stored.containsKey((n + 1) + ".name")) {
            n++;
        }
        return n;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
