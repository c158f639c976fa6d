package com.ibm.internet.nd.snmp;

// SKELETON: section 6 fills this in.
public class SNM_Utils {
    public static String typeToString(int iType) { throw new UnsupportedOperationException("TODO"); }
}
