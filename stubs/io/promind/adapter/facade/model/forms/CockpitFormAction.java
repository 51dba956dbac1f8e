package io.promind.adapter.facade.model.forms;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's type of this name: an action that the screen offers on an entry. */
public class CockpitFormAction {

	private USERXPActionType type;
	private USERXPActionTarget target;
	private String name;
	private String title;
	private String icon;
	private String filename;
	private String url;
	private String entity;
	private String objid;
	private int weight;
	private Map<String, Object> overrideParams = new HashMap<>();

	public void setType(USERXPActionType type) {
		this.type = type;
	}

	public void setTarget(USERXPActionTarget target) {
		this.target = target;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void addOverrideParam(String key, Object value) {
		overrideParams.put(key, value);
	}
}
