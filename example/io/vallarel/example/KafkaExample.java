package io.vallarel.example;

import com.qfs.store.service.impl.InMemoryDatabaseService;

import io.vallarel.DataManager;
import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.RealTimeDataTable;
import io.vallarel.loading.impl.LoadingParams;
import io.vallarel.loading.kafka.KafkaPlugin;
import io.vallarel.loading.report.SingleLoadingReport;

import java.util.Arrays;
import java.util.Map;

import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Does the host's part: loads the plug-in, creates a "KAFKA" data table that feeds the table
 * "Trades" (id, product, quantity) on branch master of the in-memory datastore stand-in, and
 * streams the topic into it until Enter is pressed or the input ends.
 * Arguments: bootstrap servers (127.0.0.1:9092) and topic (Trades).
 */
public class KafkaExample {

	public static void main(String[] args) throws Exception {
		final String table = "Trades";
		final String bootstrapServers = args.length > 0 ? args[0] : "127.0.0.1:9092";
		final String topic = args.length > 1 ? args[1] : table;
		final InMemoryDatabaseService database =
				new InMemoryDatabaseService().withTable(table, "id", "product", "quantity");
		final DataManager manager = new DataManager(database);

		KafkaPlugin.init();
		final Map<String, Object> params = Map.of(
				"bootstrapServers", bootstrapServers,
				"topic", topic,
				"consumerGroupId", "kafka-example",
				"keyDeserializerClass", StringDeserializer.class.getName(),
				"batchDuration", 1000,
				"additionalParameters", Map.of("auto.offset.reset", "earliest"));
		final RealTimeDataTable dataTable = (RealTimeDataTable) DataTablesRegistry.getFactory("KAFKA")
				.createTable(manager, table, new LoadingParams("master"), params);
		dataTable.startRealTime();
		System.out.println("Listening to topic " + topic + " on " + bootstrapServers + ". Press Enter to stop.");
		System.in.read();
		dataTable.stopRealTime();

		System.out.println("Rows of " + table + " on master:");
		database.getRows("master", table).forEach(row -> System.out.println("  " + Arrays.toString(row)));
		System.out.println("Loading reports:");
		for (final SingleLoadingReport report : manager.dataLoader().getLoadingReports().getReports(table)) {
			System.out.println("  " + report.getName() + " | " + report.getType() + " | "
					+ report.getLineCount() + " lines | " + report.getDuration() + " ms");
		}
	}
}
