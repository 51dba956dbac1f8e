package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/** Stand-in for the platform's type of this name: what an adapter tells about itself. */
public class DTXContentProviderImpl extends BASEObjectImpl implements IDTXContentProvider {

	private String dxappinfoversion;

	public void setDxappinfoversion(String version) {
		this.dxappinfoversion = version;
	}
}
