package io.promind.communication.facade.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the platform's type of this name: collects the results and named entries of a call. */
public class MapResult implements IMapResult<Object> {

	private List<Object> results = new ArrayList<>();
	private Map<String, Object> resultEntries = new HashMap<>();

	public void addResults(Object result) {
		results.add(result);
	}

	public void addResultEntry(String key, Object value) {
		resultEntries.put(key, value);
	}
}
