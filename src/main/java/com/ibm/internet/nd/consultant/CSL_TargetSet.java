package com.ibm.internet.nd.consultant;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The targets of one cluster and the metrics advised on them.
 */
public class CSL_TargetSet {
    private final String sName;
    private final Hashtable<String, CSL_Metric> htMetrics = new Hashtable<String, CSL_Metric>();
    private final Vector<CSL_Target> vTargets = new Vector<CSL_Target>();

    /**
     * @param sName the set's name, the cluster's address
     */
    public CSL_TargetSet(String sName) {
        this.sName = sName;
    }

    public String getName() {
        return sName;
    }

    public void addMetric(CSL_Metric oMetric) {
        htMetrics.put(oMetric.getName(), oMetric);
    }

    /** @return the metric of that name, or null. */
    public CSL_Metric getMetric(String sName) {
        return htMetrics.get(sName);
    }

    public void addTarget(CSL_Target oTarget) {
        vTargets.add(oTarget);
    }

    public Vector<CSL_Target> getTargets() {
        return vTargets;
    }
}
