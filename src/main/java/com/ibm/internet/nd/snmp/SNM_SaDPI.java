package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNsnmpDPIsetValue;

// SKELETON: section 6 fills this in.
public class SNM_SaDPI {
    public int getHandle() { throw new UnsupportedOperationException("TODO"); }
    public static void objToValue(CMNsnmpDPIsetValue oValue, SNM_Result oResult) { throw new UnsupportedOperationException("TODO"); }
}
