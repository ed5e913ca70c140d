// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel;

import com.qfs.store.service.IDatabaseService;

import io.vallarel.loading.DataLoader;

/** Gives the data tables access to the database and to the loader. */
public class DataManager {

	private final IDatabaseService adminDatabaseService;

	private final DataLoader dataLoader = new DataLoader();

	public DataManager(IDatabaseService adminDatabaseService) {
		this.adminDatabaseService = adminDatabaseService;
	}

	public IDatabaseService getAdminDatabaseService() {
		return adminDatabaseService;
	}

	public DataLoader dataLoader() {
		return dataLoader;
	}
}
