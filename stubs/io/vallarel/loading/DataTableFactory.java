// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading;

import io.vallarel.DataManager;
import io.vallarel.loading.impl.ADataTable;
import io.vallarel.loading.impl.LoadingParams;

import java.util.Map;

/** Creates the data tables of one kind. */
public interface DataTableFactory<T extends ADataTable> {

	/** @return the kind of the tables this factory creates */
	String getKey();

	T createTable(DataManager manager, String storeToFeed, LoadingParams loadingParams,
			Map<String, Object> sourceSpecificParams);
}
