package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.links.LinkObject;

/**
 * A public database link of the server (Oracle, owner PUBLIC): a link that every user can use.
 */
public class PublicLinkItem extends LinkObject {

    public PublicLinkItem(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The server's public database links; none on engines without them. */
    public static List readAll(ServerConnection server) throws Exception {
        return server.isOracle() ? LinkObject.readAll(new Schema("PUBLIC", server.getMetadata().getDefaultDatabase()))
                : new ArrayList();
    }
}
