package io.promind.adapter.facade.model.searchresult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform's type of this name: a group of entries in a search result. */
public class CockpitResultGroup {

	private List<Object> data = new ArrayList<>();

	public void addData(Object entry) {
		data.add(entry);
	}
}
