// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The data table factories the host knows, by key. */
public final class DataTablesRegistry {

	private static final Map<String, DataTableFactory<?>> FACTORIES = new ConcurrentHashMap<>();

	private DataTablesRegistry() {
	}

	public static void register(DataTableFactory<?> factory) {
		FACTORIES.put(factory.getKey(), factory);
	}

	/** @return the factory registered under the key, or null */
	public static DataTableFactory<?> getFactory(String key) {
		return FACTORIES.get(key);
	}
}
