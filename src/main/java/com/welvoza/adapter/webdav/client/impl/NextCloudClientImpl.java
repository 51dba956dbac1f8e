/*
 * Wraps a NextcloudConnector to give storage operations a uniform CockpitHttpResponse result. Each
 * method first requires a connector and a non-empty key argument, and otherwise returns
 * FAILURE_CANCELLED. createFolder prefixes the "baseFolder" parameter from the ApplicationContext
 * and creates missing levels one at a time. moveItem and copyItem build on createFolder, and
 * copyItem chains createFolder, downloadFile and uploadFile through a local directory.
 * createFolder, listFolder, downloadFile and moveItem catch connector exceptions and log them; the
 * other methods let them propagate.
 */
package com.welvoza.adapter.webdav.client.impl;

import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.utils.StorageUtils;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.aarboard.nextcloud.api.NextcloudConnector;
import org.aarboard.nextcloud.api.filesharing.Share;
import org.aarboard.nextcloud.api.filesharing.SharePermissions;
import org.aarboard.nextcloud.api.filesharing.ShareType;
import org.aarboard.nextcloud.api.provisioning.ShareData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NextCloudClientImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(NextCloudClientImpl.class);

	/**
	 * May be null; every method then skips the connector and reports failure.
	 */
	private NextcloudConnector	nc;

	public NextCloudClientImpl(NextcloudConnector nextcloudConnector) {
		this.nc = nextcloudConnector;
	}

	/**
	 * createFolder
	 *
	 * @param applicationContext
	 * @param basePath
	 * @param newFolders
	 * @param parentFoldersExist
	 */
	public CockpitHttpResponse<Object> createFolder(ApplicationContext applicationContext, String basePath, String newFolders, boolean parentFoldersExist) {

		// Starts as failure and is replaced only after every level exists, so an exception falls
		// through to this value.
		CockpitHttpResponse<Object> result = new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);

		if (nc != null) {
			try {
				StringBuilder folderPathBuilder = new StringBuilder();

				// The base folder comes from the context and loses one trailing slash, e.g.
				// "/root/" becomes "/root", so joining with "/" gives no double slash.
				String baseFolder = applicationContext.getParamAsString("baseFolder");
				if (StringUtils.isNotBlank(baseFolder)) {
					baseFolder = StringUtils.removeEnd(baseFolder, "/");
					folderPathBuilder.append(baseFolder);
				}

				// Each part is appended with a leading slash and the growing prefix is ensured
				// level by level. With base "/root" and parts "a", "b", "/root/a" is checked and
				// created before "/root/a/b".
				for (String folderPart : StorageUtils.convertPathToList(basePath, newFolders)) {
					folderPathBuilder.append("/" + FileUtils.cleanupPath(folderPart));
					// Levels that already exist are skipped, so repeated calls for the same path
					// only create what is missing.
					if (!nc.folderExists(folderPathBuilder.toString())) {
						nc.createFolder(folderPathBuilder.toString());
					}
				}

				result.setSuccess("Done");
				// Reported as 201 even when every level already existed.
				result.setStatusCode(201);
				return result;

			} catch (Exception e) {
				LOGGER.warn("Error in createFolder", e);
			}
		}

		return result;
	}

	/**
	 * simple uploadFile
	 *
	 * @param applicationContext
	 * @param remotePath
	 * @param filePath
	 * @return
	 */
	public CockpitHttpResponse<Object> uploadFile(ApplicationContext applicationContext, String remotePath, String filePath) {

		// remotePath is only passed through cleanupPath, with no base folder added. Connector
		// exceptions are not caught here.
		if (nc != null && StringUtils.isNotEmpty(filePath)) {
			File srcFile = new File(filePath);
			String uploadToPath = FileUtils.cleanupPath(remotePath);
			nc.uploadFile(srcFile, uploadToPath);
			return new CockpitHttpResponse<Object>(Status.SUCCESS);
		}

		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

	/**
	 * check if file exists
	 *
	 * @param applicationContext
	 * @param path
	 * @return
	 */
	public CockpitHttpResponse<Boolean> fileExists(ApplicationContext applicationContext, String path) {

		if (nc != null && !StringUtils.isEmpty(path)) {

			// The payload is the connector's answer for the raw path.
			return new CockpitHttpResponse<Boolean>(Status.SUCCESS, nc.fileExists(path));
		}

		// On a missing connector or empty path, the payload is false rather than null.
		return new CockpitHttpResponse<Boolean>(Status.FAILURE_CANCELLED, false);
	}

	/**
	 * listFolder
	 *
	 * @param applicationContext
	 * @param path
	 * @return
	 */
	public CockpitHttpResponse<List<String>> listFolder(ApplicationContext applicationContext, String path, int depth) {

		if (nc != null && !StringUtils.isEmpty(path)) {
			try {
				String folder = FileUtils.cleanupPath(path);
				// The cleaned path and the caller's depth go straight to the connector.
				List<String> listFolderContent = nc.listFolderContent(folder, depth, false, true);
				return new CockpitHttpResponse<List<String>>(Status.SUCCESS, listFolderContent);
			} catch (Exception e) {
				LOGGER.warn("Error in listFolder", e);
			}
		}

		// Failure carries an empty list, so callers can iterate without a null check.
		return new CockpitHttpResponse<List<String>>(Status.FAILURE_CANCELLED, Lists.newArrayList());
	}

	/**
	 * deleteFolder
	 *
	 * @param applicationContext
	 * @param path
	 */
	public CockpitHttpResponse<Object> deleteFolder(ApplicationContext applicationContext, String path) {

		if (nc != null && !StringUtils.isEmpty(path)) {
			// The path is passed without cleanup or base folder, and exceptions propagate.
			nc.deleteFolder(path);
			return new CockpitHttpResponse<Object>(Status.SUCCESS);
		}

		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

	/**
	 * downloadFile
	 *
	 * @param applicationContext
	 * @param remotePath
	 * @param targetFilePath
	 */
	public CockpitHttpResponse<Object> downloadFile(ApplicationContext applicationContext, String remotePath, String targetFilePath) {

		if (nc != null && !StringUtils.isEmpty(remotePath)) {

			String targetFileLocation = "";
			try {
				// The local folder is everything before the last slash plus "/": "/tmp/x/f.pdf"
				// gives "/tmp/x/".
				String outputFileFolder = StringUtils.substringBeforeLast(targetFilePath, "/") + "/";

				// The file name is taken from the remote path: "docs/a/report.pdf" gives
				// "report.pdf".
				String outputFileName = StringUtils.substringAfterLast(remotePath, "/");
				FileUtils.createDirectories(outputFileFolder);
				targetFileLocation = outputFileFolder;
				String downloadPath = FileUtils.cleanupPath(remotePath);
				// The connector receives only the folder; the returned location assumes it stores
				// the file under the remote file name.
				nc.downloadFile(downloadPath, targetFileLocation);

				// For the examples above the result is "/tmp/x/report.pdf", which copyItem reads
				// back as the upload source.
				targetFileLocation = outputFileFolder + outputFileName;
			} catch (Exception e) {
				LOGGER.warn("Error in downloadFile", e);
				// An error carries an empty list as payload, unlike the plain failure below.
				return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED, Lists.newArrayList());
			}

			return new CockpitHttpResponse<Object>(Status.SUCCESS, targetFileLocation);
		}

		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

	/**
	 * moveItem
	 *
	 * @param applicationContext
	 * @param sourceParent
	 * @param sourcePath
	 * @param targetParent
	 * @param targetPath
	 *
	 */
	public CockpitHttpResponse<Object> moveItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String targetPath, Object object) {

		// Only sourceParent is checked; the target parent is created before the rename is tried.
		if (nc != null && !StringUtils.isEmpty(sourceParent)) {
			// the target parent is created first, below the base folder like every created folder
			createFolder(applicationContext, targetParent, "", false);
			// defaultString turns a missing base folder into "", so the target then starts with
			// "/".
			String baseFolder = StringUtils.removeEnd(StringUtils.defaultString(applicationContext.getParamAsString("baseFolder")), "/");
			try {
				// The source is sourceParent/sourcePath as given, while the target is rooted under
				// the base folder. For base "/root", parent "p" and name "f.txt" it becomes
				// "/root/p/f.txt".
				nc.renameFile(sourceParent + "/" + sourcePath, FileUtils.cleanupPath(baseFolder + "/" + targetParent + "/" + targetPath), false);
				return new CockpitHttpResponse<Object>(Status.SUCCESS);
			} catch (Exception e) {
				LOGGER.warn("Error in moveItem", e);
			}
		}

		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

	/**
	 * copyItem
	 *
	 * @param applicationContext
	 * @param sourceParent
	 * @param sourcePath
	 * @param targetParent
	 * @param downloadToLocalDir
	 * @return
	 */
	public CockpitHttpResponse<Object> copyItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String downloadToLocalDir, Object object) {

		// the copy is done by downloading to a local directory and uploading again
		if (nc != null && !StringUtils.isEmpty(sourceParent)) {

			// targetParent is split at its last slash, e.g. "a/b/c" into base "a/b" and folder
			// "c", so createFolder ensures the whole chain.
			String targetBasePath = StringUtils.substringBeforeLast(targetParent, "/");
			String targetFolder = StringUtils.substringAfterLast(targetParent, "/");

			// The remote source is joined from parent and name, e.g. "src" and "f.pdf" give
			// "src/f.pdf".
			String downloadUri = sourceParent + "/" + sourcePath;

			// The local directory must exist before downloadFile writes into it.
			FileUtils.createDirectories(downloadToLocalDir);
			// create target folder
			CockpitHttpResponse<Object> createFolderResponse = createFolder(applicationContext, targetBasePath, targetFolder, false);
			// download from source to temp-target
			CockpitHttpResponse<Object> downloadFile = downloadFile(applicationContext, downloadUri, downloadToLocalDir);
			// upload file from temp-target to real target, once the target folder and the download are there
			if (createFolderResponse.isSuccess() && downloadFile.isSuccess()) {
				// The file keeps its name at the target: parent "a/b/c" and "f.pdf" give
				// "a/b/c/f.pdf", read from the downloaded local location. The upload's own
				// response is returned.
				return uploadFile(applicationContext, targetParent + "/" + sourcePath, downloadFile.getResponse());
			}
		}

		// Reached when the guard fails or when either the folder creation or the download did not
		// succeed.
		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

	/**
	 * share
	 *
	 * @param applicationContext
	 * @param targetParent
	 * @param publicShare
	 * @param password
	 * @param expiry
	 *
	 * @return
	 */
	public CockpitHttpResponse<Object> share(ApplicationContext applicationContext, String targetParent, Boolean publicShare, String password, String expiry, Object object) {

		if (nc != null && !StringUtils.isEmpty(targetParent)) {

			// Recipients of the link may read, update and create.
			SharePermissions permissions = new SharePermissions(SharePermissions.SingleRight.UPDATE, SharePermissions.SingleRight.READ, SharePermissions.SingleRight.CREATE);

			// Always a public link with no named recipient; the publicShare flag, password and
			// permissions are passed along.
			Share share = nc.doShare(targetParent, ShareType.PUBLIC_LINK, null, publicShare, password, permissions);
			if (StringUtils.isNotBlank(expiry)) {
				// share expireData
				Date expiryDate = DateUtils.getDateFromString(expiry);
				// The expiry text is parsed by DateUtils and reformatted as ISO, then set by a
				// second call on the share just created.
				nc.editShare(share.getId(), ShareData.EXPIREDATE, DateUtils.getDateFormattedISO(expiryDate));
			}

			// The connector's Share object is the payload, so callers can read its link data.
			return new CockpitHttpResponse<Object>(Status.SUCCESS, share);
		}

		return new CockpitHttpResponse<Object>(Status.FAILURE_CANCELLED);
	}

}
