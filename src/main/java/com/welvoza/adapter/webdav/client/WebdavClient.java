/*
 * Exposes a WebDAV (Nextcloud) store as a file adapter: search lists one remote folder and turns
 * each entry into a folder or document object, getById downloads a file into a local content
 * folder, create makes a folder or uploads a file, update moves, delete removes, and
 * copyFileAndPublicShare copies and then shares. Every operation first goes through getClient,
 * which builds one NextCloudAdapter per unique client name and keeps it in a shared concurrent map
 * that resetCaches replaces. Search queries are JSON text that getFolder parses into a
 * WebDavQuery, whose tool folder joins basePath, folder and the configured default download path.
 * Two string adapter properties, default download and upload path, are defined once by
 * initAdapterProperties and offered through getAdapterParameterDefinitions.
 */
package com.welvoza.adapter.webdav.client;

import com.welvoza.adapter.filebasedclients.FileClientBased;
import com.welvoza.adapter.webdav.client.impl.NextCloudAdapter;
import com.welvoza.adapter.webdav.client.impl.NextCloudClientImpl;
import com.welvoza.adapter.webdav.client.query.WebDavQuery;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.AdapterLogger;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.CONTENTFolderImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.DTXSyncFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.BASECustomFieldValueImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.storage.IStorageCommands;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.MapResult;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Operation;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.aarboard.nextcloud.api.NextcloudConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "webdavClient"; classManager and userContext are field-injected,
 * so they are still null while the constructor runs and stay null in an instance made with new,
 * which getContentsBaseFolder and search check for.
 */
@Service("webdavClient")
public class WebdavClient extends FileClientBased<IBASEObject> {
    private static final long serialVersionUID = 1L;

    private static Logger LOGGER = LoggerFactory.getLogger(WebdavClient.class);
    /**
     * Record id given to the single item type returned by getAllItemTypes.
     */
    private static final String WEBDAVTYPE = "WEBDAV";

    /**
     * Field definitions built by initAdapterProperties; the download path value is read in
     * getFolder and appended to every search folder, and both are listed as adapter parameters
     * with an empty default.
     */
    private IBASECustomField attrPropDefaultDownloadPath;
    private IBASECustomField attrPropDefaultUploadPath;

    /**
     * Keyed by getUniqueClientName, one adapter per connection; resetCaches swaps in a new map, so
     * clients built from old connection settings are dropped and rebuilt on their next use.
     */
    private Map<String, IStorageCommands> webdavClientCache = Maps.newConcurrentMap();

    /**
     * Built lazily by getResponseCache with a 30-minute expiry after each write.
     */
    private Cache<String, IBASEObject> responseCache;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private UserContextUtil userContext;

    /**
     * Runs before Spring injection, so resetCaches here must touch only the map and the property
     * field definitions.
     */
    public WebdavClient() {
        resetCaches();
    }

    /**
     * Replaces the map rather than clearing it, and rebuilds both property definitions as new
     * objects, so parameter lists built later refer to the new definitions.
     */
    public void resetCaches() {
        webdavClientCache = Maps.newConcurrentMap();
        this.initAdapterProperties();
    }


    @Override
    public String getContentsBaseFolder() {
        // Without an injected user context the base folder comes from the superclass.
        if (userContext != null) {
            return userContext.getClientDomainDataPath();
        }
        return super.getContentsBaseFolder();
    }

    /**
     * Appends the download path parameter and then the upload path parameter, each with an empty
     * string value, to the superclass list, which therefore has to accept additions.
     */
    @Override
    public List<IBASECustomFieldValue> getAdapterParameterDefinitions(ApplicationContext applicationContext) {
        List<IBASECustomFieldValue> adapterParameterList = super.getAdapterParameterDefinitions(applicationContext);
        IBASECustomFieldValue attr = new BASECustomFieldValueImpl();
        attr.setCustomField(attrPropDefaultDownloadPath);
        CustomFieldService.setCustomFieldValue(attr, "");
        adapterParameterList.add(attr);

        attr = new BASECustomFieldValueImpl();
        attr.setCustomField(attrPropDefaultUploadPath);
        CustomFieldService.setCustomFieldValue(attr, "");
        adapterParameterList.add(attr);

        return adapterParameterList;
    }

    public Logger getLogger() {
        return LOGGER;
    }

    /**
     * Reports version "0.1" and always answers SUCCESS; the connection check only writes an info
     * or error log entry and never changes the returned status.
     */
    public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
        IDTXContentProvider about = new DTXContentProviderImpl();
        about.setDxappinfoversion("0.1");
        about.setSubjectMLString_de("WebDAV Client");

        // check connection
        IStorageCommands client = getClient(applicationContext);
        if (client != null) {
            try {
                // Lists the root "/" with depth 0 as a cheap probe; the second getClient call
                // returns the same cached instance as the one just fetched.
                CockpitHttpResponse<List<String>> response = getClient(applicationContext).listFolder(applicationContext, "/", 0);
                // Any 2xx code counts as a working connection, e.g. 207 Multi-Status from a WebDAV
                // listing.
                if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                    // OK
                    CockpitLogging.addInfo("CONFIGOWNCLOUD0000001", new String[] {applicationContext.getHost(), applicationContext.getUsername()});

                } else {
                    // Error
                    CockpitLogging.addError("CONFIGOWNCLOUD0000002",
                            new String[] {applicationContext.getHost(), ("Status code: " + response.getStatusCode())});
                }
            } catch (Exception e) {
                // An exception during the probe is recorded against the about object, and the
                // method still returns SUCCESS.
                CockpitLogging.addException(e, about);
            }
        }

        return new CockpitHttpResponse(Status.SUCCESS, about);
    }


    /**
     * Ignores orderBy and delegates to the four-argument search.
     */
    public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String query, String orderBy, String includeFields, int maxResults) {
        return this.search(applicationContext, query, includeFields, maxResults);
    }

    /**
     * Looks the connection up by its unique client name and creates it on first use; for example,
     * port 443 with protocol "http" still connects over HTTPS, and port 8443 with "HTTPS" does
     * too.
     */
    private IStorageCommands getClient(ApplicationContext applicationContext) {
        String clientName = getUniqueClientName(applicationContext);
        IStorageCommands webDavClient;
        if (webdavClientCache.containsKey(clientName)) {
            webDavClient = webdavClientCache.get(clientName);
        } else {
            // HTTPS is used when the context's protocol is https or the port is 443.
            NextcloudConnector connector = new NextcloudConnector(applicationContext.getHost(), applicationContext.getPort() == 443 || "https".equalsIgnoreCase(applicationContext.getProtocol()), applicationContext.getPort(), applicationContext.getUsername(), applicationContext.getPassword());
            // The connector is wrapped twice, first in NextCloudClientImpl and then in
            // NextCloudAdapter, which supplies the IStorageCommands calls used throughout this
            // class.
            webDavClient = new NextCloudAdapter(new NextCloudClientImpl(connector));
            webdavClientCache.put(clientName, webDavClient);
        }
        return webDavClient;
    }


    /**
     * Parses the query with getFolder, lists the tool folder one level deep, and maps each entry
     * to a folder when it ends in "/" and to a document otherwise; the full remote entry is kept
     * as the external record id of each object.
     */
    public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String query, String includeFields, int maxResults) {
        WebDavQuery clientQuery = getFolder(query, applicationContext);
        ILogEntry logEntry = init(applicationContext, "search", "query", query, "includeFields", includeFields, "maxResults", maxResults);

        // The sync field list is put on the context before listing, so it is present even when the
        // listing fails.
        applicationContext.setDxsyncfields(getSyncFields());

        // The default result is FAILURE_CANCELLED with a null list and is what gets returned when
        // the listing is not successful or throws.
        Status status = Status.FAILURE_CANCELLED;
        ResponseSearch<List<IBASEObject>> result = new ResponseSearch<>(status, null);

        // in case an entity is given let's first retrieve this node!
        IBASE_Object forInstance = null;
        // When a class manager is present, the object named by the query's entity and forCockpitId
        // is loaded, so document paths can be made relative to its folder.
        if (getClassManager() != null) {
            forInstance = (IBASE_Object) getClassManager().getObjectById(clientQuery.getEntity(), clientQuery.getForCockpitId(), false);
        }


        List<IBASEObject> contentList = Lists.newArrayList();
        try {
            IStorageCommands client = getClient(applicationContext);
            // Depth 1 returns the folder's direct children, together with the entry for the folder
            // itself.
            CockpitHttpResponse<List<String>> response = client.listFolder(applicationContext, clientQuery.getToolFolder(), 1);
            if (response.isSuccess()) {
                // The tool folder is cleaned and stripped of its leading slash, so it can be
                // matched against the end of listed entries.
                String listedFolder = StringUtils.removeStart(FileUtils.cleanupPath(clientQuery.getToolFolder()), "/");
                for (String entry : response.getResult()) {
                    // Entries ending in "/" are folders; the entry for the base path itself is
                    // skipped when it is the listed folder, so it does not list itself.
                    if (entry.endsWith("/")) {
                        if (!entry.endsWith(clientQuery.getBasePath() + "/") || !entry.endsWith(listedFolder)) {
                            // Takes the last path segment of a folder entry, e.g. "/docs/sub/"
                            // becomes "/docs/sub" and then "sub".
                            String name = StringUtils.substringBeforeLast(entry, "/");
                            name = StringUtils.substringAfterLast(name, "/");
                            ICONTENTFolder folder = new CONTENTFolderImpl();
                            folder.setSubjectMLString_de(name);
                            folder.setFoldername(name);
                            // The absolute location is the part of the entry after the base path,
                            // e.g. base path "/docs" and entry "/docs/sub/" give "/sub/"; create
                            // later passes this location to createFolder.
                            folder.setAbsolutelocation(StringUtils.substringAfter(entry, clientQuery.getBasePath()));
                            folder.setObjexternalcontentproviderrecordid(entry);
                            contentList.add(folder);
                        }
                    } else {
                        // The name is the entry's last segment and the extension is the text after
                        // its last dot, e.g. "report.final.pdf" gives "pdf".
                        String name = StringUtils.substringAfterLast(entry, "/");
                        String ext = StringUtils.substringAfterLast(name, ".");
                        ICONTENTDocument document = new CONTENTDocumentImpl();
                        document.setSubjectMLString_de(name);
                        document.setFileName(name);
                        document.setFileExtension(ext);

                        // NOTE: Calculate relative folder within the DTXFolderLocation
                        String folderCleaned = FileUtils.cleanupPath(clientQuery.getToolFolder());
                        // By default the relative location is what follows the cleaned tool
                        // folder, e.g. folder "/docs/a/" and entry "/docs/a/x.pdf" give "x.pdf".
                        String fileRelLocation = StringUtils.substringAfter(entry, folderCleaned);
                        // For a workflow object the location is instead taken relative to that
                        // object's Dtx folder name, replacing the value computed above.
                        if (forInstance!=null && forInstance instanceof IBASE_ObjectMLWithWorkflow) {
                            IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) forInstance;
                            String folderNameCleared = FileUtils.cleanupPath(wfInstance.getDtx_FolderName());
                            fileRelLocation = StringUtils.substringAfter(entry, folderNameCleared);
                        }
                        document.setRelFileLocation(fileRelLocation);
                        document.setObjexternalcontentproviderrecordid(entry);
                        contentList.add(document);
                    }
                }


                // SUCCESS is set only after every entry has been converted; an exception part-way
                // through discards the partial list.
                status = Status.SUCCESS;
                result = new ResponseSearch<List<IBASEObject>>(status, contentList);
            }
        } catch (Exception e) {
            // The returned result stays the failure default built at the start; the exception is
            // only logged as a READ operation.
            status = Status.FAILURE_CANCELLED;
            AdapterLogger.exception(logEntry, applicationContext, Operation.READ, e);
        }
        return result;
    }


    /**
     * Builds the tool folder, e.g. query "\"basePath\":\"/docs\",\"folder\":\"a\"" is wrapped in
     * braces, gives "/docs/a" and then "/docs/a/", and with a default download path of "in" the
     * result is "/docs/a/in/".
     */
    private WebDavQuery getFolder(String query, ApplicationContext applicationContext) {
        Gson gson = getGson();
        // Accepts both a full JSON object and its bare members, adding braces only when the text
        // does not already start with "{".
        String jsonQuery = StringUtils.startsWith(query, "{") ? query : "{" + query + "}";
        WebDavQuery clientQuery = gson.fromJson(jsonQuery, WebDavQuery.class);
        String basePath = clientQuery.getBasePath();
        String queryFolder = clientQuery.getFolder();
        if (StringUtils.isNotBlank(basePath)) {
            // A separator is inserted only when the base path lacks one, so "/docs" and "/docs/"
            // both yield "/docs/a".
            if (!basePath.endsWith("/")) {
                queryFolder = basePath + "/" + queryFolder;
            } else {
                queryFolder = basePath + queryFolder;
            }
        }
        // A blank result means the storage root "/", which the check below leaves unchanged.
        if (StringUtils.isBlank(queryFolder)) {
            queryFolder = "/";
        }
        if (!StringUtils.endsWith(queryFolder, "/")) {
            queryFolder += "/";
        }

        // The default download path is only looked up when the context carries adapter parameters,
        // and an empty value adds nothing.
        if (applicationContext.getDxparams() != null) {
            // append the configured default download path
            String folderSuffix = getAdapterPropertyAsString(applicationContext, attrPropDefaultDownloadPath);
            if (StringUtils.isNotEmpty(folderSuffix)) {
                queryFolder += folderSuffix;
                if (!StringUtils.endsWith(queryFolder, "/")) {
                    queryFolder += "/";
                }
            }
        }
        clientQuery.setToolFolder(queryFolder);
        return clientQuery;
    }

    /**
     * Builds a sync field named in German and English with fieldId as its cockpit id; only
     * CUSTOMFIELDTYPE fields get an attached string custom field whose item identifier is fieldId.
     */
    private void addSyncField(List<IDTXSyncField> syncFieldList, String nameDE, String nameEN, String fieldId, DTXSyncFieldType fieldType,
                              BASECustomFieldType fieldValueType) {
        IDTXSyncField syncField = new DTXSyncFieldImpl();
        syncField.setSubjectMLString_de(nameDE);
        syncField.setSubjectMLString_en(nameEN);
        syncField.setFieldType(fieldType);
        syncField.setCockpitId(fieldId);
        if (DTXSyncFieldType.CUSTOMFIELDTYPE.equals(fieldType)) {
            IBASECustomField customField = new BASECustomFieldImpl();
            customField.setSubjectMLString_de(nameEN);
            customField.setFieldType(BASECustomFieldType.STRING);
            customField.setItemIdentifier(fieldId);
            customField.setSubjectMLString_de(fieldId);
            customField.setSubjectMLString_en(fieldId);
            syncField.setCustomField(customField);
        }
        syncFieldList.add(syncField);
    }

    /**
     * The field ids "defaultDownloadPath" and "defaultUploadPath" are the keys under which the
     * property values are read from the context.
     */
    private void initAdapterProperties() {
        attrPropDefaultDownloadPath = getAdapterPropertyField("Standard-Downloadpfad", "Default download path", "defaultDownloadPath");
        attrPropDefaultUploadPath = getAdapterPropertyField("Standard-Uploadpfad", "Default upload path", "defaultUploadPath");
    }

    private IBASECustomField getAdapterPropertyField(String nameDE, String nameEN, String fieldId) {
        IBASECustomField customField = new BASECustomFieldImpl();
        customField.setSubjectMLString_de(nameDE);
        customField.setSubjectMLString_en(nameEN);
        customField.setFieldType(BASECustomFieldType.STRING);
        customField.setItemIdentifier(fieldId);
        return customField;
    }

    /**
     * Returns a new list on each call holding one SUMMARY field, "folderName", which therefore has
     * no attached custom field.
     */
    private List<IDTXSyncField> getSyncFields() {
        List<IDTXSyncField> syncFieldList = Lists.newArrayList();
        this.addSyncField(syncFieldList, "Ordner Name", "Folder Name", "folderName", DTXSyncFieldType.SUMMARY, BASECustomFieldType.STRING);
        return syncFieldList;
    }


    /**
     * Treats itemId as a path below the storage root, e.g. "docs/a/x.pdf" is split into folder
     * "docs/a" and file "x.pdf"; a blank id returns the empty default response without contacting
     * the server.
     */
    public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh) {
        CockpitHttpResponse<IBASEObject> result = new CockpitHttpResponse<IBASEObject>();
        ICONTENTDocument contentObject = new CONTENTDocumentImpl();

        if (StringUtils.isBlank(itemId)) {
            return result;
        }

        String outputFolder = StringUtils.substringBeforeLast(itemId, "/");
        String outputFileName = StringUtils.substringAfterLast(itemId, "/");
        WebDavQuery query = new WebDavQuery();
        query.setFolder(outputFolder);
        query.setFilename(outputFileName);

        // The local target folder is derived from the remote folder part, trimmed, and created
        // before downloading, so the download has a directory to write into.
        String outputFileFolder = getBinaryContentFolder(applicationContext, outputFolder);
        outputFileFolder = outputFileFolder.trim();
        FileUtils.createDirectories(outputFileFolder);
        // A leading "/" is added, so itemId is expected without one; the download's response holds
        // the local path written.
        CockpitHttpResponse<Object> downloadFileResult = getClient(applicationContext).downloadFile(applicationContext, "/"+itemId, outputFileFolder);
        String targetFilePath = downloadFileResult.getResponse();

        // Name and extension come from the local path the download returned, not from itemId.
        String fileName = StringUtils.substringAfterLast(targetFilePath, "/");
        String fileExt = StringUtils.substringAfterLast(fileName, ".");

        contentObject.setRelFileLocation(targetFilePath);
        contentObject.setFileName(fileName);
        contentObject.setFileExtension(fileExt);
        // The document is returned in both cases, with SUCCESS only when the download reported
        // success.
        result.setResult(contentObject, downloadFileResult.isSuccess() ? Status.SUCCESS : Status.FAILURE_CANCELLED);
        return result;
    }


    /**
     * Describes one item type, "WebDAV Folder", identified by the WEBDAV record id.
     */
    public CockpitHttpResponse<List<ICCMItemType>> getAllItemTypes(ApplicationContext applicationContext) {
        init(applicationContext, "getAllItemTypes");
        List<ICCMItemType> itemTypeList = Lists.newArrayList();

        List<IBASECustomField> syncFieldList = Lists.newArrayList();
        ICCMItemType itemType = new CCMItemTypeImpl();
        itemType.setSubjectMLString_de("WebDAV Ablage");
        itemType.setSubjectMLString_en("WebDAV Folder");
        itemType.setObjexternalcontentproviderrecordid(WEBDAVTYPE);
        itemType.setCustomFieldDefinitions(Lists.newArrayList());

        // Copies over only the custom fields that are attached to sync fields.
        for (IDTXSyncField syncField : getSyncFields()) {
            if (syncField.getCustomField() != null) {
                itemType.addCustomFieldDefinitions(syncField.getCustomField());
            }
        }

        itemType.setCustomFieldDefinitions(syncFieldList);
        itemTypeList.add(itemType);

        return new CockpitHttpResponse(Status.SUCCESS, itemTypeList);
    }


    /**
     * Creates a folder or uploads a file depending on workitemtype, inferring it from the instance
     * type when blank; a type other than folder or file, or no client, returns the empty default
     * response.
     */
    public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance, List<IDTXTransferAttrMetadata> transferProfileEntry) {
        ILogEntry logEntry = init(applicationContext, "create");

        CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
        IStorageCommands client = getClient(applicationContext);

        if (StringUtils.isBlank(workitemtype)) {
            if (instance instanceof ICONTENTFolder) {
                workitemtype = "folder";
            } else if (instance instanceof ICONTENTDocument) {
                workitemtype = "file";
            }
        }

        if (client != null && StringUtils.isNotBlank(workitemtype)) {
            // create folder or upload file
            switch (workitemtype.toLowerCase()) {
                case "folder":
                    if (instance instanceof ICONTENTFolder) {
                        ICONTENTFolder folderInstance = (ICONTENTFolder) instance;
                        try {
                            CockpitHttpResponse<Object> createFolderResponse = client.createFolder(applicationContext, folderInstance.getAbsolutelocation(), folderInstance.getFoldername(), false);
                            response = new CockpitHttpResponse<>(createFolderResponse);
                            // WebDAV MKCOL answers 405 when the collection already exists, so an
                            // existing folder is reported as created with 201.
                            if (createFolderResponse.getStatusCode() == 405) {
                                response.setStatusCode(201);
                            }
                        } catch (Exception e) {
                            AdapterLogger.exception(logEntry, applicationContext, Operation.WRITE, e);
                        }
                    } else {
                        AdapterLogger.log(logEntry, applicationContext, Severity.ERROR, Operation.WRITE, Status.FAILURE_CANCELLED, "Input type for create " + workitemtype + " is not ICONTENFolder");
                    }
                    break;
                case "file":
                    if (instance instanceof ICONTENTDocument) {
                        ICONTENTDocument documentInstance = (ICONTENTDocument) instance;
                        try {
                            // NOTE: the destination location is the document folder of the item
                            String parent = null;
                            String path = null;

                            String absFileLocation = null;
                            // The local source file is the content text when set, otherwise the
                            // relative file location.
                            String absFileLocationFull = StringUtils.getFirstNotEmpty(documentInstance.getContentText(), documentInstance.getRelFileLocation());

                            if (documentInstance.getDocumentFolder()!=null) {
                                // The document folder is cast to ICONTENTFolder; any other type
                                // throws and ends up in the catch below, logged as a WRITE
                                // failure.
                                parent = ((ICONTENTFolder)documentInstance.getDocumentFolder()).getAbsolutelocation();
                                path = ((ICONTENTFolder)documentInstance.getDocumentFolder()).getFoldername();
                                // When only a folder name is set and it holds a path, it is split,
                                // e.g. "/docs/new" gives parent "/docs" and name "new".
                                if (StringUtils.isBlank(parent) && StringUtils.isNotBlank(path)) {
                                    parent = StringUtils.substringBeforeLast(path, "/");
                                    path = StringUtils.substringAfterLast(path, "/");
                                }
                                // The target is the folder, its name and the file name, e.g. "/docs",
                                // "new" and "x.pdf" give "/docs/new/x.pdf"; without a document
                                // folder the target stays null.
                                parent = parent + "/" + (StringUtils.isNotBlank(path) ? path + "/" : "") + documentInstance.getFileName();
                            }
                            // The upload source is the content text or relative location chosen
                            // above, and stays null when both are empty.
                            if(StringUtils.isBlank(absFileLocation) && StringUtils.isNotBlank(absFileLocationFull)){
                                absFileLocation = absFileLocationFull;
                            }
                            // parent: /parent/path/filename
                            CockpitHttpResponse<Object> uploadFileResponse = client.uploadFile(applicationContext, parent, absFileLocation, false);
                            response = new CockpitHttpResponse<>(uploadFileResponse);
                            // A successful upload is reported as a 201 success; a failed one keeps
                            // the status uploadFile returned, an exception the empty default response.
                            if (uploadFileResponse.isSuccess()) {
                                response.setSuccess("Uploaded");
                                response.setStatusCode(201);
                            }
                        } catch (Exception e) {
                            AdapterLogger.exception(logEntry, applicationContext, Operation.WRITE, e);
                        }
                    } else {
                        AdapterLogger.log(logEntry, applicationContext, Severity.ERROR, Operation.WRITE, Status.FAILURE_CANCELLED, "Input type for create " + workitemtype + " is not ICONTENTDocument");
                    }
                    break;
            }
        }
        return response;
    }


    /**
     * Deletes the item at "/" plus itemId through deleteFolder, whether it is a file or a folder;
     * a blank id returns the empty default response, and an exception marks it as false with "Not
     * found".
     */
    public CockpitHttpResponse<Boolean> delete(ApplicationContext applicationContext, String itemId) {
        CockpitHttpResponse<Boolean> response = new CockpitHttpResponse<>();
        IStorageCommands client = getClient(applicationContext);

        if (client != null && StringUtils.isNotBlank(itemId)) {
            try {
                CockpitHttpResponse<Object> deleteItem = getClient(applicationContext).deleteFolder(applicationContext, "/"+itemId);
                response = new CockpitHttpResponse<Boolean>(deleteItem);
            } catch (Exception e) {
                response.setSuccess(false, "Not found");
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * Only a move is supported: the additional field map, which must not be null, has to carry
     * sourceParent, sourceFolder, targetParent and targetFolder, otherwise the empty default
     * response is returned.
     */
    public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance, Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntry) {
        init(applicationContext, "update");
        CockpitHttpResponse<IBASEObject> response = new CockpitHttpResponse<>();
        IStorageCommands client = getClient(applicationContext);

        if (client != null) {
            Object sourceParent = additionalFields.get("sourceParent");
            Object sourceFolder = additionalFields.get("sourceFolder");
            Object targetParent = additionalFields.get("targetParent");
            Object targetFolder = additionalFields.get("targetFolder");
            if (sourceParent != null && sourceFolder != null && targetFolder != null && targetParent != null) {
                MapResult result = new MapResult();
                // Each value is passed on as its toString form, together with a fresh MapResult
                // for moveItem to fill.
                CockpitHttpResponse<Object> moveItemResponse = client.moveItem(applicationContext, sourceParent.toString(), sourceFolder.toString(), targetParent.toString(), targetFolder.toString(), result);
                response = new CockpitHttpResponse<>(moveItemResponse);
            }
        }
        return response;
    }


    /**
     * Copies the source into targetParent, using the client domain data path plus "tmp/" as the
     * local working folder, and on success shares targetParent publicly with the given password
     * and expiry.
     */
    public CockpitHttpResponse<Map<String, Object>> copyFileAndPublicShare(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String password, String expiry) {
        CockpitHttpResponse<Map<String, Object>> response = new CockpitHttpResponse<>();
        Map<String, Object> responseMap = Maps.newHashMap();
        response.setResult(responseMap);
        IStorageCommands client = getClient(applicationContext);
        CockpitHttpResponse<Object> copyItem = client.copyItem(applicationContext, sourceParent, sourcePath, targetParent, userContext.getClientDomainDataPath() + "tmp/", null);
        if (copyItem.isSuccess()) {
            // The result map gets "item" only after a successful copy and "share" only after a
            // successful share, so the keys present show how far the process got.
            responseMap.put("item", copyItem.getResult());
            CockpitHttpResponse<Object> share = client.share(applicationContext, targetParent, true, password, expiry, null);
            if (share.isSuccess()) {
                responseMap.put("share", share.getResult());
            }
        }

        return response;
    }


    /**
     * Created on first access, each entry expiring 30 minutes after it is written.
     */
    public Cache<String, IBASEObject> getResponseCache() {
        if (this.responseCache == null) {
            this.responseCache = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.MINUTES).build();
        }
        return this.responseCache;
    }

    public ClassManager getClassManager() {
        return classManager;
    }

}
