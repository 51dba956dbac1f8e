package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;

/** Stand-in for the platform's type of this name: a value given for a custom field. */
public interface IBASECustomFieldValue {

	IBASECustomField getCustomField();

	void setCustomField(IBASECustomField customField);

	String getValueString();

	void setValueString(String value);
}
