package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

/** Stand-in for the platform's type of this name: the adapter-side base of every domain object. */
public interface IBASEObject {

	String getCockpitId();

	void setCockpitId(String cockpitId);

	void setSubjectMLString_de(String subject);

	void setSubjectMLString_en(String subject);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getObjexternalcontentproviderrecordid();

	void setObjexternalcontentproviderrecordid(String recordId);
}
