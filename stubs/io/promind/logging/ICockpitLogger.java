package io.promind.logging;

import io.promind.logging.model.LogLevel;

/** Stand-in for the platform's type of this name: the logger that an application context carries. */
public interface ICockpitLogger {

	void init(LogLevel level, String name);
}
