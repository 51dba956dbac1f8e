package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype;



/** Stand-in for the platform's type of this name: the kinds of synchronised field. */
public enum DTXSyncFieldType {
	SUMMARY, CUSTOMFIELDTYPE
}
