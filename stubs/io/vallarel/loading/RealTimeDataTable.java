// Stand-in for the host data-loading framework, which no registry serves.
package io.vallarel.loading;

/** A data table that loads continuously once started. */
public interface RealTimeDataTable {

	void startRealTime();

	void stopRealTime();
}
