package com.welvoza.adapter.webdav.client.service;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("webdav_PublicService")
public class WEBDAV_PublicService extends CockpitPublicServiceBase {

	/**
	 * Serial Version
	 */
	private static final long			serialVersionUID	= 1L;

	/**
	 * Utils
	 */
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	@Autowired
	private WEBDAV_Service webdav_Service;

	/**
	 * default constructor
	 */
	public WEBDAV_PublicService() {
	}

	/**
	 * get help
	 * @return Help
	 */
	public Help getHelp() {
		return null;
	}

	/**
	 * linkObjectToShare
	 * 
	 * @param clazz
	 * @param objid
	 * @param basePath
	 * @param folderName
	 *
	 * @return IBASEObject
	 */
	public CockpitHttpResponse<IBASEObject> linkObjectToShare(String clazz, String objid, String basePath, String folderName) {

		return webdav_Service.connectObjectToShare(clazz, objid, basePath, folderName);
	}

	/**
	 * isConnectionCreationAllowed
	 * 
	 * @param clazz
	 * @param objid
	 * @return boolean
	 */
	public boolean isConnectionCreationAllowed(String clazz, String objid) {
		boolean connectionCreationAllowed = false;

		// check that user has the datastore app manage permission
		if (!userContext.hasAnyPermission(new String[] { "C365_DATASTOREAPP_MANAGE" })) {
			return false;
		}

		// check that fields for connection are empty
		IBASE_Object instance = classManager.getObjectById(clazz, objid, false);
		if (instance != null && instance instanceof IBASE_ObjectMLWithWorkflow) {
			IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) instance;
			if (StringUtils.isNotBlank(wfInstance.getDtx_FolderName())
			    &&  StringUtils.isNotBlank(wfInstance.getDtx_ownCloudCurrentFolder())) {

				// already connected
				return connectionCreationAllowed;
			}

			// check that user is allowed to modify object
			if (cockpitSecurityService.isAccessAllowed(instance, AccessFor.EDIT)) {
				connectionCreationAllowed = true;
			}
		}

		return connectionCreationAllowed;
	}

	/**
	 * hasDataStoreConnection
	 * 
	 * @param clazz
	 * @param objid
	 * @return boolean
	 */
	public boolean hasDataStoreConnection(String clazz, String objid) {
		boolean hasConnection = false;

		IBASE_Object instance = classManager.getObjectById(clazz, objid, false);
		if (instance != null && instance instanceof IBASE_ObjectMLWithWorkflow) {
			IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) instance;
			if (StringUtils.isNotBlank(wfInstance.getDtx_FolderName())
					&&  StringUtils.isNotBlank(wfInstance.getDtx_ownCloudCurrentFolder())) {
	
				// available
				hasConnection = true;
			}
		}

		return hasConnection;
	}

	/**
	 * copyFileAndPublicShare
	 * 
	 * @param sourceParent
	 * @param sourcePath
	 * @param targetParent
	 * @param password
	 * @param expiry
	 *
	 * @return CockpitHttpResponse<Map<String, Object>>
	 */
	public CockpitHttpResponse<Map<String, Object>> copyFileAndPublicShare(String sourceParent, String sourcePath, String targetParent, String password, String expiry) {

		return webdav_Service.copyFileAndPublicShare(sourceParent, sourcePath, targetParent, password, expiry);
	}
}
