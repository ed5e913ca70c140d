/*
 * Checks the consumer settings built from the loader parameters and the parameters parsed for the
 * factory.
 */
package io.vallarel.loading.kafka.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.vallarel.loading.kafka.impl.serialization.JsonDeserializer;
import io.vallarel.loading.kafka.impl.serialization.KafkaDeserializer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.junit.jupiter.api.Test;

class KafkaConsumerPropertiesTest {

	@Test
	void buildsTheConsumerSettings() {
		// Arguments are servers, topic, group id, key deserializer class, batch duration in
		// milliseconds and additional parameters, here none.
		final KafkaLoaderParams params = new KafkaLoaderParams("servers", "topic", "group", "keys", 500, null);
		final KafkaConsumerProperties properties = params.toProperties();
		assertEquals(JsonDeserializer.class.getName(), KafkaDeserializer.JSON_DESERIALIZER.getClassName());
		assertEquals(KafkaDeserializer.JSON_DESERIALIZER.getClassName(),
				properties.get(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG));
		assertEquals("group", properties.get(ConsumerConfig.GROUP_ID_CONFIG));
		// The batch duration given in milliseconds comes back as a Duration.
		assertEquals(Duration.ofMillis(500), properties.getBatchDuration());

		// Additional parameters can replace the value deserializer, and withTopic and
		// withBatchDuration override single settings.
		final KafkaConsumerProperties replaced = params.withAdditionalParameters(Map.of(
				ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, "values",
				ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true")).toProperties()
				.withTopic("other").withBatchDuration(20);
		assertEquals("values", replaced.get(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG));
		// Auto-commit stays the Boolean false even when the additional parameters ask for "true".
		assertEquals(false, replaced.get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG));
		assertEquals("other", replaced.getTopic());
		assertEquals(Duration.ofMillis(20), replaced.getBatchDuration());
	}

	@Test
	void paramsWithoutBatchDurationAreRefused() {
		final Map<String, Object> values = new HashMap<>(Map.of("topic", "topic"));
		// Parsing fails with a NullPointerException when batchDuration is absent.
		assertThrows(NullPointerException.class, () -> KafkaDataTableFactory.deserializeParams(values));
	}
}
