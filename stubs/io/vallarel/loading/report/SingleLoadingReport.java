// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading.report;

import java.util.List;

/** The report of one load into a store. */
public class SingleLoadingReport {

	private final String name;

	private final String type;

	private final long lineCount;

	private final long duration;

	/**
	 * @param name the name of the load
	 * @param type the type of the source
	 * @param lineCount the number of lines loaded
	 * @param rejectedLineCount the number of lines rejected (kept by the host only)
	 * @param errors the errors met (kept by the host only)
	 * @param duration the duration of the load, in milliseconds
	 */
	public SingleLoadingReport(String name, String type, long lineCount, long rejectedLineCount, List<String> errors,
			long duration) {
		this.name = name;
		this.type = type;
		this.lineCount = lineCount;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public long getLineCount() {
		return lineCount;
	}

	public long getDuration() {
		return duration;
	}
}
