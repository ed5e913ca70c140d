package io.vallarel.loading.kafka.impl;

import io.vallarel.loading.report.SingleLoadingReport;

import java.util.function.Consumer;

/**
 * Class that manages a kafka watch thread.
 */
public class KafkaThreadManager {

	/** Kafka thread. */
	private Thread kafkaThread;

	/** Runnable class used in the thread. */
	private final KafkaRunnable kafkaRunnable;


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
		this.kafkaRunnable = new KafkaRunnable(
				kafkaConsumerParams,
				loadWithTransactions,
				loadReporter);
	}

	/**
	 * Method that starts the thread.
	 */
	public void start() {
		// Every thread started here shares the single runnable and consumer, and run closes that
		// consumer when it ends.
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
		}

		// Consider that the thread is dead
		this.kafkaThread = null;
	}
}
