package io.promind.logging.logger;

import io.promind.logging.ICockpitLogger;
import io.promind.logging.model.LogLevel;

/** Stand-in for the platform's type of this name: the default logger of an application context. */
public class DefaultLogger implements ICockpitLogger {

	private LogLevel level;

	public void init(LogLevel level, String name) {
		this.level = level;
	}
}
