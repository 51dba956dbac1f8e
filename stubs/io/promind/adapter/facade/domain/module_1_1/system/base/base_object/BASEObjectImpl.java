package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

/** Stand-in for the platform's type of this name: the common fields that every domain object of the stand-in holds. */
public class BASEObjectImpl implements IBASEObject {

	private String cockpitId;
	private String subjectMLString_de;
	private String subjectMLString_en;
	private String itemIdentifier;
	private String objexternalcontentproviderrecordid;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public void setSubjectMLString_de(String subject) {
		this.subjectMLString_de = subject;
	}

	public void setSubjectMLString_en(String subject) {
		this.subjectMLString_en = subject;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getObjexternalcontentproviderrecordid() {
		return objexternalcontentproviderrecordid;
	}

	public void setObjexternalcontentproviderrecordid(String recordId) {
		this.objexternalcontentproviderrecordid = recordId;
	}
}
