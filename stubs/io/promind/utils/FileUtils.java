package io.promind.utils;

import java.io.File;
import java.net.URLConnection;

import org.apache.http.entity.ContentType;

/** Stand-in for the platform's type of this name: local file and path helpers. */
public class FileUtils {

	/** Turns backslashes into slashes and folds repeated slashes, e.g. "a//b\\c/" gives "a/b/c/". */
	public static String cleanupPath(String path) {
		return path == null ? null : path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	public static void createDirectories(String folder) {
		new File(folder).mkdirs();
	}

	/** The content type by the file's name, application/octet-stream when it is unknown. */
	public static ContentType getContentType(String fileName) {
		String mimeType = URLConnection.guessContentTypeFromName(fileName);
		return ContentType.create(mimeType != null ? mimeType : "application/octet-stream");
	}
}
