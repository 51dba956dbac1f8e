package io.promind.adapter.facade.utils;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;

import java.util.Objects;

/** Stand-in for the platform's type of this name: sets the values of custom fields. */
public class CustomFieldService {

	public static void setCustomFieldValue(IBASECustomFieldValue fieldValue, Object value) {
		fieldValue.setValueString(Objects.toString(value, null));
	}
}
