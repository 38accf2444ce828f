/*
 * Turns the file rows of a FileGroupFilePanel into SQL Server file specification text by reading
 * each FileEntry in the panel's order and appending its fields.
 */
package com.talnerel.create;

import java.util.List;

/**
 * Writes the file specifications of a new SQL Server database.
 */
public class FileSpecScript {

    /** "(NAME=n, FILENAME='p', SIZE=10MB, MAXSIZE=500MB, FILEGROWTH=5MB)" for each file, comma-separated. */
    public static String build(FileGroupFilePanel panel) {
        StringBuilder script = new StringBuilder();
        List files = panel.getFiles();
        for (int i = 0; i < files.size(); i++) {
            // The list is raw and each element is cast, so it must hold only FileEntry objects.
            FileEntry file = (FileEntry) files.get(i);
            // Single quotes in the path are doubled for the quoted FILENAME literal, e.g. it's.mdf
            // becomes it''s.mdf. Every row but the last ends with a comma, so two files give two
            // lines and an empty list gives an empty string.
            script.append("(NAME=").append(file.getName())
                    .append(", FILENAME='").append(file.getPath().replace("'", "''"))
                    .append("', SIZE=").append(file.getSize()).append(file.getSizeUnit())
                    .append(", MAXSIZE=").append(file.getMaxSize()).append(file.getMaxSizeUnit())
                    .append(", FILEGROWTH=").append(file.getGrowth()).append(file.getGrowthUnit()).append(")")
                    .append(i < files.size() - 1 ? ",\n" : "\n");
        }
        return script.toString();
    }
}
