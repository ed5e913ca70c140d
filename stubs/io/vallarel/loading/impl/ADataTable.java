// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading.impl;

import com.qfs.store.transaction.impl.TransactionPerformer;

import io.vallarel.DataManager;

import java.util.List;

/** A source of data that feeds one store. */
public abstract class ADataTable {

	protected final DataManager manager;

	protected final String storeToFeed;

	protected final LoadingParams loadingParams;

	protected ADataTable(DataManager manager, String storeToFeed, LoadingParams loadingParams) {
		this.manager = manager;
		this.storeToFeed = storeToFeed;
		this.loadingParams = loadingParams;
	}

	protected abstract void init();

	/** @return the branches of the loading parameters */
	protected List<String> branchesToFeed() {
		return loadingParams.getBranches();
	}

	public abstract void loadWithinTransaction(TransactionPerformer transactionPerformer, String branch);
}
