package com.welvoza.server.core.facade.search;

import java.io.Serializable;

/** Stand-in for the platform's type of this name: the base of the host's search result converters. */
public class CockpitEntityConverterBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
