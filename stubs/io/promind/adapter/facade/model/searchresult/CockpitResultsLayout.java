package io.promind.adapter.facade.model.searchresult;



/** Stand-in for the platform's type of this name: the layouts of a search result. */
public enum CockpitResultsLayout {
	TREELIST
}
