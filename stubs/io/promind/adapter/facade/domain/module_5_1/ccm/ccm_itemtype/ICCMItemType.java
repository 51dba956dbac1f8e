package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import java.util.List;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/** Stand-in for the platform's type of this name: an item type that an adapter offers. */
public interface ICCMItemType extends IBASEObject {

	void setCustomFieldDefinitions(List<IBASECustomField> customFieldDefinitions);

	void addCustomFieldDefinitions(IBASECustomField customFieldDefinition);
}
