/*
 * Implements the IStorageCommands storage interface on top of NextCloudClientImpl. Every operation
 * hands its arguments to the wrapped client and returns that client's CockpitHttpResponse
 * unchanged. uploadFile is the exception: it may first prepare the remote parent folder.
 * fileExists is an extra public method that carries no @Override. The client is fixed at
 * construction and used by all calls, and the adapter keeps no other state.
 */
package com.welvoza.adapter.webdav.client.impl;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.storage.IStorageCommands;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.StringUtils;

import java.util.List;

public class NextCloudAdapter implements IStorageCommands {

	/**
	 * The one collaborator behind every method; it is assigned only by the public constructor.
	 */
	private NextCloudClientImpl		nextCloudClientImpl;

	/**
	 * Private, so code outside the class can build an adapter only through the constructor that
	 * supplies a client.
	 */
	@SuppressWarnings("unused")
	private NextCloudAdapter() {
	}

	/**
	 * init client
	 * @param nextCloudClientImpl 
	 * 
	 */
	public NextCloudAdapter(NextCloudClientImpl nextCloudClientImpl) {
		this.nextCloudClientImpl = nextCloudClientImpl;
	}

	@Override
	public CockpitHttpResponse<Object> createFolder(ApplicationContext applicationContext, String basePath, String newFolders, boolean parentFoldersExist) {

		return nextCloudClientImpl.createFolder(applicationContext, basePath, newFolders, false);
	}

	@Override
	public CockpitHttpResponse<Object> uploadFile(ApplicationContext applicationContext, String remotePath, String filePath, boolean createNonExistingFolders) {
		// When asked, the parent of remotePath is prepared first: for "docs/in/a.pdf" the text
		// before the last slash is "docs/in". That is passed as basePath with no extra folders, so
		// createFolder ensures each level of it below the configured base folder.
		if (createNonExistingFolders) {
			String parent = StringUtils.substringBeforeLast(remotePath, "/");
			createFolder(applicationContext, parent, "", false);
		}
		// The upload takes the remote path as given; the folder flag is not passed on.
		return nextCloudClientImpl.uploadFile(applicationContext, remotePath, filePath);
	}

	public CockpitHttpResponse<Boolean> fileExists(ApplicationContext applicationContext, String path) {
		return nextCloudClientImpl.fileExists(applicationContext, path);
	}

	@Override
	public CockpitHttpResponse<List<String>> listFolder(ApplicationContext applicationContext, String path, int depth) {
		return nextCloudClientImpl.listFolder(applicationContext, path, depth);
	}

	@Override
	public CockpitHttpResponse<Object> deleteFolder(ApplicationContext applicationContext, String path) {
		return nextCloudClientImpl.deleteFolder(applicationContext, path);
	}

	@Override
	public CockpitHttpResponse<Object> downloadFile(ApplicationContext applicationContext, String from, String to) {
		return nextCloudClientImpl.downloadFile(applicationContext, from, to);
	}

	@Override
	public CockpitHttpResponse<Object> moveItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String targetPath, Object object) {
		return nextCloudClientImpl.moveItem(applicationContext, sourceParent, sourcePath, targetParent, targetPath, object);
	}

	@Override
	public CockpitHttpResponse<Object> copyItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String localTempDir, Object object) {
		return nextCloudClientImpl.copyItem(applicationContext, sourceParent, sourcePath, targetParent, localTempDir, object);
	}

	@Override
	public CockpitHttpResponse<Object> share(ApplicationContext applicationContext, String targetParent, Boolean publicShare, String password, String expiry, Object object) {
		return nextCloudClientImpl.share(applicationContext, targetParent, publicShare, password, expiry, object);
	}

}
