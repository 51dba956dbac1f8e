package io.promind.adapter.facade.domain.module_1_1.content.content_folder;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;

/** Stand-in for the platform's type of this name: a folder of a content store. */
public interface ICONTENTFolder extends IBASEObject {

	String getFoldername();

	void setFoldername(String foldername);

	String getAbsolutelocation();

	void setAbsolutelocation(String absolutelocation);

	void addParentFoldersByRef(ObjectRef parentFolder);
}
