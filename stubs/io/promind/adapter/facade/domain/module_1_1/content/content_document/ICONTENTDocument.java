package io.promind.adapter.facade.domain.module_1_1.content.content_document;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;

/** Stand-in for the platform's type of this name: a document (file) of a content store. */
public interface ICONTENTDocument extends IBASEObject {

	String getFileName();

	void setFileName(String fileName);

	void setFileExtension(String fileExtension);

	void setFileSize(long fileSize);

	void setMimeType(String mimeType);

	String getRelFileLocation();

	void setRelFileLocation(String relFileLocation);

	String getContentText();

	void setContentText(String contentText);

	IBASEObject getDocumentFolder();

	void setDocumentFolder(IBASEObject documentFolder);

	void setDocumentFolderRef(ObjectRef documentFolderRef);
}
