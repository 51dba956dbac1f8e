/*
 * Supplies search results for document-store queries by mapping named queries onto WEBDAV_Service
 * calls. runQuery chooses a branch by query name, builds one result group from the service's
 * content, and returns it in a list. Any other name yields an empty list. convert accepts every
 * entry unchanged, and getAppliesToClasses names no classes.
 */
package com.welvoza.adapter.webdav.client.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "dms_SearchResultProvider".
 */
@Service("dms_SearchResultProvider")
public class DMS_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitEntityConverter, ICockpitResultsQueryProvider {

	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Logger
	 */
	private static final Logger	LOGGER				= LoggerFactory.getLogger(DMS_SearchResultProvider.class);

	/**
	 * webdav_Service
	 */
	@Autowired
	private WEBDAV_Service webdav_Service;

	/**
	 * default constructor
	 */
	public DMS_SearchResultProvider() {

	}

	/**
	 * getHelp
	 * 
	 * @return Help
	 */
	public Help getHelp() {
		// Help is looked up by the key "dms".
		return new Help("dms");
	}

	/**
	 * runQuery
	 * 
	 * @param queryName
	 * @param search
	 * @param resultWithGroups
	 * @param resultFormat
	 * @param resultsLayout
	 * @param startIndex
	 * @param pageSize
	 * @return List<CockpitResultGroup>
	 */
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize){

		// handles the named queries "forObject" and "...folderContent"
		List<CockpitResultGroup> groupList = Lists.newArrayList();

		// Matched in full, ignoring case, and checked before the suffix rule below.
		if (StringUtils.equalsIgnoreCase(queryName, "forObject")) {
			String forObjId = search.getAnyValueForAsString("forObjId");
			String relPath = search.getAnyValueForAsString("relPath");

			CockpitResultGroup group = new CockpitResultGroup();
			// relPath is written into the search as "dir" so the service sees it with the other
			// parameters; the search object is changed for the caller too.
			search.addParam("dir", relPath);
			CockpitHttpResponse<List<IBASEObject>> contentForObject = webdav_Service.getContentForObject(null, forObjId, search);
			// On failure the group stays empty but is still added.
			if (contentForObject.isSuccess()) {
				for (IBASEObject content : contentForObject.getResult()) {
					group.addData(content);
				}
			}
			// This branch always returns exactly one group.
			groupList.add(group);
		}
		else if (StringUtils.endsWithIgnoreCase(queryName,  "folderContent")) {
			String selfClass = search.getAnyValueForAsString("selfClass");
			String cockpitId = search.getAnyValueForAsString("cockpitId");
			CockpitResultGroup group = webdav_Service.getContentForObjectAsResultGroup(resultWithGroups, selfClass, cockpitId, search);
			groupList.add(group);
		}

		// Unmatched names return an empty list.
		return groupList;
	}

	/**
	 * convert
	 * 
	 * @param searchResultEntry
	 * @param instance
	 * @param search
	 * @param resultFilters
	 * @param resultFormat
	 * @param resultsLayout
	 * @param sortOrder
	 * @return boolean
	 */
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

		// Accepts every entry without reading or changing any argument.
		return true;
	}

	/**
	 * getAppliesToClasses
	 * 
	 * @return List<Class<?>>
	 */
	public List<Class<?>> getAppliesToClasses() {
		// An empty, mutable list.
		return Lists.newArrayList();
	}

}
