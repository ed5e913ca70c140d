package io.vallarel.loading.kafka;

import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.kafka.impl.KafkaDataTableFactory;

/**
 * Entry point of the plugin.
 */
public class KafkaPlugin {

	/**
	 * Initialization of plugin components: the KafkaDataTableFactory will be added to the available
	 * {@link DataTableFactory} list in {@link DataTablesRegistry}.
	 */
	public static void init() {
		// Registers the factory under its "KAFKA" key so data tables of that kind can be created.
		DataTablesRegistry.register(new KafkaDataTableFactory());
	}

}
