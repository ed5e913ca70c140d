/*
 * Connects a Kafka topic to a datastore table as a real-time data table. The constructor reads the
 * target table's field descriptions into the consumer properties, then builds a thread manager
 * whose background consumer hands each polled batch of string rows to loadWithTransactions and
 * each loading report to report. startRealTime and stopRealTime start and stop that thread, and
 * loading inside an outer transaction is refused.
 */
package io.vallarel.loading.kafka.impl;

import com.activeviam.fwk.ActiveViamRuntimeException;
import com.qfs.condition.ICondition;
import com.qfs.pivot.json.database.JsonDatabaseAction;
import com.qfs.pivot.json.database.JsonDatabaseEdit;
import com.qfs.store.service.IDatabaseFieldDescription;
import com.qfs.store.service.IDatabaseService;
import com.qfs.store.transaction.impl.TransactionPerformer;

import io.vallarel.DataManager;
import io.vallarel.loading.RealTimeDataTable;
import io.vallarel.loading.impl.ADataTable;
import io.vallarel.loading.impl.LoadingParams;
import io.vallarel.loading.report.SingleLoadingReport;

/**
 * {@link DataTable} representing a Kafka topic.
 */
public class KafkaDataTable extends ADataTable implements RealTimeDataTable {

	/** The name of the datastore fields. */
	public static final String DATA_STORE_FIELDS = "datastore.fields";

	/** See {@link KafkaConsumerProperties}. */
	private final KafkaConsumerProperties kafkaConsumerParams;

	/** Database Service. */
	private final IDatabaseService databaseService;

	/** Kafka thread manager. */
	private final KafkaThreadManager kafkaThreadManager;

	public KafkaDataTable(
			final DataManager manager,
			final String storeToFeed,
			final LoadingParams loadingParams,
			final KafkaConsumerProperties kafkaConsumerParams) {
		super(manager, storeToFeed, loadingParams);
		this.kafkaConsumerParams = kafkaConsumerParams;

		// Setting up database fields
		databaseService = this.manager.getAdminDatabaseService();
		final IDatabaseFieldDescription[] fields =
				this.databaseService.getTableDescription(this.storeToFeed).getFields();
		// The fields go into the same properties the consumer is built from, so this must happen
		// before the thread manager is created below, because that constructor already builds a
		// consumer and configures its deserializers.
		this.kafkaConsumerParams.put(DATA_STORE_FIELDS, fields);

		kafkaThreadManager = new KafkaThreadManager(
				this.kafkaConsumerParams,
				this::loadWithTransactions,
				this::report);
	}

	@Override
	protected void init() {
	}

	@Override
	public void startRealTime() {
		kafkaThreadManager.start();
	}

	@Override
	public void stopRealTime() {
		kafkaThreadManager.stop();
	}

	/**
	 * Inserts the given lines into the fed table, on each branch to feed.
	 */
	private void loadWithTransactions(String[][] data) {
		final JsonDatabaseAction action = new JsonDatabaseAction();
		action.setAction(JsonDatabaseAction.DatabaseActionType.INSERT);
		action.setLines(data);
		action.setBaseTable(storeToFeed);

		// Each branch gets its own edit call with the same shared action, so one batch is inserted
		// once per branch.
		for (final String branch : this.branchesToFeed()) {
			// Create edit object and commit
			final JsonDatabaseEdit edit = new JsonDatabaseEdit(new JsonDatabaseAction[] { action }, "EXACT");
			final ICondition[] conditions = new ICondition[1];
			this.databaseService.editDatabase(branch, edit, conditions);
		}
	}

	private void report(SingleLoadingReport report) {
		this.manager.dataLoader().getLoadingReports().addReport(this.storeToFeed, report);
	}

	@Override
	public void loadWithinTransaction(TransactionPerformer transactionPerformer, String branch) {
		// Always throws, because rows arrive through the consumer thread's own edits and never
		// through a caller's transaction.
		throw new ActiveViamRuntimeException("The loading of a Kafka stream cannot be part of a transaction");
	}
}
