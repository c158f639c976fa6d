/*
 * Wraps a port number that never changes; ADV_Base gives one to each cycle's MGR_MetricTE, and
 * toString prints it in decimal.
 */
package com.ibm.internet.nd.common;

/**
 * A port number.
 */
public class CMN_PortNum {
    private final int iPort;

    public CMN_PortNum(int iPort) {
        this.iPort = iPort;
    }

    public int valueOf() {
        return iPort;
    }

    public String toString() {
        return String.valueOf(iPort);
    }
}
