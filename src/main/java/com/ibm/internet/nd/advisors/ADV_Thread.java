package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Advises one server in one cycle: connects to it, asks the advisor for its load, then closes the
 * connection.
 */
public class ADV_Thread extends Thread {
    private final ADV_Base oAdvisor;
    private final String sCluster;
    private final int iPort;
    private final String sServer;
    private volatile int iSocket = -1;
    private int iLoad = -1;

    public ADV_Thread(ADV_Base oAdvisor, String sCluster, int iPort, String sServer) {
        this.oAdvisor = oAdvisor;
        this.sCluster = sCluster;
        this.iPort = iPort;
        this.sServer = sServer;
    }

    public void run() {
        iSocket = SRV_ConfigServer.socketapi.connect(sServer, iPort, oAdvisor.getTimeoutReceiveMs());
        if (iSocket < 0) {
            oAdvisor.LOGMSG(3, "ADV: ", "Cannot connect to " + sServer + ":" + iPort + "\n");
            iLoad = -1;
            return;
        }
        try {
            iLoad = oAdvisor.getAdvisor().getLoad(0, this);
        } catch (RuntimeException e) {
            oAdvisor.LOGMSG(0, "ADV: ", "Advising " + sServer + ":" + iPort + " failed: " + e + "\n");
            iLoad = -1;
        } finally {
            closeSocket();
        }
    }

    /** @return the bytes sent, or -1. */
    public int send(String sText) {
        return SRV_ConfigServer.socketapi.send(iSocket, sText);
    }

    /**
     * One read that waits up to the advisor's receive timeout and appends what it read.
     * @return the bytes read, 0 when the server closed, -1 on timeout or error.
     */
    public int receive(StringBuffer sBuffer) {
        return SRV_ConfigServer.socketapi.receive(iSocket, sBuffer, oAdvisor.getTimeoutReceiveMs());
    }

    /** @return the socket's id for SRV_ConfigServer.socketapi. */
    public int getAdvisorSocket() {
        return iSocket;
    }

    public String getCurrentCluster() {
        return sCluster;
    }

    public int getCurrentPort() {
        return iPort;
    }

    public String getCurrentServer() {
        return sServer;
    }

    /** @return the load of this cycle, once the thread has ended. */
    public int getLoad() {
        return iLoad;
    }

    void closeSocket() {
        SRV_ConfigServer.socketapi.close(iSocket);
    }
}
