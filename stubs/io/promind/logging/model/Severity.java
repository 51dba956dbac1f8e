package io.promind.logging.model;

import org.slf4j.event.Level;

/** Stand-in for the platform's type of this name: the severity of a message, with the slf4j level it is written at. */
public enum Severity {
	ERROR(Level.ERROR), WARN(Level.WARN);

	public final Level level;

	Severity(Level level) {
		this.level = level;
	}
}
