package com.talnerel.hsqldb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.StringUtils;

/**
 * The connection profile of one kind of server: its JDBC driver, URL template and default port,
 * from the drivers file {@code drivers.properties}. A file of that name in the settings folder
 * overrides the entries it holds.
 */
public class ConnectionContext {

    private static Properties drivers;

    private final String serverType;

    private ConnectionContext(String serverType) {
        this.serverType = serverType;
    }

    private static synchronized Properties drivers() {
        if (drivers == null) {
            drivers = new Properties();
            try (InputStream in = ConnectionContext.class.getResourceAsStream("/drivers.properties")) {
                drivers.load(in);
                File own = new File(AppContext.getInstance().getBaseDirectory(), "drivers.properties");
                if (own.isFile()) {
                    try (InputStream ownIn = new FileInputStream(own)) {
                        drivers.load(ownIn);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("The drivers file can't be read", e);
            }
        }
        return drivers;
    }

    /** The profile of a server type such as "hsqldb" or "postgresql". */
    public static ConnectionContext get(String serverType) {
        if (!drivers().containsKey(serverType + ".driver")) {
            throw new IllegalArgumentException("No driver for server type " + serverType);
        }
        return new ConnectionContext(serverType);
    }

    public static List<ConnectionContext> getAll() {
        List<ConnectionContext> all = new ArrayList<>();
        for (String type : drivers().getProperty("types").split(",")) {
            all.add(get(type.trim()));
        }
        return all;
    }

    public String getServerType() {
        return serverType;
    }

    public String getName() {
        return drivers().getProperty(serverType + ".name");
    }

    public String getDriverClass() {
        return drivers().getProperty(serverType + ".driver");
    }

    public String getUrlTemplate() {
        return drivers().getProperty(serverType + ".url");
    }

    public int getDefaultPort() {
        return Integer.parseInt(drivers().getProperty(serverType + ".port"));
    }

    /** The driver's description, with its default port. */
    public ConnectionContext getDriver() {
        return this;
    }

    /** The values that a new connection starts with: port and SID. */
    public ConnectionContext getDefaults() {
        return this;
    }

    public int getPort() {
        return getDefaultPort();
    }

    public String getSid() {
        return drivers().getProperty(serverType + ".sid", "");
    }

    public boolean supportsHost() {
        return getUrlTemplate().contains("{host}");
    }

    public boolean supportsPort() {
        return getUrlTemplate().contains("{port}");
    }

    public boolean supportsUser() {
        return true;
    }

    public boolean supportsPassword() {
        return true;
    }

    public boolean supportsTimeout() {
        return true;
    }

    public boolean supportsSchema() {
        return ServerConnection.has(serverType, "schemas");
    }

    /**
     * The JDBC URL of the connection: its profile's template (the one of its Oracle connection type,
     * where there is one) filled with its host, port (the default one when empty), database (the
     * profile's default when empty), SID, service name and TNS text.
     */
    public String buildUrl(ServerConnection connection) {
        String template = getUrlTemplate();
        if (connection.getConnectionType() != null) {
            String kind = connection.getConnectionType().name().toLowerCase().replace("ora_", "").replace("_", "");
            template = drivers().getProperty(serverType + ".url." + kind, template);
        }
        String database = connection.getDatabaseName();
        if (StringUtils.isEmpty(database)) {
            database = drivers().getProperty(serverType + ".database", "");
        }
        return template.replace("{database}", database)
                .replace("{host}", StringUtils.isEmpty(connection.getHost()) ? "localhost" : connection.getHost())
                .replace("{port}", StringUtils.isEmpty(connection.getPort()) ? String.valueOf(getDefaultPort())
                        : connection.getPort())
                .replace("{sid}", nonNull(connection.getSid()))
                .replace("{service}", nonNull(connection.getServiceName()))
                .replace("{tns}", nonNull(connection.getTnsNames()))
                .replace("{settings}", AppContext.getInstance().getBaseDirectory().getPath())
                .replace("{name}", connection.getName());
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public String toString() {
        return getName();
    }
}
