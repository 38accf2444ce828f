package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.DynamicProperties;

/**
 * A profile of an Oracle server (DBA_PROFILES): its resource limits are its attributes, each
 * named by its resource (such as SESSIONS_PER_USER) with the limit as value.
 */
public class ProfileObject extends NamedDbObject {

    public ProfileObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's profiles with their limits (Oracle); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        Map<String, List> limits = new LinkedHashMap<>();
        if (server.isOracle()) {
            for (Map<String, Object> row : CatalogRows.query(server, "SELECT PROFILE, RESOURCE_NAME, \"LIMIT\""
                    + " FROM SYS.DBA_PROFILES ORDER BY PROFILE, RESOURCE_NAME")) {
                List profile = limits.computeIfAbsent((String) row.get("profile"), name -> new ArrayList());
                if (row.get("resource_name") != null) {
                    profile.add(new DynamicProperties.Property((String) row.get("resource_name"),
                            (String) row.get("resource_name"), row.get("limit")));
                }
            }
        }
        List profiles = new ArrayList();
        for (Map.Entry<String, List> profile : limits.entrySet()) {
            profiles.add(new ProfileObject(profile.getKey(), server, profile.getValue()));
        }
        return profiles;
    }
}
