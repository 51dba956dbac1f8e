package io.promind.adapter.facade.model;

import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for the platform's type of this name: a search: its "any" values, its parameters, format, layout, query name and query string. */
public class CockpitSearch {

	private Map<String, Object> any = new HashMap<>();
	private Map<String, Object> params = new HashMap<>();
	private CockpitResultFormat format;
	private CockpitResultsLayout layout;
	private String queryName;
	private String queryString;

	public Map<String, Object> getAny() {
		return any;
	}

	public void setAny(Map<String, Object> any) {
		this.any = any;
	}

	public String getAnyValueForAsString(String key) {
		return Objects.toString(any.get(key), null);
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParamValueForAsString(String key) {
		return Objects.toString(params.get(key), null);
	}

	public CockpitResultFormat getFormat() {
		return format;
	}

	public void setFormat(CockpitResultFormat format) {
		this.format = format;
	}

	public CockpitResultsLayout getLayout() {
		return layout;
	}

	public void setLayout(CockpitResultsLayout layout) {
		this.layout = layout;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getQueryString() {
		return queryString;
	}
}
