// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading;

import io.vallarel.loading.report.LoadingReports;

/** Loads the data tables and keeps their reports. */
public class DataLoader {

	private final LoadingReports loadingReports = new LoadingReports();

	public LoadingReports getLoadingReports() {
		return loadingReports;
	}
}
