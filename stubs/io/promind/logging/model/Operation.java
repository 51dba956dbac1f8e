package io.promind.logging.model;



/** Stand-in for the platform's type of this name: the kinds of operation that are logged. */
public enum Operation {
	READ, WRITE
}
