package com.welvoza.server.core;



/** Stand-in for the platform's type of this name: a bean whose named queries the host runs by name. */
public interface ICockpitResultsQueryProvider {
}
