package com.talnerel.codec;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * The whole file as UTF-8 text, line ends kept as they are.
	 */
	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Copies the file, making the target's folder when it is missing. */
	public static void copy(File source, File target) throws IOException {
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Deletes a file or an empty folder. */
	public static boolean delete(File file) {
		return file.delete();
	}

	/** Whether the file is a zip archive (zip, jar, war, ear). */
	public static boolean isArchive(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		return name.endsWith(".zip") || name.endsWith(".jar") || name.endsWith(".war") || name.endsWith(".ear");
	}

	/** Writes the text to the file as UTF-8. */
	public static void writeText(String text, String path) throws IOException {
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static void writeFile(String text, String path) throws IOException {
		writeText(text, path);
	}

	/** Writes the text to the file as UTF-8 and returns the file. */
	public static File write(String text, String path) throws IOException {
		writeText(text, path);
		return new File(path);
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** Renames (moves) the file. */
	public static void rename(String path, String newPath) throws IOException {
		Files.move(new File(path).toPath(), new File(newPath).toPath());
	}

	/** The file with the extension (such as ".xml") added to its name. */
	public static File addExtension(File file, String extension) {
		return new File(file.getPath() + extension);
	}

	public static File withExtension(File file, String extension) {
		return addExtension(file, extension);
	}

	/** Copies the file of the path to the other path, when it exists. */
	public static void copyFile(String source, String target) throws IOException {
		if (new File(source).isFile()) {
			copy(new File(source), new File(target));
		}
	}

	/** Makes the folder the file is to be written in. */
	public static void prepareFile(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/** The name with the characters that file names can't hold replaced by '_'. */
	public static String toSafeFileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
