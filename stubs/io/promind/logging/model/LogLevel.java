package io.promind.logging.model;



/** Stand-in for the platform's type of this name: the levels of a logger. */
public enum LogLevel {
	TRACE
}
