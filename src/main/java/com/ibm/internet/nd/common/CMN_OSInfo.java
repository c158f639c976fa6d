package com.ibm.internet.nd.common;

// SKELETON: section 6 fills this in.
public class CMN_OSInfo {
    public static CMN_OSInfo getInstance() { throw new UnsupportedOperationException("TODO"); }
    public boolean isWindows() { throw new UnsupportedOperationException("TODO"); }
}
