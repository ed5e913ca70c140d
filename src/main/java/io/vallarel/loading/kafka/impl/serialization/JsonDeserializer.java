package io.vallarel.loading.kafka.impl.serialization;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qfs.store.service.IDatabaseFieldDescription;

import io.vallarel.loading.kafka.impl.KafkaDataTable;

import java.io.IOException;
import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * Value deserializer that turns a message holding one JSON object into one line of the fed table:
 * one String per field, in the table's field order.
 */
public class JsonDeserializer implements Deserializer<String[]> {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The fields of the fed table, from {@link KafkaDataTable#DATA_STORE_FIELDS}. */
	private IDatabaseFieldDescription[] fields;

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
		this.fields = (IDatabaseFieldDescription[]) configs.get(KafkaDataTable.DATA_STORE_FIELDS);
	}

	/**
	 * @return the value of each field as text (a JSON string without its quotes, a number as
	 *         written), or null where the message has no such key
	 * @throws SerializationException
	 *             if the message is not JSON
	 */
	@Override
	public String[] deserialize(String topic, byte[] data) {
		final JsonNode message;
		try {
			message = MAPPER.readTree(data);
		} catch (final IOException e) {
			throw new SerializationException("Message of topic " + topic + " is not JSON", e);
		}
		final String[] line = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			final JsonNode value = message.get(fields[i].getName());
			if (value != null && !value.isNull()) {
				line[i] = value.isValueNode() ? value.asText() : value.toString();
			}
		}
		return line;
	}
}
