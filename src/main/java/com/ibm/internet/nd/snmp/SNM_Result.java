package com.ibm.internet.nd.snmp;

/**
 * A value of the subagent with its type (one of SNM_SaInterface).
 */
public class SNM_Result {
    private int iType = 0;
    private Object objValue = null;

    public void setType(int iType) {
        this.iType = iType;
    }

    public int getType() {
        return iType;
    }

    public void setObjValue(Object oValue) {
        this.objValue = oValue;
    }

    public Object getObjValue() {
        return objValue;
    }
}
