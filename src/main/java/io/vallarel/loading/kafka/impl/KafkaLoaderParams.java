package io.vallarel.loading.kafka.impl;

import java.util.Map;

/**
 * Params for the Kafka loader.
 */
public class KafkaLoaderParams {

	/** The host and ports of the brokers to connect to. */
	private String bootstrapServers;

	/** The topic to subscribe to. */
	private String topic;

	/** The name of the group for this consumer. */
	private String consumerGroupId;

	/** Fully qualified name of the class of the deserializer to apply to messages keys. */
	private String keyDeserializerClass;

	/** Batch duration in number of milliseconds. */
	private int batchDuration;

	/** The other parameters used by Kafka consumer. */
	private Map<String, String> additionalParameters;

	/** Size of message batch between 2 transactions. (not used, prefer {@link KafkaConsumerProperties#getBatchDuration()}) */
	private int batchSize;

	/**
	 * Constructor of bean for kafka parameters.
	 *
	 * @param bootstrapServers
	 *            the host and ports of the brokers to connect to
	 * @param topic
	 *            the topic to subscribe to
	 * @param consumerGroupId
	 *            the name of the group for this consumer
	 * @param keyDeserializerClass
	 *            fully qualified name of the class of the deserializer to apply to messages keys
	 * @param additionalParameters
	 *            the other additional parameters used by Kafka consumer
	 * @param batchDuration
	 *            Duration between the delivery of the records to the kafka data table
	 */
	public KafkaLoaderParams(
			String bootstrapServers,
			String topic,
			String consumerGroupId,
			String keyDeserializerClass,
			int batchDuration,
			Map<String, String> additionalParameters) {
		// batchSize stays 0 here; only withBatchSize sets it.
		super();
		this.bootstrapServers = bootstrapServers;
		this.topic = topic;
		this.consumerGroupId = consumerGroupId;
		this.keyDeserializerClass = keyDeserializerClass;
		this.batchDuration = batchDuration;
		// The map is stored as given, not copied, so later changes by the caller show up in
		// toProperties, equals and hashCode.
		this.additionalParameters = additionalParameters;
	}

	/**
	 * Create a properties object based on given parameters.
	 *
	 * @return a newly filled properties object.
	 */
	public KafkaConsumerProperties toProperties() {
		// Returns a new object on every call, and batchSize is not passed on. putAll copies the
		// map entries, so later changes here do not reach properties already built.
		return new KafkaConsumerProperties(
				this.bootstrapServers,
				this.topic,
				this.consumerGroupId,
				this.keyDeserializerClass,
				this.batchDuration,
				this.additionalParameters);
	}

	/**
	 * Getter for the bootstrap servers.
	 *
	 * @return the bootstrap servers.
	 */
	public String getBootstrapServers() {
		return this.bootstrapServers;
	}

	/**
	 * Getter for the topic.
	 *
	 * @return the topic.
	 */
	public String getTopic() {
		return this.topic;
	}

	/**
	 * Getter for the consumer group id.
	 *
	 * @return the consumer group id.
	 */
	public String getConsumerGroupId() {
		return this.consumerGroupId;
	}

	/**
	 * Getter for the key deserializer class.
	 *
	 * @return the key deserializer class.
	 */
	public String getKeyDeserializerClass() {
		return this.keyDeserializerClass;
	}

	/**
	 * Getter for the batch duration.
	 *
	 * @return the batch duration.
	 */
	public int getBatchDuration() {
		return this.batchDuration;
	}

	/**
	 * Getter for the additional parameters.
	 *
	 * @return the additional parameters.
	 */
	public Map<String, String> getAdditionalParameters() {
		return this.additionalParameters;
	}

	/**
	 * Fluent set for the bootstrap servers.
	 *
	 * @param bootstrapServers
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withBootstrapServers(String bootstrapServers) {
		// Setters mutate this instance and change hashCode, so do not call them while the instance
		// is a key in a hash map or set.
		this.bootstrapServers = bootstrapServers;
		return this;
	}

	/**
	 * Fluent set for the topic.
	 *
	 * @param topic
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withTopic(String topic) {
		this.topic = topic;
		return this;
	}

	/**
	 * Fluent set for the consumer group id.
	 *
	 * @param consumerGroupId
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withConsumerGroupId(String consumerGroupId) {
		this.consumerGroupId = consumerGroupId;
		return this;
	}

	/**
	 * Fluent set for the key deserializer class.
	 *
	 * @param keyDeserializerClass
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withKeyDeserializerClass(String keyDeserializerClass) {
		this.keyDeserializerClass = keyDeserializerClass;
		return this;
	}

	/**
	 * Fluent set for the batch duration.
	 *
	 * @param duration
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withBatchDuration(int duration) {
		// Milliseconds, e.g. 2000 for a 2 second batch window.
		this.batchDuration = duration;
		return this;
	}

	/**
	 * Fluent set for the additional parameters.
	 *
	 * @param additionalParameters
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withAdditionalParameters(Map<String, String> additionalParameters) {
		// Null is allowed; toProperties then adds no extra entries.
		this.additionalParameters = additionalParameters;
		return this;
	}

	/**
	 * @return the batchSize
	 */
	public int getBatchSize() {
		// Always 0 unless withBatchSize was called; toProperties never passes it on.
		return batchSize;
	}

	/**
	 * @param batchSize
	 *            the batchSize to set
	 * @return the updated instance.
	 */
	public KafkaLoaderParams withBatchSize(int batchSize) {
		this.batchSize = batchSize;
		return this;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers the same fields as equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((additionalParameters == null) ? 0 : additionalParameters.hashCode());
		result = prime * result + batchDuration;
		result = prime * result + batchSize;
		result = prime * result + ((bootstrapServers == null) ? 0 : bootstrapServers.hashCode());
		result = prime * result + ((consumerGroupId == null) ? 0 : consumerGroupId.hashCode());
		result = prime * result + ((keyDeserializerClass == null) ? 0 : keyDeserializerClass.hashCode());
		result = prime * result + ((topic == null) ? 0 : topic.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// getClass comparison means an instance of a subclass never equals this class.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KafkaLoaderParams other = (KafkaLoaderParams) obj;
		// Map.equals compares entries, so map implementation and order do not matter.
		if (additionalParameters == null) {
			if (other.additionalParameters != null)
				return false;
		} else if (!additionalParameters.equals(other.additionalParameters))
			return false;
		if (batchDuration != other.batchDuration)
			return false;
		if (batchSize != other.batchSize)
			return false;
		if (bootstrapServers == null) {
			if (other.bootstrapServers != null)
				return false;
		} else if (!bootstrapServers.equals(other.bootstrapServers))
			return false;
		if (consumerGroupId == null) {
			if (other.consumerGroupId != null)
				return false;
		} else if (!consumerGroupId.equals(other.consumerGroupId))
			return false;
		if (keyDeserializerClass == null) {
			if (other.keyDeserializerClass != null)
				return false;
		} else if (!keyDeserializerClass.equals(other.keyDeserializerClass))
			return false;
		if (topic == null) {
			if (other.topic != null)
				return false;
		} else if (!topic.equals(other.topic))
			return false;
		return true;
	}
}
