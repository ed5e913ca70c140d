// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The loading reports of each store. */
public class LoadingReports {

	private final Map<String, List<SingleLoadingReport>> reports = new HashMap<>();

	public synchronized void addReport(String store, SingleLoadingReport report) {
		reports.computeIfAbsent(store, s -> new ArrayList<>()).add(report);
	}

	/** @return a copy of the reports of the store, oldest first */
	public synchronized List<SingleLoadingReport> getReports(String store) {
		return new ArrayList<>(reports.getOrDefault(store, List.of()));
	}
}
