package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype;



/** Stand-in for the platform's type of this name: the kinds of screen action. */
public enum USERXPActionType {
	download, upload, openWidget
}
