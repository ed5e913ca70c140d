// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.store.service;

/** Describes a table. */
public interface ITableDescription {

	/** @return the fields of the table, in the table's order */
	IDatabaseFieldDescription[] getFields();
}
