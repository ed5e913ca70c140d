// Stand-in for the host datastore engine, which no registry serves: a small in-memory database.
package com.qfs.store.service.impl;

import com.qfs.condition.ICondition;
import com.qfs.pivot.json.database.JsonDatabaseAction;
import com.qfs.pivot.json.database.JsonDatabaseEdit;
import com.qfs.store.service.IDatabaseFieldDescription;
import com.qfs.store.service.IDatabaseService;
import com.qfs.store.service.ITableDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the rows of each table per branch, in memory. */
public class InMemoryDatabaseService implements IDatabaseService {

	/** Field names of each declared table. */
	private final Map<String, String[]> tables = new HashMap<>();

	/** Rows of each table, per branch. */
	private final Map<String, Map<String, List<String[]>>> rows = new HashMap<>();

	/**
	 * Declares a table.
	 *
	 * @return this database
	 */
	public synchronized InMemoryDatabaseService withTable(String table, String... fields) {
		tables.put(table, fields);
		return this;
	}

	@Override
	public synchronized ITableDescription getTableDescription(String table) {
		final IDatabaseFieldDescription[] fields = Arrays.stream(fieldsOf(table))
				.map(name -> (IDatabaseFieldDescription) () -> name)
				.toArray(IDatabaseFieldDescription[]::new);
		return () -> fields;
	}

	/** Applies the INSERT actions of the edit: their lines are appended to their base table. */
	@Override
	public synchronized void editDatabase(String branch, JsonDatabaseEdit edit, ICondition[] conditions) {
		for (final JsonDatabaseAction action : edit.getActions()) {
			if (action.getAction() == JsonDatabaseAction.DatabaseActionType.INSERT) {
				fieldsOf(action.getBaseTable());
				rows.computeIfAbsent(branch, b -> new HashMap<>())
						.computeIfAbsent(action.getBaseTable(), t -> new ArrayList<>())
						.addAll(Arrays.asList(action.getLines()));
			}
		}
	}

	/** @return a copy of the rows of the table on the branch */
	public synchronized List<String[]> getRows(String branch, String table) {
		return new ArrayList<>(rows.getOrDefault(branch, Map.of()).getOrDefault(table, List.of()));
	}

	private String[] fieldsOf(String table) {
		final String[] fields = tables.get(table);
		if (fields == null) {
			throw new IllegalArgumentException("Unknown table " + table);
		}
		return fields;
	}
}
