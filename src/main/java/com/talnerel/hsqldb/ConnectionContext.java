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

    /** The JDBC URL of the template with the host, port (the default one when empty) and database. */
    public String buildUrl(String host, String port, String database) {
        return getUrlTemplate().replace("{host}", StringUtils.isEmpty(host) ? "localhost" : host)
                .replace("{port}", StringUtils.isEmpty(port) ? String.valueOf(getDefaultPort()) : port)
                .replace("{database}", database == null ? "" : database);
    }

    @Override
    public String toString() {
        return getName();
    }
}
