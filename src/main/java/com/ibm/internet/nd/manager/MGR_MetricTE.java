/*
 * Collects the loads of one port as server, cluster and load records, appended in order by
 * addMetric. getMetrics hands out a copy taken at the call, and toString iterates that copy to
 * print one indented line per metric under a port header.
 */
package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.common.CMN_PortNum;

import java.util.Vector;

/**
 * The loads of one advise cycle on one port, one metric per server.
 */
public class MGR_MetricTE {

    /** The load of one server of one cluster. */
    public static class Metric {
        public final String sServer;
        public final String sCluster;
        public final int iLoad;

        Metric(String sServer, String sCluster, int iLoad) {
            this.sServer = sServer;
            this.sCluster = sCluster;
            this.iLoad = iLoad;
        }
    }

    private final CMN_PortNum oPort;
    private final Vector<Metric> vMetrics = new Vector<Metric>();

    public MGR_MetricTE(CMN_PortNum oPort) {
        this.oPort = oPort;
    }

    public CMN_PortNum getPort() {
        return oPort;
    }

    public void addMetric(String sServer, String sCluster, int iLoad) {
        vMetrics.add(new Metric(sServer, sCluster, iLoad));
    }

    public Vector<Metric> getMetrics() {
        // A new Vector on each call, so a caller that adds to or removes from the returned list
        // leaves this entry's own metrics unchanged.
        return new Vector<Metric>(vMetrics);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Metric Port ..... " + oPort + "\n");
        for (Metric oMetric : getMetrics()) {
            sb.append("  ").append(oMetric.sCluster).append(" ").append(oMetric.sServer)
                .append(" load ").append(oMetric.iLoad).append("\n");
        }
        return sb.toString();
    }
}
