// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.store.service;

/** Describes one field of a table. */
public interface IDatabaseFieldDescription {

	String getName();
}
