package com.talnerel.snapshot;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;

import com.talnerel.enums.ConnectAs;
import com.talnerel.hsqldb.SchemaReaderBase;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.enums.ServerConnectionConnectionType;

/**
 * A schema snapshot opened as a compare side. A snapshot is an HSQLDB file database that
 * SnapshotWriter fills with a copy of a schema, and notes its label, date and schema in
 * SNAPSHOT.SNAPSHOT_INFO; SnapshotReader reads it back.
 */
public class CompareSource extends ServerConnection {

    private final File snapshotFile;
    private SchemaInfo info;
    private SnapshotReader reader;

    /** The snapshot of the file, named by itself or by one of the files HSQLDB keeps it in. */
    public CompareSource(File snapshotFile) {
        this(snapshotFile.getPath().replaceFirst("\\.(script|properties|data|log)$", ""));
    }

    private CompareSource(String path) {
        super(null, "hsqldb", new File(path).getName(), "SA", "file:" + new File(path).getAbsolutePath(), "", "", null,
                "", null, "", "", "", null, 0, false, 0, 2, 0, null, "", ConnectAs.NORMAL,
                ServerConnectionConnectionType.UNKNOWN);
        this.snapshotFile = new File(path);
    }

    @Override
    public SchemaReaderBase getMetadata() throws Exception {
        connect();
        if (reader == null) {
            reader = new SnapshotReader(this);
        }
        return reader;
    }

    @Override
    public boolean isSnapshot() {
        return true;
    }

    public File getSnapshotFile() {
        return snapshotFile;
    }

    /** What the snapshot holds, read from it once. */
    public SchemaInfo getSchemaInfo() throws Exception {
        if (info == null) {
            if (!new File(snapshotFile.getPath() + ".script").isFile()) {
                throw new Exception(com.talnerel.codec.Messages.format("snapshot_not_found", snapshotFile));
            }
            connect();
            try (Statement st = getJdbcConnection().createStatement();
                    ResultSet rs = st.executeQuery("SELECT LABEL, CREATED, SCHEMA_NAME FROM SNAPSHOT.SNAPSHOT_INFO")) {
                rs.next();
                info = new SchemaInfo(rs.getString(1), rs.getTimestamp(2), rs.getString(3));
            }
        }
        return info;
    }

    public String getSnapshotLabel() {
        return info == null ? snapshotFile.getName() : info.getLabel();
    }

    public String getSnapshotName() {
        return getSnapshotLabel();
    }
}
