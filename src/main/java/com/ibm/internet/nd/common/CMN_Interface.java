package com.ibm.internet.nd.common;

// SKELETON: section 3 fills this in.
public interface CMN_Interface {
}
