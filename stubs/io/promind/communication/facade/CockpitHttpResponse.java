package io.promind.communication.facade;

import io.promind.logging.model.Status;

/** Stand-in for the platform's type of this name: a response with its status code and text, a result and the body read; a 2xx status code is a success. */
public class CockpitHttpResponse<T> {

	private int statusCode;
	private String statusText;
	private String response;
	private T result;

	public CockpitHttpResponse() {
	}

	public CockpitHttpResponse(Status status) {
		this(status, null);
	}

	public CockpitHttpResponse(Status status, T result) {
		setResult(result, status);
	}

	/** Takes the status code and text of another response, not its result. */
	public CockpitHttpResponse(CockpitHttpResponse<?> other) {
		this.statusCode = other.statusCode;
		this.statusText = other.statusText;
	}

	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setSuccess(String statusText) {
		setSuccess(true, statusText);
	}

	public void setSuccess(boolean success, String statusText) {
		this.statusCode = success ? 200 : 500;
		this.statusText = statusText;
	}

	public void setSuccess(T result, String statusText) {
		this.result = result;
		setSuccess(statusText);
	}

	public T getResult() {
		return result;
	}

	/** A response that has no status yet becomes a success by getting a result. */
	public void setResult(T result) {
		this.result = result;
		if (statusCode == 0 && result != null) {
			statusCode = 200;
		}
	}

	public void setResult(T result, Status status) {
		this.result = result;
		setSuccess(status == Status.SUCCESS, status.name());
	}

	/** A result that is text (such as a local file path), else the body that was read. */
	public String getResponse() {
		return result instanceof String ? (String) result : response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
