package com.ibm.internet.nd.server;

// SKELETON: section 3 fills this in.
public class SRVHaInfo {
    public int haFsmAddress;
    public int haState;
    public int haReachCount;
    public int[] haType;
    public int[] haAddress;
    public int[] haAddress_status;
    public String logString() { throw new UnsupportedOperationException("TODO"); }
}
