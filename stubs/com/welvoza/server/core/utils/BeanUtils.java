package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.BASE_ObjectImpl;
import com.welvoza.server.core.ICockpitPersistable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Stand-in for the platform's type of this name: persists objects in the host's object store. */
@Service
public class BeanUtils {

	@Autowired
	private ClassManager classManager;

	/** The last flag changes nothing here. */
	public void persist(ICockpitPersistable instance, boolean withHistory) {
		classManager.persist((BASE_ObjectImpl) instance);
	}
}
