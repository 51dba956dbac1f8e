/*
 * Links domain objects to folders on a WebDAV datastore. It builds remote paths, asks WebdavClient
 * to create, move, list, upload, download or share content, and turns folder listings into
 * result-group rows with navigation, download, preview and upload actions. Each operation except
 * getRemoteFolderName, which takes the context as an argument, first obtains the datastore
 * ApplicationContext from getApplicationContext, which is cached per client domain. Without a
 * configured datastore these operations return an empty response or group. Paths are composed from
 * the "baseFolder" context parameter, the object's stored current folder and folder name, and an
 * optional "dir" search parameter, which is ignored when it contains "..". Only connect and move
 * write the object's folder fields back and persist it, and only after the remote call succeeded.
 */
package com.welvoza.adapter.webdav.client.service;

import com.welvoza.adapter.webdav.client.WebdavClient;
import com.welvoza.adapter.webdav.client.query.WebDavQuery;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.CONTENTFolderImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ICockpitLogger;
import io.promind.logging.logger.DefaultLogger;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Status;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean under the name "webdav_Service"; it holds only injected
 * collaborators and a static logger, so all path and context data flows through method arguments
 * and the shared app cache.
 */
@Service("webdav_Service")
public class WEBDAV_Service {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(WEBDAV_Service.class);

	/** The app cache. */
	@Autowired
	private AppCache appCache;

	/** The bean utils. */
	@Autowired
	private BeanUtils beanUtils;

	/** The user context. */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Looks up domain objects by class name and id; the connect and move methods pass true as the
	 * third argument, the listing and upload methods pass false.
	 */
	@Autowired
	private ClassManager classManager;

	/** The webdav client. */
	@Autowired
	private WebdavClient webdavClient;

	/**
	 * Gets the application context.
	 *
	 * @return the application context
	 */
	private ApplicationContext getApplicationContext() {
		// A new TRACE-level logger is made on every call but is used only when a context is built
		// below; a cached context keeps the logger it was built with.
		ICockpitLogger logger = new DefaultLogger();
		logger.init(LogLevel.TRACE, null);
		String domainCode = userContext.getClientDomainCode();

		// The key combines the client domain code with the ApplicationContext type and the tag
		// "WEBDAV", so each domain gets its own datastore context.
		String appCacheId = this.appCache.getCacheIdentifier(domainCode, ApplicationContext.class, "WEBDAV");
		ApplicationContext applicationContext = (ApplicationContext) this.appCache.getAppContextCache()
				.getIfPresent(appCacheId);

		if (applicationContext == null) {
			// Host and type are both required; if either is blank nothing is cached and null is
			// returned, which every caller here treats as "no datastore".
			if (StringUtils.isNotBlank(userContext.getDatastoreHost())
					&& StringUtils.isNotBlank(userContext.getDatastoreType())) {
				applicationContext = new ApplicationContext(userContext.getDatastoreUsername(),
						userContext.getDatastorePassword(),
						userContext.getDatastoreProtocol(), userContext.getDatastoreHost(),
						userContext.getDatastorePort(),
						userContext.getDatastoreContextPath(), null,
						null, userContext.getDatastoreType(), logger);
				// Contexts built here always carry a baseFolder string, "" when none is
				// configured, so the path code below gets a string from
				// getParamAsString("baseFolder").
				if (StringUtils.isNotBlank(userContext.getDatastoreBaseFolder())) {
					applicationContext.addContextParam("baseFolder",
							userContext.getDatastoreBaseFolder());
				} else {
					applicationContext.addContextParam("baseFolder", "");
				}

				// Only built contexts are cached, so a missing configuration is checked again on
				// the next call.
				this.appCache.getAppContextCache().put(appCacheId, applicationContext);
			}
		}

		return applicationContext;
	}

	/**
	 * Connect object to share.
	 *
	 * @param clazz           the clazz
	 * @param objid           the objid
	 * @param basePath        the base path
	 * @param folderName      the folder name
	 * @return the cockpit http response
	 */
	public CockpitHttpResponse<IBASEObject> connectObjectToShare(String clazz, String objid, String basePath,
			String folderName) {
		// Returned in its default state when the object is missing, has no workflow fields, or no
		// datastore is configured.
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
		// get object instance
		IBASE_Object instance = classManager.getObjectById(clazz, objid, true);
		ApplicationContext applicationContext = getApplicationContext();

		// only objects with workflow, and only with a configured datastore
		if (instance != null && instance instanceof IBASE_ObjectMLWithWorkflow && applicationContext != null) {
			IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) instance;

			String baseFolder = applicationContext.getParamAsString("baseFolder");
			if (baseFolder == null)
				baseFolder = "";
			// The trailing slash is stripped so that appending a stored folder starting with "/"
			// gives one separator, e.g. baseFolder "/dav/" and stored folder "/cases" give
			// "/dav/cases".
			if (baseFolder.endsWith("/"))
				baseFolder = StringUtils.substringBeforeLast(baseFolder, "/");

			ICONTENTFolder folder = new CONTENTFolderImpl();
			folder.setAbsolutelocation(baseFolder + wfInstance.getDtx_ownCloudCurrentFolder());
			folder.setFoldername(wfInstance.getDtx_FolderName());

			// First connection: with no stored current folder, the object gets baseFolder +
			// basePath (e.g. "/dav" + "/cases" = "/dav/cases"), while the folder to create is
			// placed at basePath itself.
			if (StringUtils.isBlank(wfInstance.getDtx_ownCloudCurrentFolder())) {
				wfInstance.setDtx_ownCloudCurrentFolder(baseFolder + basePath);
				folder.setAbsolutelocation(basePath);
			}
			// An existing folder name wins over the folderName argument; the argument only fills a
			// blank one.
			if (StringUtils.isBlank(wfInstance.getDtx_FolderName())) {
				wfInstance.setDtx_FolderName(folderName);
				folder.setFoldername(folderName);
			}
			LOGGER.info("Create folder {} in {}", wfInstance.getDtx_FolderName(),
					wfInstance.getDtx_ownCloudCurrentFolder());
			// The "folder" type asks the client to create a directory from the folder's location
			// and name.
			response = this.webdavClient.create(applicationContext, "folder", folder, null);

			// The object is persisted only after the remote folder was created; on failure the
			// field values set above stay in memory but are not saved.
			if (response.isSuccess()) {
				this.beanUtils.persist((ICockpitPersistable) instance, false);
			} else {
				LOGGER.error("Folder creation failed: {}", response.getStatusText());
			}
		}

		return response;

	}

	/**
	 * Move folder of object to other base folder.
	 *
	 * @param clazz           the clazz
	 * @param objid           the objid
	 * @param newLocation     the new location
	 * @param newFolderName   the new folder name
	 * @return the cockpit http response
	 */
	public CockpitHttpResponse<IBASEObject> moveFolderForObjectToNewBaseFolder(String clazz,
			String objid, String newLocation, String newFolderName) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<IBASEObject>();
		IBASE_Object instance = classManager.getObjectById(clazz, objid, true);
		ApplicationContext applicationContext = getApplicationContext();

		if (instance != null && instance instanceof IBASE_ObjectMLWithWorkflow && applicationContext != null) {
			IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) instance;

			// The move is described only by these four keys, and the update call gets null for its
			// other arguments; the source values are read before the stored fields are
			// overwritten.
			Map<String, Object> additionalFields = Maps.newHashMap();
			additionalFields.put("sourceParent", wfInstance.getDtx_ownCloudCurrentFolder());
			additionalFields.put("sourceFolder", wfInstance.getDtx_FolderName());
			additionalFields.put("targetParent", newLocation);
			additionalFields.put("targetFolder", newFolderName);

			response = this.webdavClient.update(applicationContext,
					null, null, additionalFields, null);

			// the object keeps its folder's new place, below the base folder as when it was connected
			if (response.isSuccess()) {
				// Same trailing-slash handling as in connectObjectToShare, but null-safe. For
				// example, baseFolder "/dav/" and newLocation "/archive" store "/dav/archive", and
				// newFolderName replaces the stored name.
				String baseFolder = StringUtils.removeEnd(StringUtils.defaultString(applicationContext.getParamAsString("baseFolder")), "/");
				wfInstance.setDtx_ownCloudCurrentFolder(baseFolder + newLocation);
				wfInstance.setDtx_FolderName(newFolderName);
				this.beanUtils.persist((ICockpitPersistable) instance, false);
			}
		}

		return response;
	}

	/**
	 * Gets the content for object.
	 *
	 * @param entity       the entity
	 * @param forCockpitId the for cockpit id
	 * @param search       the search
	 * @return the content for object
	 */
	public CockpitHttpResponse<List<IBASEObject>> getContentForObject(String entity,
			String forCockpitId, CockpitSearch search) {
		CockpitHttpResponse<List<IBASEObject>> result = new CockpitHttpResponse<>();
		// Loaded with false as the third argument, unlike the two methods above that change and
		// persist the object.
		IBASE_Object forInstance = classManager.getObjectById(entity, forCockpitId, false);
		ApplicationContext applicationContext = getApplicationContext();
		// only objects with workflow, and only with a configured datastore
		if (forInstance != null && forInstance instanceof IBASE_ObjectMLWithWorkflow && applicationContext != null) {
			IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) forInstance;

			// getQuery fills only the base path and folder, so entity and id are set here; the
			// whole query is then sent to the client as JSON.
			WebDavQuery query = getQuery(wfInstance, entity, forCockpitId, applicationContext, search);
			query.setEntity(entity);
			query.setForCockpitId(forCockpitId);

			Gson gson = new Gson();
			String json = gson.toJson(query);

			// The last argument is 1 for this first attempt and 2 for the retry below.
			ResponseSearch<List<IBASEObject>> folderResult = this.webdavClient.search(applicationContext, json, null, 1);

			if (!folderResult.isSuccess()) {
				// force to create folder and re-load
				ICONTENTFolder webdavFolder = new CONTENTFolderImpl();
				String remoteFolderName = getRemoteFolderName(applicationContext, entity, forCockpitId,
						wfInstance, search);
				// Only the folder name is set, and it carries the full path from
				// getRemoteFolderName.
				webdavFolder.setFoldername(remoteFolderName);
				CockpitHttpResponse<?> createResult = this.webdavClient.create(applicationContext, "folder",
						webdavFolder, null);
				// If creation fails, the first failed search result is kept.
				if (createResult.isSuccess()) {
					// re-load
					folderResult = this.webdavClient.search(applicationContext, json, null, 2);
				}
			}

			// Whatever list the last search returned is copied into the response.
			result.setResult(folderResult.getResult());
		}
		return result;
	}

	/**
	 * Fills the base path and folder that the listing query sends. Unlike getRemoteFolderName, its
	 * fallback path uses entity and id, not the adapter endpoint name, server and domain.
	 */
	private WebDavQuery getQuery(IBASE_ObjectMLWithWorkflow wfInstance, String entity, String forCockpitId,
			ApplicationContext applicationContext, CockpitSearch search) {
		WebDavQuery query = new WebDavQuery();
		String basePath = "";
		boolean isAbsoluteBasePath = false;
		String baseFolder = applicationContext.getParamAsString("baseFolder");
		if (StringUtils.isNotBlank(baseFolder))
			basePath = baseFolder;
		// No stored folder: the base path becomes baseFolder + entity + "/" + id, e.g. "/dav/" +
		// "case" + "/" + "42" = "/dav/case/42". isAbsoluteBasePath marks that this path already
		// names the object.
		if (StringUtils.isBlank(wfInstance.getDtx_ownCloudCurrentFolder())) {
			basePath = basePath + entity + "/" + forCockpitId;
			isAbsoluteBasePath = true;
		} else {
			// A stored folder that already starts with the base path is used as is; otherwise the
			// base is prefixed, e.g. "cases/x" becomes "/dav/cases/x".
			if (wfInstance.getDtx_ownCloudCurrentFolder().startsWith(basePath))
				basePath = wfInstance.getDtx_ownCloudCurrentFolder();
			else
				basePath = basePath + wfInstance.getDtx_ownCloudCurrentFolder();
		}

		basePath = FileUtils.cleanupPath(basePath);
		query.setBasePath(basePath);
		String folder = "";
		// With a blank stored name, the folder stays "" for the entity/id path and otherwise
		// becomes the full path from getRemoteFolderName.
		if (StringUtils.isBlank(wfInstance.getDtx_FolderName())) {
			if (!isAbsoluteBasePath) {
				folder = getRemoteFolderName(applicationContext, entity, forCockpitId, wfInstance, search);
			}
		} else {
			folder = wfInstance.getDtx_FolderName();
		}

		if (search != null) {
			String folderSub = search.getParamValueForAsString("dir");
			if (StringUtils.isNotBlank(folderSub)) {
				// A "dir" value containing ".." is logged and dropped, leaving the folder
				// unchanged; "sub" is appended as "/sub".
				if (!StringUtils.contains(folderSub, "..")) {
					if (!folderSub.startsWith("/"))
						folderSub = "/" + folderSub;
					folder = folder + folderSub;
				} else {
					LOGGER.error(".. is not allowed in sub folders");
				}
			}
		}

		query.setFolder(folder);
		return query;
	}

	/**
	 * Upload content.
	 *
	 * @param file            the file
	 * @param fileAbsLocation the file abs location
	 * @param mimeType        the mime type
	 * @param fileName        the file name
	 * @param entity          the entity
	 * @param forCockpitId    the for cockpit id
	 * @param search          the search
	 * @return the cockpit http response
	 */
	public CockpitHttpResponse<IBASEObject> uploadContent(File file,
			String fileAbsLocation,
			String mimeType, String fileName, String entity,
			String forCockpitId, CockpitSearch search) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<IBASEObject>();

		// Upload does not require workflow fields; without them getRemoteFolderName uses its
		// server/domain/endpoint/id path.
		IBASE_Object forInstance = classManager.getObjectById(entity, forCockpitId, false);
		ApplicationContext applicationContext = getApplicationContext();

		if (forInstance != null && applicationContext != null) {
			String folderName = getRemoteFolderName(applicationContext, entity, forCockpitId, forInstance, search);

			ICONTENTFolder folder = new CONTENTFolderImpl();
			// The remote path goes into the folder's absolute location. The document takes the
			// given file location as both relative location and content text, and the "file" type
			// is passed to create instead of "folder".
			folder.setAbsolutelocation(folderName);

			ICONTENTDocument uploadFile = new CONTENTDocumentImpl();
			uploadFile.setDocumentFolder(folder);
			uploadFile.setRelFileLocation(fileAbsLocation);
			uploadFile.setContentText(fileAbsLocation);
			uploadFile.setMimeType(mimeType);
			uploadFile.setFileName(fileName);

			response = this.webdavClient.create(applicationContext, "file", uploadFile, null);
		}

		return response;

	}

	/**
	 * Download content file.
	 *
	 * @param entity       the entity
	 * @param forCockpitId the for cockpit id
	 * @param forInstance  the for instance
	 * @param search       the search
	 * @return the cockpit http response
	 */
	public CockpitHttpResponse<IBASEObject> downloadContentFile(String entity, String forCockpitId,
			IBASE_Object forInstance, CockpitSearch search) {
		CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<IBASEObject>();

		ApplicationContext applicationContext = getApplicationContext();
		if (applicationContext == null)
			return response;

		// The path, including any "dir" sub-path, is built as for uploads and fetched with
		// getById, passing true.
		String folder = getRemoteFolderName(applicationContext, entity, forCockpitId, forInstance, search);

		response = this.webdavClient.getById(applicationContext, folder, true);

		return response;

	}
	
	/**
	 * Copies a file and creates a public share through the client. Success is decided only by a
	 * "share" key in the client's result map, and that map is returned either way, with
	 * Status.FAILURE_CANCELLED when the key is missing.
	 */
	public CockpitHttpResponse<Map<String, Object>> copyFileAndPublicShare(String sourceParent, String sourcePath, String targetParent,
			String password, String expiry) {
		CockpitHttpResponse<Map<String, Object>> response = new CockpitHttpResponse<Map<String, Object>>();
		ApplicationContext applicationContext = getApplicationContext();
		// Without a datastore the default response is returned and the client is not called.
		if (applicationContext == null)
			return response;
		CockpitHttpResponse<Map<String, Object>> copyFileAndShare = this.webdavClient.copyFileAndPublicShare(applicationContext, sourceParent, sourcePath, targetParent,
				password, expiry);
		
		// done only when the file was copied and shared
		if (copyFileAndShare.getResult().containsKey("share"))
			response.setSuccess(copyFileAndShare.getResult(), "Done");
		else
			response.setResult(copyFileAndShare.getResult(), Status.FAILURE_CANCELLED);
		return response;

	}	

	/**
	 * Gets the remote folder name.
	 *
	 * @param applicationContext the application context
	 * @param entity             the entity
	 * @param forCockpitId       the for cockpit id
	 * @param forInstance        the for instance
	 * @param search             the search
	 * @return the remote folder name
	 */
	public String getRemoteFolderName(ApplicationContext applicationContext, String entity, String forCockpitId,
			IBASE_Object forInstance, CockpitSearch search) {
		// baseFolder is concatenated directly. With "/dav/", server "srv", domain "d1", endpoint
		// name "case" and id "42", the default path is "/dav/srv/d1/case/42".
		String baseFolder = applicationContext.getParamAsString("baseFolder");
		String domainCode = this.userContext.getClientDomainCode();
		String serverName = this.userContext.getServerName();

		String className = CockpitAdapterConverter.getAdapterEndpointName(forInstance);

		String folder = baseFolder + serverName + "/" + domainCode + "/" + className + "/" + forCockpitId;

		// A stored current folder replaces the whole default path: it is used as is when it starts
		// with baseFolder, otherwise baseFolder is prefixed.
		if (forInstance instanceof IBASE_ObjectMLWithWorkflow) {
			IBASE_ObjectMLWithWorkflow caseFolder = (IBASE_ObjectMLWithWorkflow) forInstance;
			if (StringUtils.isNotBlank(caseFolder.getDtx_ownCloudCurrentFolder()))
				if (caseFolder.getDtx_ownCloudCurrentFolder().startsWith(baseFolder))
					folder = caseFolder.getDtx_ownCloudCurrentFolder();
				else
					folder = baseFolder + caseFolder.getDtx_ownCloudCurrentFolder();
		}

		// A stored folder name is appended after a slash, e.g. "/dav/cases" and "A-17" give
		// "/dav/cases/A-17".
		if (forInstance instanceof IBASE_ObjectMLWithWorkflow) {
			IBASE_ObjectMLWithWorkflow forInstanceWf = (IBASE_ObjectMLWithWorkflow) forInstance;

			if (StringUtils.isNotBlank(forInstanceWf.getDtx_FolderName())) {
				folder = folder + "/" + forInstanceWf.getDtx_FolderName();
			}
		}

		String subFolder = "";
		if (search != null) {
			subFolder = search.getParamValueForAsString("dir");
			if (StringUtils.isNotBlank(subFolder)) {
				if (!StringUtils.contains(subFolder, "..")) {
					// A slash is added only when neither side has one, e.g. "x" and "sub" give
					// "x/sub", and "x/" and "sub" also give "x/sub".
					if (!folder.endsWith("/") && !subFolder.startsWith("/"))
						folder = folder + "/";
					folder = folder + subFolder;
				} else {
					LOGGER.error(".. is not allowed in sub folders");
				}
			}
		}

		return folder;
	}

	/**
	 * Lists an object's folder through getContentForObject, turns each entry into a row with
	 * actions, and adds an upload action to the enclosing result. search must be non-null whenever
	 * the listing returns a result, since it is read without a check.
	 */
	public CockpitResultGroup getContentForObjectAsResultGroup(CockpitSearchResultWithGroups result, String entity,
			String forCockpitId, CockpitSearch search) {
		CockpitHttpResponse<List<IBASEObject>> folderResult = this.getContentForObject(entity, forCockpitId, search);
		CockpitResultGroup group = new CockpitResultGroup();

		List<String> folderNames = Lists.newArrayList();
		List<String> fileNames = Lists.newArrayList();

		// separate folder from files
		if (folderResult != null && folderResult.getResult() != null) {
			for (IBASEObject contentElement : folderResult.getResult()) {
				if (contentElement instanceof ICONTENTFolder) {
					ICONTENTFolder folder = (ICONTENTFolder) contentElement;
					folderNames.add(folder.getFoldername());
				} else if (contentElement instanceof ICONTENTDocument) {
					ICONTENTDocument document = (ICONTENTDocument) contentElement;
					fileNames.add(document.getFileName());
				}
			}

			// parentDir is the requested "dir" with a trailing slash, or "" at the top; it seeds
			// child navigation and the upload target.
			String parentDir = "";
			if (StringUtils.isNotBlank(search.getParamValueForAsString("dir"))) {
				parentDir = search.getParamValueForAsString("dir");
				if (!parentDir.endsWith("/")) parentDir += "/";
			}

			// create item for folder and file
			boolean firstFolder = true;
			for (IBASEObject contentElement : folderResult.getResult()) {
				boolean skip = false;
				CockpitRestDefault searchResultEntry = new CockpitRestDefault();
				searchResultEntry.setCockpitId(contentElement.getCockpitId());
				// Each row gets a new child search copying the caller's filter, format, layout and
				// query name, so a drilldown keeps the same view and changes only "dir".
				CockpitSearch childSearch = new CockpitSearch();
				childSearch.setAny(search.getAny());
				childSearch.setFormat(search.getFormat());
				childSearch.setLayout(search.getLayout());
				childSearch.setQueryName(search.getQueryName());

				if (contentElement instanceof ICONTENTFolder) {
					ICONTENTFolder folder = (ICONTENTFolder) contentElement;

					searchResultEntry.setTitle(folder.getFoldername());
					searchResultEntry.setIcon("pi pi-folder");
					searchResultEntry.setSelfClass("module_1_1-content-content_folder");

					CockpitFormAction navigateAction = CockpitFormActionHelper.getMoreDetailsQuery("drilldown",
							"pi pi-folder-open", "Open " + folder.getFoldername(), "$dms.folderContent", null,
							CockpitResultFormat.LIST, CockpitResultsLayout.TREELIST);

					// Only the first folder in the listing is checked against the current
					// directory. If parentDir "a/b/" ends with its name plus "/" (e.g. "b/"), it
					// becomes a ".." row whose dir drops that segment, giving "a/"; otherwise that
					// first folder is skipped.
					if (firstFolder && parentDir.endsWith(FileUtils.cleanupPath(folder.getFoldername()) + "/")) {
						searchResultEntry.setTitle("..");
						childSearch.addParam("dir", parentDir.replace(folder.getFoldername() + "/", ""));
					} else if (firstFolder) {
						skip = true;
					} else {
						// Later folders open one level deeper, e.g. parentDir "a/b/" and folder
						// "c" give dir "a/b/c".
						childSearch.addParam("dir", parentDir + folder.getFoldername());
					}
					navigateAction.addOverrideParam("query", childSearch);
					navigateAction.setWeight(30);
					searchResultEntry.addFormAction(navigateAction);
					firstFolder = false;
				} else if (contentElement instanceof ICONTENTDocument) {
					ICONTENTDocument document = (ICONTENTDocument) contentElement;

					searchResultEntry.setTitle(document.getFileName());
					searchResultEntry.setIcon("pi pi-file");
					searchResultEntry.setSelfClass("module_1_1-content-content_document");

					CockpitFormAction downloadAction = new CockpitFormAction();
					downloadAction.setType(USERXPActionType.download);
					downloadAction.setIcon("pi pi-download");
					downloadAction.setName("Download file");
					downloadAction.setFilename(document.getFileName());
					// The relative file location is URL-encoded with UTF-8 as the dir query value.
					// The preview action below uses the same download URL, opened as a widget in a
					// modal.
					downloadAction
							.setUrl("/contentapp/" + entity + "/" + forCockpitId + "/vFiles/download?dir=" + URLEncoder.encode(document.getRelFileLocation(), StandardCharsets.UTF_8));

					searchResultEntry.addFormAction(downloadAction);

					CockpitFormAction previewDocument = new CockpitFormAction();
					previewDocument.setType(USERXPActionType.openWidget);
					previewDocument.setTarget(USERXPActionTarget.modal);

					previewDocument.setIcon("pi pi-eye");
					previewDocument.setName("Preview");
					previewDocument.addOverrideParam("type", "preview");

					previewDocument.setEntity(entity);
					previewDocument.setObjid(forCockpitId);

					previewDocument
							.setUrl("/contentapp/" + entity + "/" + forCockpitId + "/vFiles/download?dir=" + URLEncoder.encode(document.getRelFileLocation(), StandardCharsets.UTF_8));

					previewDocument.setWeight(100);
					searchResultEntry.addFormAction(previewDocument);
				}

				// Rows are kept when no query string is set or the title contains it, ignoring
				// case; a skipped first folder is dropped even when it matches.
				if (StringUtils.isBlank(search.getQueryString())
						|| StringUtils.containsIgnoreCase(searchResultEntry.getTitle(), search.getQueryString())
				) {
					if (skip) continue;
					group.addData(searchResultEntry);
				}
			}

			// add upload file action
			CockpitFormAction uploadAction = new CockpitFormAction();
			uploadAction.setType(USERXPActionType.upload);

			uploadAction.setTarget(USERXPActionTarget.main);
			uploadAction.setIcon("pi pi-upload");
			uploadAction.setName("Upload");

			uploadAction.setWeight(100);
			// The upload targets the current directory, encoded the same way. It is added once per
			// listing to the outer result, not to the group, with a maxFileSize override of
			// "10000000".
			uploadAction.setUrl("/contentapp/" + entity + "/" + forCockpitId + "/vFiles/upload?dir=" + URLEncoder.encode(parentDir, StandardCharsets.UTF_8));
			uploadAction.addOverrideParam("maxFileSize", "10000000");

			result.addAction(uploadAction);
		} else {
			// Reached when getContentForObject left no result, including when the object or
			// datastore is missing; the returned group is then empty and no upload action is
			// added.
			LOGGER.warn("WebDav cll for {} with id {} did not return a result - search", entity, forCockpitId);
		}

		return group;
	}
}
