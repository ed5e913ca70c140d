// Stand-in for the host datastore engine, which no registry serves.
package com.qfs.pivot.json.database;

/** The actions of one edit of the database. This stand-in applies them as given, whatever the mode. */
public class JsonDatabaseEdit {

	private final JsonDatabaseAction[] actions;

	public JsonDatabaseEdit(JsonDatabaseAction[] actions, String mode) {
		this.actions = actions;
	}

	public JsonDatabaseAction[] getActions() {
		return actions;
	}
}
