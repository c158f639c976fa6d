package com.ibm.internet.nd.consultant;

// SKELETON: section 4 fills this in.
public class CSL_Target {
    public CSL_Target(String sTargetId, int iPort) { }
    public String getTargetId() { throw new UnsupportedOperationException("TODO"); }
    public String getIpAddrPort() { throw new UnsupportedOperationException("TODO"); }
    public int getReachability() { throw new UnsupportedOperationException("TODO"); }
}
