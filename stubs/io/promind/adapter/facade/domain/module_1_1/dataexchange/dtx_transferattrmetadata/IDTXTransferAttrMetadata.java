package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata;



/** Stand-in for the platform's type of this name: an entry of a transfer profile; the adapter only passes lists of it on. */
public interface IDTXTransferAttrMetadata {
}
