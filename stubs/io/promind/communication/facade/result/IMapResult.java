package io.promind.communication.facade.result;



/** Stand-in for the platform's type of this name: collects the results and named entries of a call. */
public interface IMapResult<T> {

	void addResults(T result);

	void addResultEntry(String key, Object value);
}
