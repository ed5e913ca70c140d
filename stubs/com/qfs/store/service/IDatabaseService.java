// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.store.service;

import com.qfs.condition.ICondition;
import com.qfs.pivot.json.database.JsonDatabaseEdit;

/** Reads the schema of the database and edits its content. */
public interface IDatabaseService {

	ITableDescription getTableDescription(String table);

	void editDatabase(String branch, JsonDatabaseEdit edit, ICondition[] conditions);
}
