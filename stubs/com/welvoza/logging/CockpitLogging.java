package com.welvoza.logging;

import io.promind.logging.model.Severity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the platform's type of this name: the platform's message log, written through slf4j. */
public class CockpitLogging {

	private static final Logger LOGGER = LoggerFactory.getLogger(CockpitLogging.class);

	public static void addInfo(String code, String... params) {
		LOGGER.info("{} {}", code, String.join(", ", params));
	}

	public static void addError(String code, String... params) {
		LOGGER.error("{} {}", code, String.join(", ", params));
	}

	public static void addException(Exception e, Object context) {
		LOGGER.error("Exception at " + context, e);
	}

	public static void addGenericMessage(Severity severity, String message, String detail) {
		LOGGER.atLevel(severity.level).log("{}: {}", message, detail);
	}
}
