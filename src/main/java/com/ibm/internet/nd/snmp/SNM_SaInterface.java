package com.ibm.internet.nd.snmp;

/**
 * The value types of the subagent, with the codes of the SNMP DPI.
 */
public interface SNM_SaInterface {
    /** Integer32 */
    int SNMP_TYPE_INTEGER = 129;
    /** OCTET STRING */
    int SNMP_TYPE_OCTET_STRING = 2;
    /** Counter32 */
    int SNMP_TYPE_COUNTER = 134;
    /** Gauge32 */
    int SNMP_TYPE_GAUGE = 135;
}
