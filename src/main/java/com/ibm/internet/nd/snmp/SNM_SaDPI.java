package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNsnmpDPIsetValue;

/**
 * The DPI connection of the subagent to the agent.
 */
public class SNM_SaDPI {
    private int iHandle;

    /**
     * @param iHandle the handle that the DPI connect gave
     */
    public SNM_SaDPI(int iHandle) {
        this.iHandle = iHandle;
    }

    /** @return the handle of the DPI connection */
    public int getHandle() {
        return iHandle;
    }

    /**
     * Puts the value of the result into the DPI value in the form its type needs: a number for
     * integer, counter and gauge, a string for octet string.
     */
    public static void objToValue(CMNsnmpDPIsetValue oValue, SNM_Result oResult) {
        Object objValue = oResult.getObjValue();
        switch (oResult.getType()) {
            case SNM_SaInterface.SNMP_TYPE_INTEGER:
            case SNM_SaInterface.SNMP_TYPE_COUNTER:
            case SNM_SaInterface.SNMP_TYPE_GAUGE:
                oValue.setValue(Long.valueOf(((Number) objValue).longValue()));
                break;
            default:
                oValue.setValue(String.valueOf(objValue));
                break;
        }
    }
}
