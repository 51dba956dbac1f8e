package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/** Stand-in for the platform's type of this name: a field that an adapter synchronises. */
public interface IDTXSyncField extends IBASEObject {

	void setFieldType(DTXSyncFieldType fieldType);

	IBASECustomField getCustomField();

	void setCustomField(IBASECustomField customField);
}
