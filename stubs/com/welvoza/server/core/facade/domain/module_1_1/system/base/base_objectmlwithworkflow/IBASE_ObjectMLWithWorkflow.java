package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/** Stand-in for the platform's type of this name: an object with a workflow, that a datastore folder can be linked to. */
public interface IBASE_ObjectMLWithWorkflow extends IBASE_Object {

	String getDtx_FolderName();

	void setDtx_FolderName(String folderName);

	String getDtx_ownCloudCurrentFolder();

	void setDtx_ownCloudCurrentFolder(String currentFolder);
}
