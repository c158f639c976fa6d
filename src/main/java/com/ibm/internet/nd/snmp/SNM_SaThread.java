package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMNsnmpDPIinterface;

/**
 * The SNMP subagent: the constructor opens the DPI connection to the agent, the thread keeps it
 * until stopSubagent(), then closes it.
 */
public class SNM_SaThread extends Thread {
    public static CMN_Log saLog = new CMN_Log("subagent.log");

    private CMNsnmpDPIinterface dpiInterface = new CMNsnmpDPIinterface();
    private SNM_SaDPI saDpi = null;
    private volatile boolean bDpiConnected = false;
    private boolean bStop = false;

    /**
     * Connects to the agent at sHost:iPort with the community "public".
     */
    public SNM_SaThread(String sHost, int iPort) {
        super("SNM_SaThread");
        setDaemon(true);
        int iHandle = dpiInterface.DPIconnect_to_agent_UDP(sHost, iPort, "public");
        if (iHandle < 0) {
            LOGMSG(0, "SNM: ", "SNM_SaThread, cannot connect to the agent at " + sHost + ":" + iPort + ", rc=" + iHandle);
        } else {
            saDpi = new SNM_SaDPI(iHandle);
            bDpiConnected = true;
            LOGMSG(1, "SNM: ", "SNM_SaThread, connected to the agent at " + sHost + ":" + iPort);
        }
    }

    public boolean getDpiConnected() {
        return bDpiConnected;
    }

    public SNM_SaDPI getSaDpi() {
        return saDpi;
    }

    /** Keeps the connection until stopSubagent(), then closes it. */
    public void run() {
        synchronized (this) {
            while (!bStop) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    bStop = true;
                }
            }
        }
        if (bDpiConnected) {
            bDpiConnected = false;
            dpiInterface.DPIdisconnect_from_agent(saDpi.getHandle());
            LOGMSG(1, "SNM: ", "SNM_SaThread, disconnected from the agent");
        }
    }

    public synchronized void stopSubagent() {
        bStop = true;
        notifyAll();
    }

    /** Writes the text with its prefix to the subagent log at the level. */
    public static void LOGMSG(int iLevel, String sPrefix, String sText) {
        saLog.write(iLevel, sPrefix + sText);
    }
}
