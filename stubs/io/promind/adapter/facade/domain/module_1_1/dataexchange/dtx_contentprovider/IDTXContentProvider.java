package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/** Stand-in for the platform's type of this name: what an adapter tells about itself. */
public interface IDTXContentProvider extends IBASEObject {

	void setDxappinfoversion(String version);
}
