package io.vallarel.loading.kafka.impl;

import com.activeviam.fwk.ActiveViamRuntimeException;

import io.vallarel.loading.report.SingleLoadingReport;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * Runnable class that is meant to be used in a thread. It continuously
 * listens to a Kafka topic.
 * Received data is passed to a {@code Consumer} that will
 * split and send it to a data table in a transaction.
 */
class KafkaRunnable implements Runnable {

	/** Kafka consumer. */
	private final KafkaConsumer<?, ?> consumer;

	/** Topic that will be listening to. */
	private final String topic;

	/** Boolean to control whether or not the runnable is closed. */
	private final AtomicBoolean closed = new AtomicBoolean(false);

	/** {@code Consumer} that will receive the loading task. */
	private final Consumer<String [][]> loadWithTransaction;

	/** loading monitor. */
	private final Consumer<SingleLoadingReport> loadReporter;

	/** Runnable that is called when closing the stream. */
	private volatile Runnable interrupt;

	/** Batch duration */
	private final Duration batchDuration;

	/**
	 * Constructor.
	 *
	 * @param kafkaConsumerParams
	 *            Properties used to tweak Kafka consumer
	 * @param loadWithTransaction
	 *            Loading task
	 * @param loadReporter
	 *            loading monitor.
	 */
	public KafkaRunnable(
			final KafkaConsumerProperties kafkaConsumerParams,
			final Consumer<String [][]> loadWithTransaction,
			final Consumer<SingleLoadingReport> loadReporter) {
		// The deserializers are built and configured here, keys with isKey true, and handed to the
		// consumer. They get all original properties, including DATA_STORE_FIELDS.
		final ConsumerConfig config = new ConsumerConfig(kafkaConsumerParams);
		final Deserializer<?> keyDeserializer = config.getConfiguredInstance(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, Deserializer.class);
		keyDeserializer.configure(config.originals(), true);
		final Deserializer<?> valueDeserializer = config.getConfiguredInstance(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, Deserializer.class);
		valueDeserializer.configure(config.originals(), false);
		// Building the consumer here makes a bad configuration fail at table creation rather than
		// in the thread.
		this.consumer = new KafkaConsumer<>(kafkaConsumerParams, keyDeserializer, valueDeserializer);
		this.topic = kafkaConsumerParams.getTopic();
		this.batchDuration = kafkaConsumerParams.getBatchDuration();
		this.loadWithTransaction = loadWithTransaction;
		this.loadReporter = loadReporter;
	}

	@Override
	public void run() {
		try {
			this.consumer.subscribe(List.of(this.topic));
			final List<String[]> buffer = new ArrayList<>();
			long batchStartTime = System.nanoTime(); // exclude the time taken by the consumer initialization process
			long batchEndTime = batchStartTime + batchDuration.toNanos();

			while (!this.closed.get()) {
				// Polls only for what is left of the window, so one poll never runs past its end.
				final Duration pollDuration = Duration.ofNanos(batchEndTime - System.nanoTime());
				if (pollDuration.isNegative()) {
					// The batch window is over: deliver what has been polled, if anything
					if (!buffer.isEmpty()) {
						// Perform the data loading
						this.loadWithTransaction.accept(buffer.toArray(String[][]::new));
						// Store loading monitoring data (profiling info)
						batchEndTime = System.nanoTime();
						// The reported time runs from window start to end of the load. A 500 ms
						// window with a 40 ms load reports about 540 ms.
						loadReporter.accept(new SingleLoadingReport(
								this.topic + " - " + Instant.now(),
								KafkaDataTableFactory.KEY,
								buffer.size(),
								0L,
								List.of(),
								TimeUnit.NANOSECONDS.toMillis(batchEndTime - batchStartTime)));
						// Commit the consumer offset
						this.consumer.commitSync();
						// The buffer is cleared only after commitSync, so a failed load or commit
						// leaves the offsets uncommitted.
						buffer.clear();
					}
					// An empty window just restarts the clock. Load time is not counted in the
					// next window.
					batchStartTime = System.nanoTime();
					batchEndTime = batchStartTime + batchDuration.toNanos();
				} else {
					// poll may return early with few or no records; the loop polls again for the
					// remaining time.
					final ConsumerRecords<?, ?> records = consumer.poll(pollDuration);
					buffer.addAll(getRecordsValue(records));
				}
			}
		} catch (final WakeupException e) {
			// Ignore exception if closing
			if (!this.closed.get()) {
				// The consumer is still closed in the finally block.
				throw new ActiveViamRuntimeException("Error in Kafka Watcher run", e);
			}
		} finally {
			// The consumer is closed only on this thread, because KafkaConsumer must not be used
			// from several threads. Other threads only call wakeup.
			this.consumer.close();

			// Set by shutdown; null when the loop ended some other way.
			if (this.interrupt != null) {
				this.interrupt.run();
			}
		}
	}

	/**
	 * Method that returns the values contained in the records (data received from the
	 * Kafka thread through a poll).
	 *
	 * @param records
	 *            record polled from the Kafka thread
	 * @return the data contained in the record
	 */
	private static List<String[]> getRecordsValue(final ConsumerRecords<?, ?> records) {
		final List<String[]> polledData = new ArrayList<>(records.count());
		// Each value is cast to String[], so the value deserializer must produce String[];
		// otherwise ClassCastException ends the loop.
		records.forEach(c -> polledData.add((String[]) c.value()));
		return polledData;
	}

	/**
	 * Method that shuts down the Kafka consumer.
	 */
	public void shutdown(Runnable interrupt) {
		// interrupt is set first, so the thread's finally sees it once it sees closed or the wakeup.
		this.interrupt = interrupt;
		// closed is set before wakeup, so the WakeupException thrown in poll or commitSync counts
		// as a normal stop.
		this.closed.set(true);
		// wakeup is the one KafkaConsumer method meant to be called from another thread.
		this.consumer.wakeup();
	}
}
