package io.promind.adapter.facade.model.searchresult;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform's type of this name: a search result with its groups and the actions offered beside them. */
public class CockpitSearchResultWithGroups {

	private List<CockpitFormAction> actions = new ArrayList<>();

	public void addAction(CockpitFormAction action) {
		actions.add(action);
	}
}
