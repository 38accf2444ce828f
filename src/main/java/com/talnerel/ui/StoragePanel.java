/*
 * Builds a storage card with one tab per kind of storage object, each filled by a reader that
 * queries the server. display hands the server and a tab key to the inherited show, which rereads
 * all seven tabs and selects the one asked for. The Files tab has no query of its own. readFiles
 * repeats the data file, control file and redo group reads and turns each result into a
 * two-attribute row of file name and kind.
 */
package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.CacheObject;
import com.talnerel.hsqldb.Connection;
import com.talnerel.hsqldb.ControlFileObject;
import com.talnerel.hsqldb.DbNode;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The storage card of a server: its tablespaces, all its files (data, control and redo log
 * files), data files, control files, redo log groups, rollback segments and named caches.
 */
public class StoragePanel extends ServerTabsPanel {

    public static final String TABLESPACES = "tablespaces";
    public static final String FILES = "files";
    public static final String DATAFILES = "datafiles";
    public static final String CONTROL_FILES = "control_files";
    public static final String REDO_LOGS = "redo_logs";
    public static final String ROLLBACK_SEGMENTS = "rollback_segments";
    public static final String CACHES = "caches";

    public StoragePanel(BrowserModel model) {
        super("storagepanel_tab_");
        addTab(TABLESPACES, server -> server.getTablespaces(true));
        addTab(FILES, StoragePanel::readFiles);
        addTab(DATAFILES, FileRecord::readDataFiles);
        addTab(CONTROL_FILES, ControlFileObject::readAll);
        addTab(REDO_LOGS, ObjectGroup::readRedoGroups);
        addTab(ROLLBACK_SEGMENTS, Connection::readRollbackSegments);
        addTab(CACHES, CacheObject::readAll);
    }

    public void display(ServerConnection server, String kind) {
        show(server, kind);
    }

    /** Every file of the server with its kind: the data files, control files and redo log members. */
    private static List readFiles(ServerConnection server) throws Exception {
        List files = new ArrayList();
        // Files are listed in a fixed order: data files, then control files, then each redo
        // group's members in the order of the groups.
        for (Object file : FileRecord.readDataFiles(server)) {
            files.add(file(file, "storagepanel_data_file"));
        }
        for (Object file : ControlFileObject.readAll(server)) {
            files.add(file(file, "storagepanel_control_file"));
        }
        for (Object group : ObjectGroup.readRedoGroups(server)) {
            for (Object member : ((ObjectGroup) group).getNodes()) {
                // A redo member adds its node name, while data files and control files add their
                // own text through toString in file().
                files.add(file(((DbNode) member).getName(), "storagepanel_redo_log_file"));
            }
        }
        return files;
    }

    private static List file(Object name, String kindKey) {
        List file = new ArrayList();
        // Each row is a list of properties, each with a key, a localized label and a value. For
        // example, a control file gives file set to its text and kind set to the
        // storagepanel_control_file message.
        file.add(new DynamicProperties.Property("file", Messages.getString("storagepanel_file"), name.toString()));
        file.add(new DynamicProperties.Property("kind", Messages.getString("objectcard_kind"), Messages.getString(kindKey)));
        return file;
    }
}
