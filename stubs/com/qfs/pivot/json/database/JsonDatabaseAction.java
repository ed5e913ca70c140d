// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.pivot.json.database;

/** One action of a database edit: lines to apply to a base table. */
public class JsonDatabaseAction {

	/** The kinds of action. */
	public enum DatabaseActionType {
		INSERT
	}

	private DatabaseActionType action;

	private String[][] lines;

	private String baseTable;

	public DatabaseActionType getAction() {
		return action;
	}

	public void setAction(DatabaseActionType action) {
		this.action = action;
	}

	public String[][] getLines() {
		return lines;
	}

	public void setLines(String[][] lines) {
		this.lines = lines;
	}

	public String getBaseTable() {
		return baseTable;
	}

	public void setBaseTable(String baseTable) {
		this.baseTable = baseTable;
	}
}
