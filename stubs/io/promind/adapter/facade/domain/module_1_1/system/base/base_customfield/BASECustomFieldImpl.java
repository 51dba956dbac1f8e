package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype.BASECustomFieldType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/** Stand-in for the platform's type of this name: the definition of a custom field. */
public class BASECustomFieldImpl extends BASEObjectImpl implements IBASECustomField {

	private BASECustomFieldType fieldType;

	public void setFieldType(BASECustomFieldType fieldType) {
		this.fieldType = fieldType;
	}
}
