package io.promind.adapter.facade.response;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;

/** Stand-in for the platform's type of this name: the response of an adapter search. */
public class ResponseSearch<T> extends CockpitHttpResponse<T> {

	public ResponseSearch(Status status, T result) {
		super(status, result);
	}
}
