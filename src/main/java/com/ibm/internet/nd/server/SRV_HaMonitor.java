package com.ibm.internet.nd.server;

// SKELETON: section 3 fills this in.
public class SRV_HaMonitor {
    public boolean isSingleFsmStandby() { throw new UnsupportedOperationException("TODO"); }
}
