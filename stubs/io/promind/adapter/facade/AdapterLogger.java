package io.promind.adapter.facade;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the platform's type of this name: writes an adapter's messages under the log entry of its operation, through slf4j. */
public class AdapterLogger {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdapterLogger.class);

	public static void log(ILogEntry logEntry, ApplicationContext applicationContext, Severity severity, Operation operation, Status status, String message) {
		LOGGER.atLevel(severity.level).log("{} {} {}: {}", logEntry.getName(), operation, status, message);
	}

	public static void exception(ILogEntry logEntry, ApplicationContext applicationContext, Operation operation, Exception e) {
		LOGGER.error(logEntry.getName() + " " + operation, e);
	}
}
