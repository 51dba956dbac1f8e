package io.promind.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Stand-in for the platform's type of this name: commons-lang3's StringUtils with the platform's additions. */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	public static String getFirstNotEmpty(String... values) {
		return firstNonEmpty(values);
	}

	/** Encodes the spaces of a path, e.g. "/a b/" gives "/a%20b/". */
	public static String urlencoderemovespaces(String path) {
		return replace(path, " ", "%20");
	}

	/** URL-encodes each part of a path and keeps its slashes, e.g. "/a b/ä" gives "/a%20b/%C3%A4". */
	public static String returnEncodedUrl(String path) {
		if (path == null) {
			return null;
		}
		return Arrays.stream(path.split("/", -1))
				.map(part -> URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"))
				.collect(Collectors.joining("/"));
	}

	public static String returnDecodedUrl(String url) {
		return url == null ? null : URLDecoder.decode(url, StandardCharsets.UTF_8);
	}

	public static void addToSB(StringBuilder sb, String value) {
		addToSB(sb, value, null);
	}

	/** Appends a value that is not blank, after the separator when the builder holds text already. */
	public static void addToSB(StringBuilder sb, String value, String separator) {
		if (isNotBlank(value)) {
			if (sb.length() > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(value);
		}
	}
}
