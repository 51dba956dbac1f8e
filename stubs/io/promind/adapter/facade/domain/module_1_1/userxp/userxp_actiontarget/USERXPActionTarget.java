package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget;



/** Stand-in for the platform's type of this name: where the screen opens an action. */
public enum USERXPActionTarget {
	main, modal
}
