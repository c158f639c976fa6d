package com.ibm.internet.nd.common;

// SKELETON: section 6 fills this in.
public class CMNsnmpDPIsetValue {
}
