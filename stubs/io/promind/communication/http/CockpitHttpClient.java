package io.promind.communication.http;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.IMapResult;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;

/** Stand-in for the platform's type of this name: turns an HTTP method that has run into a response. */
public class CockpitHttpClient {

	/** With readBody false the body is left unread, for the caller to stream. */
	public static CockpitHttpResponse<Object> processResponse(HttpMethod method, boolean readBody, IMapResult<Object> mapResult) {
		CockpitHttpResponse<Object> response = new CockpitHttpResponse<>();
		if (method.getStatusLine() != null) {
			response.setStatusCode(method.getStatusCode());
			response.setStatusText(method.getStatusText());
		}
		if (readBody) {
			try {
				response.setResponse(method.getResponseBodyAsString());
			} catch (IOException e) {
				response.setResponse(e.getMessage());
			}
		}
		return response;
	}
}
