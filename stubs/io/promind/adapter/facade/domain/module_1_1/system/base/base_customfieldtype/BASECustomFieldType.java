package io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldtype;



/** Stand-in for the platform's type of this name: the value types of a custom field. */
public enum BASECustomFieldType {
	STRING
}
