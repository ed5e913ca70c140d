// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading.impl;

import java.util.List;

/** How a data table is loaded. */
public class LoadingParams {

	private final List<String> branches;

	/** @param branches the branches to feed */
	public LoadingParams(String... branches) {
		this.branches = List.of(branches);
	}

	public List<String> getBranches() {
		return branches;
	}
}
