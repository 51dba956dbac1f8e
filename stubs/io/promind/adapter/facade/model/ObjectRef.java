package io.promind.adapter.facade.model;



/** Stand-in for the platform's type of this name: a reference to another object, by the key of its context and its external id. */
public class ObjectRef {

	private ObjectRefAction action;
	private String contextKey;
	private String externalId;

	public ObjectRef(ObjectRefAction action, String contextKey, String externalId) {
		this.action = action;
		this.contextKey = contextKey;
		this.externalId = externalId;
	}
}
