package io.vallarel.loading.kafka.impl;

import io.vallarel.loading.report.SingleLoadingReport;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Class that manages a kafka watch thread.
 */
public class KafkaThreadManager {

	/** Kafka thread. */
	private Thread kafkaThread;

	/** Runnable class used in the thread; null after a stop, until the next start. */
	private KafkaRunnable kafkaRunnable;

	/** Builds a runnable with a new consumer. */
	private final Supplier<KafkaRunnable> kafkaRunnableFactory;


	/**
	 * Constructor of the KafkaThreadManager.
	 *
	 * @param kafkaConsumerParams
	 *            consumer parameters
	 * @param loadWithTransactions
	 *            load method that takes new data from the stream and send it to the streaming data table
	 * @param loadReporter
	 *            profiling method to measure the time spent on each load
	 */
	public KafkaThreadManager(
			final KafkaConsumerProperties kafkaConsumerParams,
			final Consumer<String [][]> loadWithTransactions,
			final Consumer<SingleLoadingReport> loadReporter) {
		this.kafkaRunnableFactory = () -> new KafkaRunnable(
				kafkaConsumerParams,
				loadWithTransactions,
				loadReporter);
		this.kafkaRunnable = this.kafkaRunnableFactory.get();
	}

	/**
	 * Method that starts the thread.
	 */
	public void start() {
		// run closes its runnable's consumer when it ends, so a start after a stop needs a new one.
		if (this.kafkaRunnable == null) {
			this.kafkaRunnable = this.kafkaRunnableFactory.get();
		}
		this.kafkaThread = new Thread(this.kafkaRunnable);
		this.kafkaThread.start();
	}

	/**
	 * Method that stops the thread.
	 */
	public void stop() {
		if (this.kafkaThread != null) {
			// The thread is interrupted only after the consumer closes; stop does not wait for the
			// thread to end.
			this.kafkaRunnable.shutdown(this.kafkaThread::interrupt);
			this.kafkaRunnable = null;
		}

		// Consider that the thread is dead
		this.kafkaThread = null;
	}
}
