package com.ibm.internet.nd.snmp;

/**
 * An SNMP object identifier in its dotted form, e.g. "1.2".
 */
public class Oid {
    private String sOid;

    public Oid(String sOid) {
        this.sOid = sOid;
    }

    public Oid(Oid oOid) {
        this.sOid = oOid.sOid;
    }

    /** @return the dotted form */
    public String asString() {
        return sOid;
    }
}
