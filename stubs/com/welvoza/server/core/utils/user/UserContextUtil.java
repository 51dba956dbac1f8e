package com.welvoza.server.core.utils.user;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.springframework.stereotype.Service;

/** Stand-in for the platform's type of this name: the signed-in user's context, read from the host's settings file (host.settings, by default stubs/host.properties); a system property of the same name overrides each value. */
@Service
public class UserContextUtil {

	private final Properties settings = new Properties();

	public UserContextUtil() throws IOException {
		try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("host.settings", "stubs/host.properties")))) {
			settings.load(reader);
		}
	}

	public String getSetting(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	public String getDatastoreType() {
		return getSetting("datastore.type");
	}

	public String getDatastoreProtocol() {
		return getSetting("datastore.protocol");
	}

	public String getDatastoreHost() {
		return getSetting("datastore.host");
	}

	public int getDatastorePort() {
		return Integer.parseInt(getSetting("datastore.port"));
	}

	public String getDatastoreContextPath() {
		return getSetting("datastore.contextPath");
	}

	public String getDatastoreUsername() {
		return getSetting("datastore.username");
	}

	public String getDatastorePassword() {
		return getSetting("datastore.password");
	}

	public String getDatastoreBaseFolder() {
		return getSetting("datastore.baseFolder");
	}

	public String getClientDomainCode() {
		return getSetting("client.domainCode");
	}

	public String getServerName() {
		return getSetting("client.serverName");
	}

	/** A local folder, ending in "/". */
	public String getClientDomainDataPath() {
		return getSetting("client.domainDataPath");
	}

	public boolean hasAnyPermission(String[] permissions) {
		return Arrays.stream(permissions).anyMatch(Arrays.asList(getSetting("user.permissions").split(","))::contains);
	}
}
