package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.consultant.CSL_Metric;
import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The thread of a metric advisor. Each cycle, the first one at once and then every 7 seconds plus
 * the advisor's fudge factor until it is stopped, it advises every target of every target set once
 * per key and keeps each target's load on the set's metric.
 */
public abstract class MCL_AppAdvisor extends Thread {
    /** Seconds between cycles, also the connect and receive timeout. */
    private static final int iInterval = 7;

    protected String _sMCL_Name;
    protected CSL_TargetSet _oTargetSet;
    protected CSL_Target _oTarget;

    private Vector<CSL_TargetSet> vTargetSets = new Vector<CSL_TargetSet>();
    private int iPort = 0;
    private volatile int iSocket = -1;
    private volatile boolean bStopSignal = false;
    private CMN_Log oLog = null;

    /**
     * @param sVersion  the advisor's version, not used
     * @param bLowLevel not used by these advisors
     */
    public MCL_AppAdvisor(String sVersion, boolean bLowLevel) {
        setDaemon(true);
    }

    /** @return the log, servers/logs/metric_name_port.log. */
    private synchronized CMN_Log getLog() {
        if (null == oLog) {
            oLog = new CMN_Log("metric_" + _sMCL_Name + "_" + iPort + ".log");
        }
        return oLog;
    }

    /** @return true when a line of that level is logged. */
    public boolean logLevel(int iLevel) {
        return iLevel <= getLog().getLogLevel();
    }

    public void log(String sText) {
        getLog().write(0, sText);
    }

    /** @return the bytes sent to the current target, or -1. */
    public int send(String sText) {
        return SRV_ConfigServer.socketapi.send(iSocket, sText);
    }

    /**
     * One read from the current target that waits up to 7 seconds and appends what it read.
     * @return the bytes read, 0 when the server closed, -1 on timeout or error.
     */
    public int receive(StringBuffer sBuffer) {
        return SRV_ConfigServer.socketapi.receive(iSocket, sBuffer, iInterval * 1000);
    }

    /** @return the id of the socket to the current target for SRV_ConfigServer.socketapi. */
    public int getCurrentSocket() {
        return iSocket;
    }

    /** @return the current target's address. */
    public String getCurrentAddress() {
        return _oTarget.getTargetId();
    }

    /** @return the key under which targets share one advice per cycle. */
    protected String getKeyFor(CSL_TargetSet oTargetSet, CSL_Target oTarget) {
        return oTarget.getIpAddrPort();
    }

    /** @return true when the advisor uses request and response text. */
    public boolean requestAndResponseStrIsApplicable() {
        return false;
    }

    /** @return the milliseconds added to the 7 seconds between cycles. */
    protected abstract int getSleepFudgeFactor();

    public abstract int getLoad(int iTargetConnTimeoutDef);

    public abstract void ADV_AdvisorInitialize();

    /** Sets the target sets to advise, before start(); they all use one port. */
    public void setTargetSets(Vector<CSL_TargetSet> vTargetSets) {
        this.vTargetSets = vTargetSets;
        for (CSL_TargetSet oSet : vTargetSets) {
            for (CSL_Target oTarget : oSet.getTargets()) {
                iPort = oTarget.getPort();
            }
        }
    }

    /** @return the last load of each target, one line per target. */
    public RMI_ResponseVector report() {
        RMI_ResponseVector vEntries = new RMI_ResponseVector();
        for (CSL_TargetSet oSet : vTargetSets) {
            CSL_Metric oMetric = oSet.getMetric(_sMCL_Name);
            for (CSL_Target oTarget : oSet.getTargets()) {
                Integer iLoad = oMetric.getLoad(oTarget.getTargetId());
                if (null != iLoad) {
                    vEntries.addInfo("MCL_REPORT_ENTRY", oSet.getName(), oTarget.getTargetId(), String.valueOf(iLoad));
                }
            }
        }
        RMI_ResponseVector v = new RMI_ResponseVector();
        if (vEntries.isEmpty()) {
            v.addInfo("ADV_REPORT_EMPTY");
        } else {
            v.addInfo("MCL_REPORT_HEADER", _sMCL_Name, String.valueOf(iPort));
            v.addAll(vEntries);
        }
        return v;
    }

    /** Gives the stop signal, closes the socket of the running advice and waits for the thread to end. */
    public void stopAdvisor() {
        bStopSignal = true;
        SRV_ConfigServer.socketapi.close(iSocket);
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Connects to the current target, asks getLoad and closes the connection.
     * @return the load, -1 when the connection cannot be made
     */
    private int adviseTarget() {
        iSocket = SRV_ConfigServer.socketapi.connect(_oTarget.getTargetId(), _oTarget.getPort(), iInterval * 1000);
        if (iSocket < 0) {
            return -1;
        }
        try {
            return getLoad(iInterval);
        } catch (RuntimeException e) {
            log("Advising " + _oTarget.getIpAddrPort() + " failed: " + e + "\n");
            return -1;
        } finally {
            SRV_ConfigServer.socketapi.close(iSocket);
        }
    }

    /** Advises each key once and keeps the load on every target of that key. */
    private void adviseTargets() {
        Hashtable<String, Integer> htLoads = new Hashtable<String, Integer>();
        for (CSL_TargetSet oSet : vTargetSets) {
            for (CSL_Target oTarget : oSet.getTargets()) {
                if (bStopSignal) {
                    return;
                }
                String sKey = getKeyFor(oSet, oTarget);
                Integer iLoad = htLoads.get(sKey);
                if (null == iLoad) {
                    _oTargetSet = oSet;
                    _oTarget = oTarget;
                    iLoad = adviseTarget();
                    htLoads.put(sKey, iLoad);
                }
                oSet.getMetric(_sMCL_Name).setLoad(oTarget.getTargetId(), iLoad);
            }
        }
    }

    public void run() {
        try {
            while (!bStopSignal) {
                ADV_AdvisorInitialize();
                adviseTargets();
                long lWakeUp = System.currentTimeMillis() + iInterval * 1000L + getSleepFudgeFactor();
                for (long lNow = System.currentTimeMillis(); !bStopSignal && lNow < lWakeUp;
                     lNow = System.currentTimeMillis()) {
                    sleep(Math.min(100L, lWakeUp - lNow));
                }
            }
        } catch (InterruptedException e) {
            log("Metric sleep interrupted.\n");
        } finally {
            getLog().close();
        }
    }
}
