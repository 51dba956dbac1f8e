package com.welvoza.server.core.utils.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import org.springframework.stereotype.Service;

/** Stand-in for the platform's type of this name: the host's cache of application contexts. */
@Service
public class AppCache {

	private final Cache<String, Object> appContextCache = CacheBuilder.newBuilder().build();

	public String getCacheIdentifier(String domainCode, Class<?> type, String name) {
		return domainCode + ":" + type.getName() + ":" + name;
	}

	public Cache<String, Object> getAppContextCache() {
		return appContextCache;
	}
}
