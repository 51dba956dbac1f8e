package io.promind.logging.model;



/** Stand-in for the platform's type of this name: the outcome of an operation. */
public enum Status {
	SUCCESS, FAILURE_CANCELLED
}
