package com.ibm.internet.nd.common;

/**
 * Constants shared by the reach and wlm advisors (none are needed yet).
 */
public interface CMN_Interface {
}
