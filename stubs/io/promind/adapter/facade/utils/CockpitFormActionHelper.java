package io.promind.adapter.facade.utils;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;

/** Stand-in for the platform's type of this name: builds common screen actions. */
public class CockpitFormActionHelper {

	/** An action that runs the named query, shown with the given format and layout. */
	public static CockpitFormAction getMoreDetailsQuery(String name, String icon, String title, String queryName, String entity,
			CockpitResultFormat format, CockpitResultsLayout layout) {
		CockpitFormAction action = new CockpitFormAction();
		action.setName(name);
		action.setIcon(icon);
		action.setTitle(title);
		action.setEntity(entity);
		action.addOverrideParam("queryName", queryName);
		action.addOverrideParam("format", format);
		action.addOverrideParam("layout", layout);
		return action;
	}
}
