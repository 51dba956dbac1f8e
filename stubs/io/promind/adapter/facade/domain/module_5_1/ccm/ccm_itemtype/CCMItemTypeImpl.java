package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import java.util.List;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.BASEObjectImpl;

/** Stand-in for the platform's type of this name: an item type that an adapter offers. */
public class CCMItemTypeImpl extends BASEObjectImpl implements ICCMItemType {

	private List<IBASECustomField> customFieldDefinitions;

	public void setCustomFieldDefinitions(List<IBASECustomField> customFieldDefinitions) {
		this.customFieldDefinitions = customFieldDefinitions;
	}

	public void addCustomFieldDefinitions(IBASECustomField customFieldDefinition) {
		customFieldDefinitions.add(customFieldDefinition);
	}
}
