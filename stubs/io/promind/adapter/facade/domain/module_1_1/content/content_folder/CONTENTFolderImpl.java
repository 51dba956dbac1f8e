package io.promind.adapter.facade.domain.module_1_1.content.content_folder;

import java.util.ArrayList;
import java.util.List;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.model.ObjectRef;

/** Stand-in for the platform's type of this name: a folder of a content store. */
public class CONTENTFolderImpl extends BASEObjectImpl implements ICONTENTFolder {

	private String foldername;
	private String absolutelocation;
	private List<ObjectRef> parentFolders = new ArrayList<>();

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public String getAbsolutelocation() {
		return absolutelocation;
	}

	public void setAbsolutelocation(String absolutelocation) {
		this.absolutelocation = absolutelocation;
	}

	public void addParentFoldersByRef(ObjectRef parentFolder) {
		parentFolders.add(parentFolder);
	}
}
