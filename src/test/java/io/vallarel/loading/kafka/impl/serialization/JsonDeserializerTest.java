/*
 * Checks that a JSON message gives one value per field of the table and that input that is not
 * JSON throws SerializationException.
 */
package io.vallarel.loading.kafka.impl.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.qfs.store.service.impl.InMemoryDatabaseService;

import io.vallarel.loading.kafka.impl.KafkaDataTable;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.junit.jupiter.api.Test;

class JsonDeserializerTest {

	@Test
	void givesOneValuePerFieldInFieldOrderAndRefusesWhatIsNotJson() {
		final JsonDeserializer deserializer = new JsonDeserializer();
		deserializer.configure(Map.of(KafkaDataTable.DATA_STORE_FIELDS,
				new InMemoryDatabaseService().withTable("T", "id", "name", "price").getTableDescription("T").getFields()),
				false);
		// The values follow the field order, not the message order: the number 2.5 comes back as
		// written, the missing name is null, and the key other is ignored.
		assertArrayEquals(new String[] { "7", null, "2.5" },
				deserializer.deserialize("t", bytes("{\"price\":2.5,\"id\":\"7\",\"other\":1}")));
		assertThrows(SerializationException.class, () -> deserializer.deserialize("t", bytes("not json")));
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
