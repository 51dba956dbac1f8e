package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;

/** Stand-in for the platform's type of this name: a value given for a custom field. */
public class BASECustomFieldValueImpl implements IBASECustomFieldValue {

	private IBASECustomField customField;
	private String valueString;

	public IBASECustomField getCustomField() {
		return customField;
	}

	public void setCustomField(IBASECustomField customField) {
		this.customField = customField;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String value) {
		this.valueString = value;
	}
}
