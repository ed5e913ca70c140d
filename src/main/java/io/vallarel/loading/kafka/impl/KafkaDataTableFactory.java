/*
 * Builds KafkaDataTable instances for the registry under the key "KAFKA". The source-specific map
 * is turned into KafkaLoaderParams, then into consumer properties that are handed to the new
 * table.
 */
package io.vallarel.loading.kafka.impl;

import io.vallarel.DataManager;
import io.vallarel.loading.DataTableFactory;
import io.vallarel.loading.impl.LoadingParams;

import java.util.Map;

public class KafkaDataTableFactory implements DataTableFactory<KafkaDataTable> {

    /** Factory's key*/
    public static final String KEY = "KAFKA";

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public KafkaDataTable createTable(
            DataManager manager,
            String storeToFeed,
            LoadingParams loadingParams,
            Map<String, Object> sourceSpecificParams) {
        final KafkaLoaderParams params = deserializeParams(sourceSpecificParams);
        return new KafkaDataTable(manager, storeToFeed, loadingParams, params.toProperties());
    }

    /**
     * Deserialize a nested map into a {@link KafkaLoaderParams} object.
     *
     * @param values
     *            the source specific parameters
     * @return the Kafka loader parameters
     */
    public static KafkaLoaderParams deserializeParams(Map<String, Object> values) {
        // Values are read by fixed keys and cast. A missing "batchDuration" throws a
        // NullPointerException when unboxed into the int parameter, and a value of the wrong type
        // throws a ClassCastException.
        return new KafkaLoaderParams(
                (String) values.get("bootstrapServers"),
                (String) values.get("topic"),
                (String) values.get("consumerGroupId"),
                (String) values.get("keyDeserializerClass"),
                (Integer) values.get("batchDuration"),
                (Map<String, String>) values.get("additionalParameters"));

    }

}
