package com.ibm.internet.nd.common;

/**
 * Stand-in for the value holder of the SNMP DPI library, which cannot be had: holds the value of
 * one variable (a Long for integer, counter, gauge, a String for octet string) for mkDPIset.
 */
public class CMNsnmpDPIsetValue {
    private Object oValue = null;

    public void setValue(Object oValue) {
        this.oValue = oValue;
    }

    public Object getValue() {
        return oValue;
    }
}
