package com.welvoza.server.core.converter;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/** Stand-in for the platform's type of this name: names objects as the adapters see them. */
public class CockpitAdapterConverter {

	/** The name of the object's class in the host's object store. */
	public static String getAdapterEndpointName(IBASE_Object instance) {
		return instance.getClazz();
	}
}
