package com.ibm.internet.nd.snmp;

/**
 * Helpers of the subagent.
 */
public class SNM_Utils {

    /** @return the name of a value type of SNM_SaInterface */
    public static String typeToString(int iType) {
        switch (iType) {
            case SNM_SaInterface.SNMP_TYPE_INTEGER:
                return "Integer32";
            case SNM_SaInterface.SNMP_TYPE_OCTET_STRING:
                return "OCTET STRING";
            case SNM_SaInterface.SNMP_TYPE_COUNTER:
                return "Counter32";
            case SNM_SaInterface.SNMP_TYPE_GAUGE:
                return "Gauge32";
            default:
                return "unknown";
        }
    }
}
