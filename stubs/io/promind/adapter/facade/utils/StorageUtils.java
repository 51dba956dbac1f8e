package io.promind.adapter.facade.utils;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.Objects;

/** Stand-in for the platform's type of this name: path helpers for storage clients. */
public class StorageUtils {

	/** The levels of a base path and the folders below it, e.g. "/cases" and "a/b" give cases, a, b. */
	public static List<String> convertPathToList(String basePath, String folders) {
		return Splitter.on('/').omitEmptyStrings().splitToList(Objects.toString(basePath, "") + "/" + Objects.toString(folders, ""));
	}
}
