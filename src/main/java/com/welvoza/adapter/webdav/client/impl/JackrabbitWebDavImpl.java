/*
 * Implements storage commands against a WebDAV server with the Jackrabbit WebDAV client on Commons
 * HttpClient: it lists a folder into folder and document objects, downloads to a local file,
 * uploads, moves or renames, deletes and creates folders. Each operation that talks to the server
 * gets the shared HttpClient from getClient, which is built once from the ApplicationContext's
 * host, port, protocol and credentials. The request path is built by putting the context path in
 * front of the given folder or file. The request gets the WebDAVFS user agent, is executed, is
 * passed with the caller's IMapResult to CockpitHttpClient.processResponse, and then its
 * connection is released. moveItem calls createFolder for the target parent before sending MOVE,
 * and createFolder uses convertPathToList and getPath to send one MKCOL per path level.
 */
package com.welvoza.adapter.webdav.client.impl;

import com.welvoza.logging.CockpitLogging;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.CONTENTFolderImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.storage.IStorageCommands;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.IMapResult;
import io.promind.communication.http.CockpitHttpClient;
import io.promind.logging.model.Severity;
import io.promind.utils.FileUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.http.entity.ContentType;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.xml.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackrabbit webdav API wrapper.<br>
 * 
 * This wrapper uses webdav client from jackrabbit 
 *
 */
public class JackrabbitWebDavImpl implements IStorageCommands, Serializable  {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(JackrabbitWebDavImpl.class);

    /***********************
     * COMMONS
     ***********************/
	
	/**
	 * Keeps client connection for webdav
	 */
	private transient HttpClient client;
	
	/**
	 * Returns HttpClient from commons http client
	 * @param applicationContext
	 * @return
	 */
	public HttpClient getClient(ApplicationContext applicationContext) {
		// The client is built only on the first call and then reused, so the host and credentials
		// come from the first context passed in and are ignored on later calls. Because the field
		// is transient, a deserialized instance builds a new client on its first call.
		if(client==null) {
			
			HostConfiguration hostConfig = new HostConfiguration();
			// The protocol name is lowercased before lookup, so a context protocol of "HTTPS" is
			// looked up as "https"; it must name a scheme registered with Commons HttpClient.
			hostConfig.setHost(
					applicationContext.getHost(),
					applicationContext.getPort(), 
					Protocol.getProtocol(applicationContext.getProtocol().toLowerCase())
			);
			HttpConnectionManager connectionManager = new SimpleHttpConnectionManager();
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			int maxHostConnections = 20;
			// The per-host limit of 20 is stored in the params that are attached to the connection
			// manager on the next line.
			params.setMaxConnectionsPerHost(hostConfig, maxHostConnections);
			connectionManager.setParams(params);
			client = new HttpClient(connectionManager);
			Credentials creds = new UsernamePasswordCredentials(applicationContext.getUsername(), applicationContext.getPassword());
			// AuthScope.ANY offers these credentials to whatever host, port and realm sends a
			// challenge.
			client.getState().setCredentials(AuthScope.ANY, creds);
			// The methods below are built with a path only, so this host configuration is what
			// gives them their host, port and scheme.
			client.setHostConfiguration(hostConfig);
		}
		return client;
	}
	
	/**
	 * Builds the absolute folder path: the context path, one separator, the folder without its
	 * leading slash, and a trailing slash. For example, context "/dav" and folder "/docs" give
	 * "/dav/docs/" before encoding and cleanup, and folder "/" gives "/dav/".
	 */
	private String getFullPath(ApplicationContext applicationContext, String folder) {
		StringBuilder sb = new StringBuilder();
		sb.append(applicationContext.getContextPath());
		if(!StringUtils.endsWith(sb.toString(), "/")) {
			sb.append("/");
		}
		// The leading slash is dropped because a separator was already appended after the context
		// path; keeping it would give "/dav//docs/".
		if(StringUtils.startsWith(folder, "/")) {
			folder = StringUtils.substring(folder, 1);
		}
		if(!StringUtils.equals("/", folder)) {
			sb.append(folder);
		}
		if(!StringUtils.endsWith(sb.toString(), "/")) {
			sb.append("/");
		}
		String fullPath = sb.toString();
		// The joined path goes through urlencoderemovespaces and then cleanupPath, so the result
		// is in the same form as the hrefs the server sends back.
		fullPath = StringUtils.urlencoderemovespaces(fullPath);
		fullPath = FileUtils.cleanupPath(fullPath);
		return fullPath;
	}
	
	/**
	 * Applies the same encoding and cleanup as getFullPath, but adds no context path and no
	 * trailing slash; listFolder uses it at full depth to rebuild the requested folder's ancestor
	 * prefixes.
	 */
	private String getFolderNameEncoded(String folder) {
		return FileUtils.cleanupPath(StringUtils.urlencoderemovespaces(folder));
	}

	/**
	 * Sends an allprop PROPFIND with the extra ownCloud and Nextcloud properties and turns each
	 * returned href into a CONTENTFolderImpl (href ends with "/") or a CONTENTDocumentImpl. At
	 * full depth it also adds the requested folder's ancestors and links entries to their parents
	 * by href. The record id of every entry is the href relative to the context path, and that id
	 * is the key used for those links.
	 */
	@SuppressWarnings("deprecation")
	public CockpitHttpResponse<List<IBASEObject>> listFolder(
			ApplicationContext applicationContext, String folderName,
			int depth, IMapResult<Object> mapResult) throws IOException, DavException {
		
		// 0 = without child elements
		// 1 = 1 level depth
		// -1 = full path
		
		String searchFolderName = getFullPath(applicationContext, folderName);
		
		// create additional namespace mapping for owncloud/nextcloud id's
		final Namespace ocNs = Namespace.getNamespace("http://owncloud.org/ns");
		final Namespace ncNs = Namespace.getNamespace("http://nextcloud.org/ns");


        // Add required namespaces on client (yes, this is ugly...)
		final DavPropertyNameSet davPropertyNameSet = new DavPropertyNameSet();
		// With PROPFIND_ALL_PROP_INCLUDE these names are requested in addition to all properties,
		// so the server returns the file ids and preview flag as well.
		davPropertyNameSet.add("fileid", ocNs);
		davPropertyNameSet.add("id", ocNs);
		davPropertyNameSet.add("has-preview", ncNs);

		PropFindMethod method = null;
		// Only 0 and 1 are mapped exactly; any other value, such as 2 or -1, is sent as infinity,
		// but only a negative depth runs the ancestor and parent processing further down.
		if (depth == 0) {
			method = new PropFindMethod(searchFolderName, DavConstants.PROPFIND_ALL_PROP_INCLUDE, davPropertyNameSet, DavConstants.DEPTH_0);
		} else if (depth == 1) {
			method = new PropFindMethod(searchFolderName, DavConstants.PROPFIND_ALL_PROP_INCLUDE, davPropertyNameSet, DavConstants.DEPTH_1);
		} else {
			method = new PropFindMethod(searchFolderName, DavConstants.PROPFIND_ALL_PROP_INCLUDE, davPropertyNameSet, DavConstants.DEPTH_INFINITY);
		}

		method.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
		// The status code is not looked at before the body is parsed; it is evaluated later by
		// processResponse, after all the entries are built.
		getClient(applicationContext).executeMethod(method);		
		
		MultiStatus multiStatus = method.getResponseBodyAsMultiStatus();

		// subfolders + files (no depth info)
		MultiStatusResponse[] responses = multiStatus.getResponses();
		
		// create a list of all BASE Objects
		List<IBASEObject> resultList = Lists.newArrayList();
		LOGGER.info("Folder and files in \"{}\"", folderName);
		for (int i = 0; i < responses.length; i++) {
			MultiStatusResponse currResponse = responses[i];
			// Skips the response for the requested folder itself when its href matches folderName
			// as given, with or without a trailing slash.
			if(!(currResponse.getHref().equals(folderName) || currResponse.getHref().equals(folderName + "/"))) {
				// Removes the context path, so "/dav/docs/a.txt" with context "/dav" becomes
				// "/docs/a.txt", which is the form stored as the record id.
				String pureHref = StringUtils.replace(currResponse.getHref(), applicationContext.getContextPath(), "");
				// Second filter for the requested folder: when its href is encoded differently
				// from folderName, the encoded search path still ends with it, e.g. "/dav/docs/"
				// ends with "/docs/".
				if(!StringUtils.endsWith(searchFolderName, pureHref)) {
					
					// check if filename == folder
					if(StringUtils.endsWith(pureHref, "/")) {
						appendFolder(pureHref, resultList);
					} else {
					
						// this is a document
						String filename = UrlUtils.getAfterLast(pureHref, "/");
						String fileext = UrlUtils.getAfterLast(filename, ".");
						try {
							filename = URLDecoder.decode(filename, StandardCharsets.UTF_8.name());
						} catch (UnsupportedEncodingException e) {
							//ignore exception and let filename as it is.
			            }
						// Subject, identifier and file name all get the decoded name, while the
						// record id keeps the encoded relative href, so the parent lookup below
						// matches on the server's own form.
						ICONTENTDocument document = new CONTENTDocumentImpl();
						document.setSubjectMLString_de(filename);
						document.setItemIdentifier(filename);
						document.setFileName(filename);
						document.setFileExtension(fileext);
						document.setObjexternalcontentproviderrecordid(pureHref);
						resultList.add(document);
					}
				}
			}
		}

		// in case the full depth, we cannot get all depth elements in one multistatus, therefore we need to process here
		if(depth < 0) {
			// The requested folder is filtered out of the responses above, so a folder object is
			// added here for every prefix of its path, and descendants can then find their parents
			// among the entries.
			String folderNameEncoded = getFolderNameEncoded(folderName);
			String[] folderNameEncSplitted = StringUtils.split(folderNameEncoded, "/");
			// we need to iterate always from the first array element and append the array array element to the last
			// e.g. folder1/, folder1/folder2/, folder1/folder2/folder3/
			// each href that ends with / is represents an object folder, all other objects are documents (files)
			String folderNameSplittedPrefix = "";
			// For "a/b", assuming no encoding changes, the loop appends folders with ids "a/" and
			// then "a/b/"; only the first part is added without a separator in front of it.
			for (String folderNamePart : folderNameEncSplitted) {
				if(StringUtils.isBlank(folderNameSplittedPrefix)) {
					folderNameSplittedPrefix = folderNamePart + "/";
				} else {
					folderNameSplittedPrefix = folderNameSplittedPrefix + folderNamePart + "/";
				}
				appendFolder(folderNameSplittedPrefix, resultList);
			}
		
			// adjust folder relations and assignments
			// we assume that all folders as dObjextern have their hrefs as digest
			// for a given href we can easily get back the folder/parent folder object by searching for the last "/" and then removing the last part which is ended by "/"
			if(resultList != null) {
				// Index of all entries by record id; if two entries share an id, the later one in
				// the list replaces the earlier one in the map.
				Map<String, IBASEObject> hrefMap = Maps.newHashMap();
				for(IBASEObject entry: resultList) {
					hrefMap.put(entry.getObjexternalcontentproviderrecordid(), entry);
				}
				for(IBASEObject entry: resultList) {
					String fullHref = entry.getObjexternalcontentproviderrecordid();
					if(entry instanceof ICONTENTDocument) {
						ICONTENTDocument documentObject = (ICONTENTDocument) entry;
						// A document's parent id is everything up to its last slash plus the
						// slash: "/a/b/x.txt" gives "/a/b/". The reference is set only if that
						// folder is among the entries, and it carries the href for resolution
						// under the cockpit context key.
						String locationHref = StringUtils.substringBeforeLast(fullHref, "/") + "/";
						if(hrefMap.containsKey(locationHref)) {
							ObjectRef ref = new ObjectRef(ObjectRefAction.SETBYCONTEXT, applicationContext.getCockpitContextKey(), locationHref);
							documentObject.setDocumentFolderRef(ref);
						}
					} else if(entry instanceof ICONTENTFolder) {
						ICONTENTFolder folderObject = (ICONTENTFolder) entry;
						// Folder ids end with "/", so an id with only one slash, such as "a/", has
						// no parent part and is left without a parent reference.
						if(StringUtils.countMatches(fullHref, "/") > 1) {
							// Two cuts are needed because of the trailing slash: "/a/b/" becomes
							// "/a/b", then "/a", and then "/a/" once the slash is appended again.
							String locationHref = StringUtils.substringBeforeLast(fullHref, "/");
							locationHref = StringUtils.substringBeforeLast(locationHref, "/");
							locationHref = locationHref + "/";
							if(hrefMap.containsKey(locationHref)) {
								ObjectRef ref = new ObjectRef(ObjectRefAction.SETBYCONTEXT, applicationContext.getCockpitContextKey(), locationHref);
								folderObject.addParentFoldersByRef(ref);
							} else {
								// A missing parent is only logged; the folder stays in the result
								// without a parent reference.
								LOGGER.warn("Did not find entry for {}", locationHref);
							}
						}
					}
				}
			}
		}

		// The success and status of the whole listing come from this call; the connection is
		// released only after it, because it reads the executed method.
		CockpitHttpResponse<Object> objResponse = CockpitHttpClient.processResponse(method, true, mapResult);
		method.releaseConnection();
		
		// The typed response is built from objResponse, and the collected entries are set as its
		// result.
		CockpitHttpResponse<List<IBASEObject>> result = new CockpitHttpResponse<>(objResponse);
		result.setResult(resultList);

		return result;
	}

	/**
	 * Derives the folder name from the last segment before the trailing slash: "/docs/sub/"
	 * becomes "/docs/sub" and then "sub". The name is decoded, but the record id keeps the
	 * undecoded href that listFolder uses as its map key.
	 */
	private void appendFolder(String pureHref, List<IBASEObject> resultList) {
		// we need to get the foldername out of the url
		String foldername = UrlUtils.getAfterLast(StringUtils.substringBeforeLast(pureHref, "/"), "/");
		// When nothing is found after the last slash, the whole part before the trailing slash is
		// used as the name instead.
		if (StringUtils.isBlank(foldername)) {
			foldername = StringUtils.substringBeforeLast(pureHref, "/");
		}
		try {
			foldername = URLDecoder.decode(foldername, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			// ignore exception and let filename as it is.
		}
		ICONTENTFolder folder = new CONTENTFolderImpl();
		folder.setSubjectMLString_de(foldername);
		folder.setSubjectMLString_en(foldername);
		folder.setFoldername(foldername);
		folder.setItemIdentifier(foldername);
		folder.setObjexternalcontentproviderrecordid(pureHref);
		resultList.add(folder);
	}

	public CockpitHttpResponse<Object> downloadFile(
			ApplicationContext applicationContext,
			String fileUri, String outputFileFolder, String outputFileName, IMapResult<Object> mapResult)  {

		// The context path and fileUri are joined with no separator, so fileUri must start with
		// "/" unless the context path ends with one.
		String downloadUri = applicationContext.getContextPath() + fileUri;
		
		GetMethod httpMethod = new GetMethod(downloadUri);
		httpMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
		
		CockpitHttpResponse<Object> objResponse = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
        try {
        	
        	getClient(applicationContext).executeMethod(httpMethod);
        	
        	// Unlike the other operations, this passes false to processResponse; the body is read
        	// below rather than by that call.
        	objResponse = CockpitHttpClient.processResponse(httpMethod, false, mapResult);
        	
        	if (objResponse.isSuccess()) {
        		
        		// Commons HttpClient reports -1 when the length is unknown (for example, chunked
        		// responses); those are written too. Empty files write nothing and add no result.
        		if (httpMethod.getResponseContentLength() != 0) {
        			
        			FileUtils.createDirectories(outputFileFolder);
        					
        			inputStream = httpMethod.getResponseBodyAsStream();
        			// Folder and name are joined with no separator, so outputFileFolder must end
        			// with a path separator.
        			String tmpTargetFileName = outputFileFolder + outputFileName;
        			File responseFile = new File(tmpTargetFileName);                       
        			outputStream = new FileOutputStream(responseFile);
        			
        			int length;
        	        byte[] buf = new byte[1024];

        	        // Copies 1 KB at a time until read returns -1 at end of stream.
        	        while ((length = inputStream.read(buf)) > 0) {
        	             outputStream.write(buf, 0, length);
        	        }
        	        
        	        ICONTENTDocument downloadedFile = new CONTENTDocumentImpl();             
                    downloadedFile.setSubjectMLString_de(outputFileName);
                    downloadedFile.setSubjectMLString_en(outputFileName);
                    downloadedFile.setFileName(outputFileName);
                    downloadedFile.setFileExtension(StringUtils.substringAfterLast(outputFileName, "."));
                    // FileOutputStream does not buffer, so the length of the file on disk already
                    // counts every byte written before the stream is closed.
                    downloadedFile.setFileSize(responseFile.length());
                    // Location and record id both hold the decoded remote URI, not the local path.
                    downloadedFile.setRelFileLocation(StringUtils.returnDecodedUrl(fileUri));
                    downloadedFile.setObjexternalcontentproviderrecordid(StringUtils.returnDecodedUrl(fileUri));

                    // Get MimeType
                    ContentType contentType = FileUtils.getContentType(tmpTargetFileName);
                    // The MIME type is worked out from the local file name through
                    // FileUtils.getContentType, not taken from the response headers.
                    String mimeType = contentType.getMimeType();
                    downloadedFile.setMimeType(mimeType);
                    
                    // The document is added to mapResult only when the response succeeded and its
                    // length was not zero.
                    mapResult.addResults(downloadedFile);
        		}
        		
			} else {
				// On a failed response nothing is written, and objResponse is returned with its
				// failure after the warning is recorded.
				CockpitLogging.addGenericMessage(Severity.WARN, "Error when downloading file " + fileUri + " from WebDAV", objResponse.getStatusText());
			}
			
		} catch (Exception ex) {
			LOGGER.error("An error occured", ex);
			// an error after the response was judged successful, such as writing the file, fails the download
			if (objResponse != null) {
				// If executeMethod itself throws, objResponse is still null, nothing is marked,
				// and the method returns null.
				objResponse.setSuccess(false, ex.getMessage());
			}
		} finally {
			// Both streams are closed and the connection is released whether the download
			// succeeded or not; an error while closing is only logged.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ex) {
				LOGGER.error("An error occured", ex);
			}
			httpMethod.releaseConnection();
		}
		
		return objResponse;
	}
	
	/**
	 * Upload file to the parent folder
	 * @param parent
	 * @param destinationUri
	 * @param filename
	 * @param fileLocation
	 * @param contentType
	 * @throws HttpException
	 * @throws IOException
	 */
	public CockpitHttpResponse<Object> uploadFile(ApplicationContext applicationContext, String parent, String destinationUri, String filename, String fileLocation, final String contentType, IMapResult<Object> mapResult) throws HttpException, IOException {
		// With a blank filename no request is sent, and this fresh response object is returned
		// unchanged.
		CockpitHttpResponse<Object> objResponse = new CockpitHttpResponse<>();
		if(StringUtils.isNotBlank(filename)) {
			
			StringBuilder targetUriBuilder = new StringBuilder();
			// The target is built as encoded context path, "/", encoded parent, "/", an optional
			// encoded destination with "/", then the encoded filename; context "/dav", parent
			// "docs" and no destination give "/dav/docs/" followed by the encoded filename.
			targetUriBuilder.append(StringUtils.returnEncodedUrl(applicationContext.getContextPath()));
			
			if(StringUtils.endsWith(targetUriBuilder.toString(), "/")) {
				// nothing more todo
			} else {
				targetUriBuilder.append("/");
			}
				
			// A slash is always added after the parent, so a parent that already ends with "/"
			// gives a doubled separator.
			targetUriBuilder.append(StringUtils.returnEncodedUrl(parent) + "/");
			
			if(StringUtils.isNotBlank(destinationUri)) {
				targetUriBuilder.append(StringUtils.returnEncodedUrl(destinationUri) + "/");
			}
			
			targetUriBuilder.append(StringUtils.returnEncodedUrl(filename));
			
			PutMethod httpMethod = new PutMethod(targetUriBuilder.toString());
			httpMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
			// The local file is opened before the try, so a missing file throws
			// FileNotFoundException to the caller before any request is sent.
			FileInputStream fis = new FileInputStream(fileLocation);
			try {
				RequestEntity requestEntity = new InputStreamRequestEntity(fis, contentType);
				
				httpMethod.setRequestEntity(requestEntity);
				try {
					getClient(applicationContext).executeMethod(httpMethod);
				} catch(SocketException ex) {
					LOGGER.warn("Retry action as {} occurred", ex.getMessage()); // Sometimes we get a Connection Reset Exception
					// Only one retry is made; a second SocketException propagates to the caller
					// after the finally block runs.
					getClient(applicationContext).executeMethod(httpMethod);
				}
				
				objResponse = CockpitHttpClient.processResponse(httpMethod, true, mapResult);
			} finally {
				// Closes the local file and releases the connection on both the success and the
				// exception path.
				fis.close();
				httpMethod.releaseConnection();
			}
		} else {
			LOGGER.error("Uploading file to {} without filename is not supported", destinationUri);
		}
		return objResponse;
	}
	
	
	/**
	 * A rename is sent as a MOVE whose target differs from the source, with the same parent
	 * handling as moveItem.
	 */
	public CockpitHttpResponse<Object> renameItem(ApplicationContext applicationContext, String sourceParent, String sourceUri, String targetParent, String targetUri, IMapResult<Object> mapResult) {
		return moveItem(applicationContext, sourceParent, sourceUri, targetParent, targetUri, mapResult);
	}
	
	/**
	 * Makes sure the target parent exists with createFolder, then sends MOVE without overwrite. A
	 * failure to create the folder is only logged and the move is still tried.
	 */
	public CockpitHttpResponse<Object> moveItem(ApplicationContext applicationContext, String sourceParent, String sourceUriInput, String targetParent, String targetUriInput, IMapResult<Object> mapResult)  {
		
		LOGGER.info("move: \"{}\" -> \"{}\"", sourceUriInput, targetUriInput);
		
		String sourceUri = StringUtils.returnEncodedUrl(sourceUriInput);
		String targetUri = StringUtils.returnEncodedUrl(targetUriInput);
		
		try {
			
			// cannot move unless destination folder exists (except you are moving to the root folder)
			CockpitHttpResponse<Object> createFolderResponse = createFolder(applicationContext, targetParent, "", mapResult);
			
			if(!createFolderResponse.isSuccess()) {
				LOGGER.error("Error creating folder {}", targetParent);
			}
			
		} catch (IOException ex) {
			CockpitLogging.addException(ex, sourceUri);
		}
			
		// The slashes are placed differently on each side: the source gets "/" before
		// sourceParent, and the target gets "/" after targetParent. Context "/dav", sourceParent
		// "a/", source "x.txt", targetParent "/b" and target "y.txt" give "/dav/a/x.txt" to
		// "/dav/b/y.txt". The parents are not encoded here, and false sends Overwrite: F, so the
		// server may refuse an existing destination.
		MoveMethod httpMethod = new MoveMethod(applicationContext.getContextPath()+"/"+sourceParent + sourceUri, applicationContext.getContextPath() + targetParent + "/" + targetUri, false);
		httpMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
		
		try {
			getClient(applicationContext).executeMethod(httpMethod);
			
			// Records the encoded names; these entries are added only when executeMethod did not
			// throw.
			mapResult.addResultEntry("sourceFolderName", sourceUri);
			mapResult.addResultEntry("targetFolderName", targetUri);
			
		} catch (IOException ex) {
			CockpitLogging.addException(ex, sourceUri);
		}
		
		// processResponse runs even after an IOException was logged above, so it decides the
		// reported status in both cases.
		CockpitHttpResponse<Object> objResponse = CockpitHttpClient.processResponse(httpMethod, true, mapResult);
		httpMethod.releaseConnection();
		return objResponse;
	}
	
	/**
	 * Delete item
	 * @param parentUri
	 * @param item
	 * @throws HttpException
	 * @throws IOException
	 */
	public CockpitHttpResponse<Object> deleteItem(ApplicationContext applicationContext, String parentUri, String item, IMapResult<Object> mapResult) throws HttpException, IOException {
		// No separator is added, so parentUri must start and end with "/": "/dav" plus "/docs/"
		// plus "a.txt" gives "/dav/docs/a.txt". Only the item name is encoded.
		String itemUri = applicationContext.getContextPath()+parentUri+StringUtils.returnEncodedUrl(item);
		LOGGER.info("deleteItem: {}", itemUri);
		DeleteMethod httpMethod = new DeleteMethod(itemUri);
		httpMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
		getClient(applicationContext).executeMethod(httpMethod);
		
		CockpitHttpResponse<Object> objResponse = CockpitHttpClient.processResponse(httpMethod, true, mapResult);
		httpMethod.releaseConnection();
		return objResponse;
	}

	
	/**
	 * Create folder(s). Sends one MKCOL request per path part and returns the response of the last one
	 * @param newFoldersName - single string, parts separated by "/"
	 * @throws HttpException
	 * @throws IOException
	 */
	public CockpitHttpResponse<Object> createFolder(ApplicationContext applicationContext, String parentFolder, String newFoldersName, IMapResult<Object> mapResult) throws HttpException, IOException {
		// Sends one MKCOL per level and returns only the last level's response; earlier ones are
		// passed to mapResult through processResponse and then replaced. If the part list is
		// empty, no request is sent and null is returned.
		MkColMethod httpMethod = null;
		CockpitHttpResponse<Object> objResponse = null;
		
		StringBuilder folderPathBuilder = new StringBuilder();
		folderPathBuilder.append(applicationContext.getContextPath());
		
		// create each level of the directory structure
		for(String folderPart : convertPathToList(parentFolder, newFoldersName)) {
			// The same builder grows on each pass, so the parts ["a", "b"] with context "/dav"
			// give MKCOL requests for "/dav/a" and then "/dav/a/b", parents before children.
			folderPathBuilder.append("/");
			folderPathBuilder.append(StringUtils.returnEncodedUrl(folderPart));
			
			httpMethod = new MkColMethod(folderPathBuilder.toString());
			httpMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, "WebDAVFS");
			// For a level that already exists the server answers MKCOL with an error status, and
			// that status is what processResponse reports for the level.
			getClient(applicationContext).executeMethod(httpMethod);
			objResponse = CockpitHttpClient.processResponse(httpMethod, true, mapResult);
			httpMethod.releaseConnection();
		}		
		
		return objResponse;
	}

	/**
	 * Joins parent and folder with getPath and splits the result on "/"; a path with no slash is
	 * returned as a single part, and a path such as docs/a/b is split into its parts.
	 */
	public List<String> convertPathToList(String parentFolder, String folder) {
		List<String> folderParts = Lists.newArrayList();
		String path = getPath(parentFolder, folder);
		
		if(!StringUtils.contains(path, "/")) {
			folderParts.add(path);
		} else {
			String[] folderPartsSplitted = StringUtils.split(path, "/");
			for(String folderPart : folderPartsSplitted) {
				folderParts.add(folderPart);
			}
		}
		
		return folderParts;
	}

	/**
	 * A parent of exactly "/" stands for the root and is left out, so only the folder is added;
	 * otherwise the parent is added first and the folder is passed to addToSB with "/" as the
	 * separator.
	 */
	public String getPath(String parentFolder, String folder) {
		StringBuilder pathBuilder = new StringBuilder();
		if(!StringUtils.equals(parentFolder, "/")) {
			StringUtils.addToSB(pathBuilder, parentFolder);
		}
		StringUtils.addToSB(pathBuilder, folder, "/");
		return pathBuilder.toString();
	}

    /***********************
     * COMMONS END
     ***********************/
	
	
    /***********************
     * NOT IMPLEMENTED
     ***********************/
	
    @Override
    public CockpitHttpResponse<Object> createFolder(ApplicationContext applicationContext, String basePath, String newFolders, boolean parentFoldersExist) {
    	return null;
    }

    @Override
    public CockpitHttpResponse<Object> uploadFile(ApplicationContext applicationContext, String remotePath, String filePath, boolean createNonExistingFolders) {
        return null;
    }

    public CockpitHttpResponse<Boolean> fileExists(ApplicationContext applicationContext, String path) {
        return null;
    }

    @Override
		public CockpitHttpResponse<Object> deleteFolder(ApplicationContext applicationContext, String path) {
			return null;
		}

    @Override
		public CockpitHttpResponse<Object> downloadFile(ApplicationContext applicationContext, String from, String to) {
			return null;
		}

    @Override
	public CockpitHttpResponse<Object> moveItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String targetPath, Object object) {
		return null;
	}

    @Override
	public CockpitHttpResponse<List<String>> listFolder(ApplicationContext applicationContext, String path, int depth) {
		return null;
	}

    @Override
	public CockpitHttpResponse<Object> copyItem(ApplicationContext applicationContext, String sourceParent, String sourcePath, String targetParent, String downloadLocalTmpDir, Object object) {
		return null;
	}

    @Override
	public CockpitHttpResponse<Object> share(ApplicationContext applicationContext, String targetParent, Boolean publicShare, String password, String expiry, Object object) {
		return null;
	}
}
