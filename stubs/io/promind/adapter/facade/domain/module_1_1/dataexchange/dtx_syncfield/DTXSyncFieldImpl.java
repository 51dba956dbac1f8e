package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/** Stand-in for the platform's type of this name: a field that an adapter synchronises. */
public class DTXSyncFieldImpl extends BASEObjectImpl implements IDTXSyncField {

	private DTXSyncFieldType fieldType;
	private IBASECustomField customField;

	public void setFieldType(DTXSyncFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public IBASECustomField getCustomField() {
		return customField;
	}

	public void setCustomField(IBASECustomField customField) {
		this.customField = customField;
	}
}
