package com.welvoza.server.core;



/** Stand-in for the platform's type of this name: an object that the host's object store persists. */
public interface ICockpitPersistable {
}
