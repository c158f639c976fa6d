package com.ibm.internet.nd.consultant;

import java.util.Hashtable;

/**
 * One metric of a target set: its request and response text and the last load of each target.
 */
public class CSL_Metric {
    private final String sName;
    private final String sRequest;
    private final String sResponse;
    private final Hashtable<String, Integer> htLoads = new Hashtable<String, Integer>();

    /**
     * @param sName     the metric's name
     * @param sRequest  the request text, "" when none was given
     * @param sResponse the response text, "" when none was given
     */
    public CSL_Metric(String sName, String sRequest, String sResponse) {
        this.sName = sName;
        this.sRequest = sRequest;
        this.sResponse = sResponse;
    }

    public String getName() {
        return sName;
    }

    public String getRequestString() {
        return sRequest;
    }

    public String getResponseString() {
        return sResponse;
    }

    /** Keeps the load of the target with that id. */
    public void setLoad(String sTargetId, int iLoad) {
        htLoads.put(sTargetId, iLoad);
    }

    /** @return the last load of the target with that id, or null when it has none yet. */
    public Integer getLoad(String sTargetId) {
        return htLoads.get(sTargetId);
    }
}
