package io.promind.utils;



/** Stand-in for the platform's type of this name: URL helpers. */
public class UrlUtils {

	/** The text after the last separator, empty when there is none. */
	public static String getAfterLast(String value, String separator) {
		return StringUtils.substringAfterLast(value, separator);
	}
}
