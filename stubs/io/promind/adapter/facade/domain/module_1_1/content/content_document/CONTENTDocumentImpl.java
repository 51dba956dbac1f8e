package io.promind.adapter.facade.domain.module_1_1.content.content_document;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ObjectRef;

/** Stand-in for the platform's type of this name: a document (file) of a content store. */
public class CONTENTDocumentImpl extends BASEObjectImpl implements ICONTENTDocument {

	private String fileName;
	private String fileExtension;
	private long fileSize;
	private String mimeType;
	private String relFileLocation;
	private String contentText;
	private IBASEObject documentFolder;
	private ObjectRef documentFolderRef;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getRelFileLocation() {
		return relFileLocation;
	}

	public void setRelFileLocation(String relFileLocation) {
		this.relFileLocation = relFileLocation;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public IBASEObject getDocumentFolder() {
		return documentFolder;
	}

	public void setDocumentFolder(IBASEObject documentFolder) {
		this.documentFolder = documentFolder;
	}

	public void setDocumentFolderRef(ObjectRef documentFolderRef) {
		this.documentFolderRef = documentFolderRef;
	}
}
