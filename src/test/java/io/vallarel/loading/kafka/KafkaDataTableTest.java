/*
 * Runs the Kafka data table, created through the registry under "KAFKA", against a one-node
 * in-process cluster started once for the whole class. startBroker builds the cluster, a String
 * producer and an admin client and registers the plug-in. Each test then writes messages, builds a
 * fresh in-memory database and DataManager and creates a table through createTable. The main test
 * streams messages into two branches, waits on the group's committed offsets through the admin
 * client, and checks the rows and reports. The other tests check that loadWithinTransaction throws
 * and that a bad key deserializer class fails at creation.
 */
package io.vallarel.loading.kafka;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.activeviam.fwk.ActiveViamRuntimeException;
import com.qfs.store.service.impl.InMemoryDatabaseService;

import io.vallarel.DataManager;
import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.RealTimeDataTable;
import io.vallarel.loading.impl.ADataTable;
import io.vallarel.loading.impl.LoadingParams;
import io.vallarel.loading.report.SingleLoadingReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.test.KafkaClusterTestKit;
import org.apache.kafka.common.test.TestKitNodes;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plug-in as the host joins it, against a real in-process broker. */
class KafkaDataTableTest {

	private static final String STORE = "Trades";

	private static KafkaClusterTestKit cluster;

	private static KafkaProducer<String, String> producer;

	private static Admin admin;

	@BeforeAll
	static void startBroker() throws Exception {
		// One node acts as both broker and controller, so the offsets topic needs a replication
		// factor of 1 for group commits to work, and a zero rebalance delay lets the first
		// consumer join its group at once.
		cluster = new KafkaClusterTestKit.Builder(new TestKitNodes.Builder()
				.setCombined(true).setNumBrokerNodes(1).setNumControllerNodes(1).build())
				.setConfigProp("offsets.topic.replication.factor", "1")
				.setConfigProp("group.initial.rebalance.delay.ms", "0").build();
		// Storage must be formatted before startup, and clients connect only once the broker is
		// ready.
		cluster.format();
		cluster.startup();
		cluster.waitForReadyBrokers();
		producer = new KafkaProducer<>(Map.of("bootstrap.servers", cluster.bootstrapServers()),
				new StringSerializer(), new StringSerializer());
		admin = Admin.create(Map.of(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, cluster.bootstrapServers()));
		// The registry returns null for a key nobody registered, so the plug-in is registered here
		// before any test calls createTable.
		KafkaPlugin.init();
	}

	@AfterAll
	static void stopBroker() throws Exception {
		admin.close();
		producer.close();
		cluster.close();
	}

	@Test
	void streamsJsonMessagesIntoEachBranchAndCommitsTheirOffsets() throws Exception {
		// The second message has no product and puts quantity first, so its row checks that values
		// follow the table's field order and that a missing key gives null. Each send waits for
		// its acknowledgement, so all three messages are in the topic before the table starts.
		send("trades", "{\"id\":\"1\",\"product\":\"apple\",\"quantity\":3}",
				"{\"quantity\":4,\"id\":\"2\"}",
				"{\"id\":\"3\",\"product\":\"plum\",\"quantity\":5}");
		final InMemoryDatabaseService database = database();
		final DataManager manager = new DataManager(database);
		final RealTimeDataTable table = (RealTimeDataTable) createTable(manager, params("trades", "group"), "master", "other");
		table.startRealTime();
		// A committed offset of 3 means all three messages were read and committed, not just
		// loaded.
		awaitCommittedOffset("group", 3);
		table.stopRealTime();

		for (final String branch : List.of("master", "other")) {
			final List<String[]> rows = database.getRows(branch, STORE);
			assertEquals(3, rows.size());
			assertArrayEquals(new String[] { "1", "apple", "3" }, rows.get(0));
			assertArrayEquals(new String[] { "2", null, "4" }, rows.get(1));
		}
		final List<SingleLoadingReport> reports = manager.dataLoader().getLoadingReports().getReports(STORE);
		// Both branches hold 3 rows, yet the line counts sum to 3, so a line is counted once per
		// message, however batches split them.
		assertEquals(3, reports.stream().mapToLong(SingleLoadingReport::getLineCount).sum());
		assertTrue(reports.stream().allMatch(report -> "KAFKA".equals(report.getType())));

		// The stopped table leaves its group and loads nothing more; a new table in the same group
		// starts after the commit.
		await(() -> admin.describeConsumerGroups(List.of("group")).describedGroups().get("group")
				.toCompletionStage().toCompletableFuture().join().members().isEmpty());
		// This message gets offset 3; the new table in the same group resumes after the commit, so
		// it loads only this line, and the first database keeps its 3 rows.
		send("trades", "{\"id\":\"4\"}");
		final InMemoryDatabaseService next = database();
		final RealTimeDataTable nextTable = (RealTimeDataTable) createTable(new DataManager(next), params("trades", "group"), "master");
		nextTable.startRealTime();
		await(() -> !next.getRows("master", STORE).isEmpty());
		nextTable.stopRealTime();
		assertEquals(1, next.getRows("master", STORE).size());
		assertArrayEquals(new String[] { "4", null, null }, next.getRows("master", STORE).get(0));
		assertEquals(3, database.getRows("master", STORE).size());
	}

	@Test
	void loadWithinTransactionIsRefused() {
		final ADataTable table = createTable(new DataManager(database()), params("refused", "refused"), "master");
		// A Kafka table loads only in real time, so a one-off load in a transaction throws.
		assertThrows(ActiveViamRuntimeException.class, () -> table.loadWithinTransaction(null, "master"));
	}

	@Test
	void badConfigurationFailsAtCreation() {
		final Map<String, Object> params = params("bad", "bad");
		// The class name is resolved when the table is created, so creation throws before any
		// start.
		params.put("keyDeserializerClass", "no.such.Deserializer");
		assertThrows(KafkaException.class, () -> createTable(new DataManager(database()), params, "master"));
	}

	private static InMemoryDatabaseService database() {
		return new InMemoryDatabaseService().withTable(STORE, "id", "product", "quantity");
	}

	private static Map<String, Object> params(String topic, String group) {
		// The map is mutable because badConfigurationFailsAtCreation replaces one of its entries.
		// With "earliest", a group that has no committed offset reads from the start of the topic,
		// so messages sent before the table starts are loaded.
		final Map<String, Object> params = new HashMap<>();
		params.put("bootstrapServers", cluster.bootstrapServers());
		params.put("topic", topic);
		params.put("consumerGroupId", group);
		params.put("keyDeserializerClass", StringDeserializer.class.getName());
		params.put("batchDuration", 200);
		params.put("additionalParameters", Map.of("auto.offset.reset", "earliest"));
		return params;
	}

	private static ADataTable createTable(DataManager manager, Map<String, Object> params, String... branches) {
		return DataTablesRegistry.getFactory("KAFKA").createTable(manager, STORE, new LoadingParams(branches), params);
	}

	private static void send(String topic, String... messages) throws Exception {
		for (final String message : messages) {
			producer.send(new ProducerRecord<>(topic, message)).get();
		}
	}

	private static void awaitCommittedOffset(String group, long offset) throws Exception {
		await(() -> {
			try {
				// Committed offsets are summed over all partitions; before the group's first
				// commit the call can fail or return nothing, and the poll simply tries again.
				return admin.listConsumerGroupOffsets(group).partitionsToOffsetAndMetadata().get().values()
						.stream().mapToLong(OffsetAndMetadata::offset).sum() == offset;
			} catch (final Exception e) {
				return false;
			}
		});
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is polled every 50 ms for up to 60 s; past the deadline, assertTrue fails
		// the test with "timed out".
		final long deadline = System.nanoTime() + 60_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue(System.nanoTime() < deadline, "timed out");
			Thread.sleep(50);
		}
	}
}
