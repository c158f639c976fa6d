package com.ibm.internet.nd.snmp;

// SKELETON: section 6 fills this in.
public class Oid {
    public Oid(String sOid) { throw new UnsupportedOperationException("TODO"); }
    public Oid(Oid oOid) { throw new UnsupportedOperationException("TODO"); }
    public String asString() { throw new UnsupportedOperationException("TODO"); }
}
