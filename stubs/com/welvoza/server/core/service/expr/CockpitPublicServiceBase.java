package com.welvoza.server.core.service.expr;

import java.io.Serializable;

/** Stand-in for the platform's type of this name: the base of the services that the host offers to its expressions by name. */
public class CockpitPublicServiceBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
