package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_Log;

// SKELETON: section 6 fills this in.
public class SNM_SaThread extends Thread {
    public static CMN_Log saLog = new CMN_Log("subagent.log");
    public SNM_SaThread(String sHost, int iPort) { }
    public boolean getDpiConnected() { throw new UnsupportedOperationException("TODO"); }
    public SNM_SaDPI getSaDpi() { throw new UnsupportedOperationException("TODO"); }
    public void stopSubagent() { throw new UnsupportedOperationException("TODO"); }
    public static void LOGMSG(int iLevel, String sPrefix, String sText) { throw new UnsupportedOperationException("TODO"); }
}
