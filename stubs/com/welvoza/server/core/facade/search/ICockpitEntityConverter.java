package com.welvoza.server.core.facade.search;



/** Stand-in for the platform's type of this name: a bean that the host asks to convert search results. */
public interface ICockpitEntityConverter {
}
