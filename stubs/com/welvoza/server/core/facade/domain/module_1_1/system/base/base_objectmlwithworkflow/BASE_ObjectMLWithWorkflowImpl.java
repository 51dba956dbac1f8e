package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.BASE_ObjectImpl;

/** Stand-in for the platform's type of this name: an object with a workflow in the host's object store. */
public class BASE_ObjectMLWithWorkflowImpl extends BASE_ObjectImpl implements IBASE_ObjectMLWithWorkflow {

	private String dtx_FolderName;
	private String dtx_ownCloudCurrentFolder;

	public String getDtx_FolderName() {
		return dtx_FolderName;
	}

	public void setDtx_FolderName(String folderName) {
		this.dtx_FolderName = folderName;
	}

	public String getDtx_ownCloudCurrentFolder() {
		return dtx_ownCloudCurrentFolder;
	}

	public void setDtx_ownCloudCurrentFolder(String currentFolder) {
		this.dtx_ownCloudCurrentFolder = currentFolder;
	}
}
