package com.ibm.internet.nd.snmp;

// SKELETON: section 6 fills this in (the value types).
public interface SNM_SaInterface {
}
