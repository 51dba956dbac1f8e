package com.welvoza.server.core.utils;



/** Stand-in for the platform's type of this name: the server's file helpers, the same as the adapter facade's. */
public class FileUtils extends io.promind.utils.FileUtils {
}
