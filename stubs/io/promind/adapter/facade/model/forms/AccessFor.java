package io.promind.adapter.facade.model.forms;



/** Stand-in for the platform's type of this name: the kinds of access to an object. */
public enum AccessFor {
	EDIT
}
