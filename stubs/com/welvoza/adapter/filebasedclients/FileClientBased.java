package com.welvoza.adapter.filebasedclients;

import com.welvoza.server.core.utils.FileUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.logging.ILogEntry;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the platform's type of this name: the base class of the platform's file based adapters. */
public abstract class FileClientBased<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Gson gson = new Gson();

	public String getContentsBaseFolder() {
		return System.getProperty("java.io.tmpdir") + "/contents/";
	}

	/** The parameters every file based adapter takes: none; a subclass appends its own. */
	public List<IBASECustomFieldValue> getAdapterParameterDefinitions(ApplicationContext applicationContext) {
		return Lists.newArrayList();
	}

	/** Starts an operation; its messages are written under the log entry returned. */
	public ILogEntry init(ApplicationContext applicationContext, String operation, Object... params) {
		String name = operation + Arrays.toString(params);
		return () -> name;
	}

	public Gson getGson() {
		return gson;
	}

	public String getUniqueClientName(ApplicationContext applicationContext) {
		return applicationContext.getCockpitContextKey();
	}

	/** The value given in the adapter parameters for that field, null when none is given. */
	public String getAdapterPropertyAsString(ApplicationContext applicationContext, IBASECustomField field) {
		for (IBASECustomFieldValue value : applicationContext.getDxparams()) {
			if (field != null && value.getCustomField() != null && field.getItemIdentifier().equals(value.getCustomField().getItemIdentifier())) {
				return value.getValueString();
			}
		}
		return null;
	}

	/** A local folder for the content of a remote folder, ending in "/". */
	public String getBinaryContentFolder(ApplicationContext applicationContext, String folder) {
		return FileUtils.cleanupPath(getContentsBaseFolder() + "/" + folder + "/");
	}
}
