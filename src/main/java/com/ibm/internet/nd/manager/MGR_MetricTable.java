package com.ibm.internet.nd.manager;

import java.util.Hashtable;

/**
 * The latest metric entry of each port.
 */
public class MGR_MetricTable {
    private final Hashtable<Integer, MGR_MetricTE> htEntries = new Hashtable<Integer, MGR_MetricTE>();

    public void update(MGR_MetricTE oEntry) {
        htEntries.put(oEntry.getPort().valueOf(), oEntry);
    }

    /** @return the latest entry of that port, or null. */
    public MGR_MetricTE getMetricTE(int iPort) {
        return htEntries.get(iPort);
    }
}
