package io.vallarel.loading.kafka.impl;

import io.vallarel.loading.kafka.impl.serialization.KafkaDeserializer;

import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;

/**
 * Class that encapsulate consumer properties and allows to pass to Kafka consumer constructors.
 */
public class KafkaConsumerProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** The topic to subscribe to. */
	private String topic;

	/** Batch duration in number of milliseconds */
	private Duration batchDuration;

	/**
	 * Empty Constructor.
	 */
	public KafkaConsumerProperties() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param bootstrapServers
	 *            The host and ports of the brokers to connect to
	 * @param topic
	 *            The topic to subscribe to
	 * @param consumerGroupId
	 *            The name of the group for this consumer
	 * @param keyDeserializerClass
	 *            Fully qualified name of the class of the deserializer to apply to messages keys
	 * @param batchDuration
	 *            Duration between the delivery of the records to the kafka data table
	 * @param additionalParameters
	 *            The other parameters used by Kafka consumer
	 */
	public KafkaConsumerProperties(
			String bootstrapServers,
			String topic,
			String consumerGroupId,
			String keyDeserializerClass,
			int batchDuration,
			Map<String, String> additionalParameters) {
		this.topic = topic;
		// The int is read as milliseconds, e.g. 500 gives a 500 ms batch window.
		this.batchDuration = Duration.ofMillis(batchDuration);
		// Properties rejects null values, so a null group id, bootstrap servers or key
		// deserializer class throws NullPointerException here.
		this.put(ConsumerConfig.GROUP_ID_CONFIG, consumerGroupId);
		this.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		this.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, keyDeserializerClass);
		// The value deserializer is always the JSON one unless an additional parameter replaces
		// it.
		this.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, KafkaDeserializer.JSON_DESERIALIZER.getClassName());
		// Applied after the fixed settings, so an entry here replaces group id, servers or
		// deserializers, but not auto commit, which is set last. Null means no extra entries.
		if (additionalParameters != null) {
			this.putAll(additionalParameters);
		}
		// Offsets are committed manually once a batch has been loaded
		this.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
	}

	/**
	 * Fluent set for the topic.
	 *
	 * @param topic
	 *            the topic to subscribe to
	 * @return the updated instance.
	 */
	public KafkaConsumerProperties withTopic(String topic) {
		this.topic = topic;
		return this;
	}

	/**
	 * Getter.
	 *
	 * @return the topic to subscribe to
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * Fluent set for the batch duration.
	 * Warning this setting will override batch duration set in KafkaLoaderParams.
	 *
	 * @param batchDuration
	 *            the batch duration in milliseconds
	 * @return the updated instance.
	 */
	public KafkaConsumerProperties withBatchDuration(int batchDuration) {
		this.batchDuration = Duration.ofMillis(batchDuration);
		return this;
	}

	/**
	 * Getter.
	 *
	 * @return the duration between the writing of each batch
	 */
	public Duration getBatchDuration() {
		return batchDuration;
	}

}
