package io.promind.adapter.facade.model.storage;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;

/** Stand-in for the platform's type of this name: the commands a storage client offers. */
public interface IStorageCommands {

	CockpitHttpResponse<Object> createFolder(ApplicationContext applicationContext, String basePath, String newFolders, boolean parentFoldersExist);

	CockpitHttpResponse<Object> uploadFile(ApplicationContext applicationContext, String remotePath, String filePath, boolean createNonExistingFolders);

	CockpitHttpResponse<List<String>> listFolder(ApplicationContext applicationContext, String path, int depth);

	CockpitHttpResponse<Object> deleteFolder(ApplicationContext applicationContext, String path);

	CockpitHttpResponse<Object> downloadFile(ApplicationContext applicationContext, String from, String to);

	CockpitHttpResponse<Object> moveItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String targetPath, Object object);

	CockpitHttpResponse<Object> copyItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String localTempDir, Object object);

	CockpitHttpResponse<Object> share(ApplicationContext applicationContext, String targetParent, Boolean publicShare, String password, String expiry, Object object);
}
