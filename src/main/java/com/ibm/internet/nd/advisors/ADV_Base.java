package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Date;
import java.util.Vector;

/**
 * The thread of an advisor. Each cycle, the first one at once and then every interval until it is
 * stopped, it advises every server on its port in every cluster, each in its own ADV_Thread, and
 * sends the loads to the manager.
 */
public class ADV_Base extends Thread {
    private final String sAdvisorName;
    private final String sVersion;
    private int iAdviseOnPort;
    private final int iInterval;
    private ADV_MethodInterface oAdvisor;
    private CMN_Log oLog = null;
    private volatile boolean bStopSignal = false;
    private volatile boolean bInitialized = true;
    private boolean bSuppressAllServers = false;
    private boolean bCIBC = false;
    private Vector<ADV_Thread> vThreads = new Vector<ADV_Thread>();
    private MGR_MetricTE oLastMetrics = null;

    /**
     * @param sAdvisorName  the advisor's name
     * @param sVersion      its version
     * @param iDefaultPort  the port it advises on unless another is given
     * @param iInterval     seconds between cycles, also the connect and receive timeout
     * @param sCustom       not used by these advisors
     * @param bLoadVersion  not used by these advisors
     */
    public ADV_Base(String sAdvisorName, String sVersion, int iDefaultPort, int iInterval,
                    String sCustom, boolean bLoadVersion) {
        super("ADV_" + sAdvisorName);
        this.sAdvisorName = sAdvisorName;
        this.sVersion = sVersion;
        this.iAdviseOnPort = iDefaultPort;
        this.iInterval = iInterval;
        setDaemon(true);
    }

    public void setAdvisor(ADV_MethodInterface oAdvisor) {
        this.oAdvisor = oAdvisor;
    }

    ADV_MethodInterface getAdvisor() {
        return oAdvisor;
    }

    /** Called before each cycle; an advisor with nothing to prepare keeps this one. */
    public void ADV_AdvisorInitialize() {
    }

    public String getAdvisorName() {
        return sAdvisorName;
    }

    public int getAdviseOnPort() {
        return iAdviseOnPort;
    }

    public void setAdviseOnPort(int iPort) {
        iAdviseOnPort = iPort;
    }

    public int getInterval() {
        return iInterval;
    }

    public int getTimeoutReceiveMs() {
        return iInterval * 1000;
    }

    public boolean getStopSignal() {
        return bStopSignal;
    }

    /** Gives the stop signal and closes the sockets of the running cycle. */
    public void stopAdvisor() {
        bStopSignal = true;
        killSocketThreads();
    }

    public boolean getInitialized() {
        return bInitialized;
    }

    public void setUnInitialized() {
        bInitialized = false;
    }

    public int getLogLevel() {
        return getLog().getLogLevel();
    }

    /** @return the advisor's log, servers/logs/name_port.log. */
    public synchronized CMN_Log getLog() {
        if (null == oLog) {
            oLog = new CMN_Log(sAdvisorName.toLowerCase() + "_" + iAdviseOnPort + ".log");
        }
        return oLog;
    }

    public void LOGMSG(int iLevel, String sPrefix, String sText) {
        getLog().write(iLevel, sPrefix + sText);
    }

    /** Closes the sockets of the running cycle. */
    public void killSocketThreads() {
        for (ADV_Thread oThread : vThreads) {
            oThread.closeSocket();
        }
    }

    /** From now on each cycle calls getLoad(0, null) once instead of advising the servers. */
    public void suppressAnalyzingAllServers() {
        bSuppressAllServers = true;
    }

    public int getExecutorCPS() {
        return SRV_ConfigServer.api.getExecutorCPS();
    }

    public void setCIBC(boolean bCIBC) {
        this.bCIBC = bCIBC;
    }

    /** @return the loads of the last cycle, one line per server. */
    public RMI_ResponseVector report() {
        RMI_ResponseVector v = new RMI_ResponseVector();
        MGR_MetricTE oMetrics = oLastMetrics;
        if (null == oMetrics || oMetrics.getMetrics().isEmpty()) {
            v.addInfo("ADV_REPORT_EMPTY");
            return v;
        }
        v.addInfo("ADV_REPORT_HEADER", getAdvisorName(), String.valueOf(iAdviseOnPort));
        for (MGR_MetricTE.Metric oMetric : oMetrics.getMetrics()) {
            v.addInfo("ADV_REPORT_ENTRY", oMetric.sCluster, oMetric.sServer, String.valueOf(oMetric.iLoad));
        }
        return v;
    }

    /** Advises every server on the port, each in its own thread, and sends their loads. */
    private void adviseServers() throws InterruptedException {
        Vector<ADV_Thread> vCycle = new Vector<ADV_Thread>();
        for (CMNCluster oCluster : SRV_ConfigServer.TheExecutor.getClusters()) {
            CMNPort oPort = oCluster.SelectPort(iAdviseOnPort);
            if (null != oPort) {
                for (CMNServer oServer : oPort.getServers()) {
                    vCycle.add(new ADV_Thread(this, oCluster.getClusterAddress(), iAdviseOnPort,
                                              oServer.getServerAddress()));
                }
            }
        }
        vThreads = vCycle;
        for (ADV_Thread oThread : vCycle) {
            oThread.start();
        }
        MGR_MetricTE oMetrics = new MGR_MetricTE(new CMN_PortNum(iAdviseOnPort));
        for (ADV_Thread oThread : vCycle) {
            oThread.join();
            oMetrics.addMetric(oThread.getCurrentServer(), oThread.getCurrentCluster(), oThread.getLoad());
        }
        MGR_Manager.TheMetricTable.update(oMetrics);
        oLastMetrics = oMetrics;
        LOGMSG(3, "ADV: ", "MetricTable has been updated.\n" + oMetrics);
    }

    /** Runs cycles until the stop signal. */
    void advise() throws InterruptedException {
        while (false == getStopSignal()) {
            oAdvisor.ADV_AdvisorInitialize();
            if (bSuppressAllServers) {
                oAdvisor.getLoad(0, null);
            } else {
                adviseServers();
            }
            Date now = new Date();
            Date wakeUpTime = new Date(now.getTime() + getInterval() * 1000L);
            while ((false == getStopSignal()) && now.before(wakeUpTime)) {
                sleep(Math.min(1001L, wakeUpTime.getTime() - now.getTime()));
                now = new Date();
            }
        }
    }

    public void run() {
        LOGMSG(1, "ADV: ", "Advisor " + sAdvisorName + sVersion + " started on port " + iAdviseOnPort + ".\n");
        try {
            advise();
        } catch (InterruptedException e) {
            LOGMSG(0, "ADV: ", "Advisor sleep interrupted.\n");
        } finally {
            killSocketThreads();
            LOGMSG(1, "ADV: ", "Advisor destroyed.\n");
            getLog().close();
        }
    }
}
