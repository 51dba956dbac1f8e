package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object;



/** Stand-in for the platform's type of this name: an object of the host's object store, named by its class and id. */
public interface IBASE_Object {

	String getClazz();

	String getCockpitId();
}
