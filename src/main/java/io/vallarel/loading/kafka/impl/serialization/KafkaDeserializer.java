package io.vallarel.loading.kafka.impl.serialization;

/**
 * The value deserializers that a Kafka data table can use.
 */
public enum KafkaDeserializer {

	/** Turns a JSON object into one value per field of the fed table. */
	JSON_DESERIALIZER(JsonDeserializer.class);

	/** The deserializer class. */
	private final Class<?> deserializerClass;

	KafkaDeserializer(Class<?> deserializerClass) {
		this.deserializerClass = deserializerClass;
	}

	/**
	 * Getter.
	 *
	 * @return the fully qualified name of the deserializer class
	 */
	public String getClassName() {
		return deserializerClass.getName();
	}
}
