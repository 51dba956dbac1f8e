package io.promind.adapter.facade.model;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.logging.ICockpitLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Stand-in for the platform's type of this name: the connection an adapter works on (user, password, protocol, host, port, context path, datastore type), with its context parameters and adapter parameter values. */
public class ApplicationContext {

	private String username;
	private String password;
	private String protocol;
	private String host;
	private int port;
	private String contextPath;
	private String datastoreType;
	private transient ICockpitLogger logger;
	private Map<String, Object> contextParams = new HashMap<>();
	private List<IBASECustomFieldValue> dxparams;
	private List<IDTXSyncField> dxsyncfields;

	/** For a context given as JSON. */
	private ApplicationContext() {
	}

	/** The two values in the middle are passed as null by the adapter and not kept. */
	public ApplicationContext(String username, String password, String protocol, String host, int port, String contextPath,
			Object unusedFirst, Object unusedSecond, String datastoreType, ICockpitLogger logger) {
		this.username = username;
		this.password = password;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.contextPath = contextPath;
		this.datastoreType = datastoreType;
		this.logger = logger;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getContextPath() {
		return contextPath;
	}

	/** Tells connections apart: user, host and port. */
	public String getCockpitContextKey() {
		return username + "@" + host + ":" + port;
	}

	public void addContextParam(String key, Object value) {
		contextParams.put(key, value);
	}

	public String getParamAsString(String key) {
		return Objects.toString(contextParams.get(key), null);
	}

	/** The adapter parameter values, null when none were given. */
	public List<IBASECustomFieldValue> getDxparams() {
		return dxparams;
	}

	public void setDxsyncfields(List<IDTXSyncField> dxsyncfields) {
		this.dxsyncfields = dxsyncfields;
	}
}
