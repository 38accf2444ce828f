package com.talnerel.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.talnerel.codec.FileUtils;

/**
 * File helpers under the name the compare dialogs use.
 */
public class FileHelper {

    public static File withExtension(File file, String extension) {
        return FileUtils.addExtension(file, extension);
    }

    /** Writes the text to the file in the encoding. */
    public static void writeFile(String content, String path, String encoding) throws IOException {
        Files.write(new File(path).toPath(), content.getBytes(encoding));
    }
}
