package com.ibm.internet.nd.server;

// SKELETON: section 3 fills this in (stand-in for the executor kernel).
public class SRV_KernelApi {
    public int getHAInfo(SRVHaInfo oHaInfo) { throw new UnsupportedOperationException("TODO"); }
    public int chgReach(int iAddressNetworkOrder, int iStatus, int iType) { throw new UnsupportedOperationException("TODO"); }
    public int getExecutorCPS() { throw new UnsupportedOperationException("TODO"); }
}
