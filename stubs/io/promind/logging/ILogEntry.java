package io.promind.logging;



/** Stand-in for the platform's type of this name: the log entry of one adapter operation, that its messages are written under. */
public interface ILogEntry {

	String getName();
}
