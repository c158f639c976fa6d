package com.ibm.internet.nd.snmp;

// SKELETON: section 6 fills this in.
public class SNM_Result {
    public void setType(int iType) { throw new UnsupportedOperationException("TODO"); }
    public void setObjValue(Object oValue) { throw new UnsupportedOperationException("TODO"); }
}
