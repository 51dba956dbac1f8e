package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.BASE_ObjectImpl;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflowImpl;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Stand-in for the platform's type of this name: finds objects in the host's object store: a JSON file (setting host.objectStore), copied from host.objectStore.initial when it is missing. */
@Service
public class ClassManager {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	@Autowired
	private UserContextUtil userContext;

	/** The store: objects with a workflow and plain objects, each by its id. */
	private static class Store {
		Map<String, BASE_ObjectMLWithWorkflowImpl> workflowObjects = new TreeMap<>();
		Map<String, BASE_ObjectImpl> objects = new TreeMap<>();
	}

	/** The store is read anew on each call, so the last flag changes nothing here. A null clazz finds the object by its id alone. */
	public IBASE_Object getObjectById(String clazz, String id, boolean forUpdate) {
		Store store = read();
		IBASE_Object instance = store.workflowObjects.containsKey(id) ? store.workflowObjects.get(id) : store.objects.get(id);
		return instance != null && (clazz == null || clazz.equals(instance.getClazz())) ? instance : null;
	}

	public synchronized void persist(BASE_ObjectImpl instance) {
		Store store = read();
		if (instance instanceof BASE_ObjectMLWithWorkflowImpl) {
			store.workflowObjects.put(instance.getCockpitId(), (BASE_ObjectMLWithWorkflowImpl) instance);
		} else {
			store.objects.put(instance.getCockpitId(), instance);
		}
		try {
			Files.writeString(storePath(), GSON.toJson(store));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Store read() {
		try {
			Path path = storePath();
			if (!Files.exists(path)) {
				Files.createDirectories(path.toAbsolutePath().getParent());
				Files.copy(Path.of(userContext.getSetting("host.objectStore.initial")), path);
			}
			return GSON.fromJson(Files.readString(path), Store.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Path storePath() {
		return Path.of(userContext.getSetting("host.objectStore"));
	}
}
