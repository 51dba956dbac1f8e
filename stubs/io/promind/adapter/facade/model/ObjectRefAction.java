package io.promind.adapter.facade.model;



/** Stand-in for the platform's type of this name: how a reference to another object is resolved. */
public enum ObjectRefAction {
	SETBYCONTEXT
}
