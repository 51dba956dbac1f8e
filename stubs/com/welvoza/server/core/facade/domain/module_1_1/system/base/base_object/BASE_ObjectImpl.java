package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object;

import com.welvoza.server.core.ICockpitPersistable;

/** Stand-in for the platform's type of this name: a plain object of the host's object store. */
public class BASE_ObjectImpl implements IBASE_Object, ICockpitPersistable {

	private String clazz;
	private String cockpitId;

	public String getClazz() {
		return clazz;
	}

	public String getCockpitId() {
		return cockpitId;
	}
}
