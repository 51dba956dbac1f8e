package io.promind.adapter.facade.model;

import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform's type of this name: one entry of a search result as the screen shows it. */
public class CockpitRestDefault {

	private String cockpitId;
	private String title;
	private String icon;
	private String selfClass;
	private List<CockpitFormAction> formActions = new ArrayList<>();

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}

	public void addFormAction(CockpitFormAction formAction) {
		formActions.add(formAction);
	}
}
