package com.ibm.internet.nd.common;

// SKELETON: section 3 fills this in.
public class CMN_Ping {
    public CMN_Ping(CMN_Log oLog) { throw new UnsupportedOperationException("TODO"); }
    public int initialize() { throw new UnsupportedOperationException("TODO"); }
    public int talkToTarget(int iAddress, int iPingType) { throw new UnsupportedOperationException("TODO"); }
    public void finish() { throw new UnsupportedOperationException("TODO"); }
}
