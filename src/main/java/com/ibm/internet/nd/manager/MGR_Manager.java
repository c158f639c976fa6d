package com.ibm.internet.nd.manager;

/**
 * The manager: it holds the loads that the advisors send.
 */
public class MGR_Manager {
    public static MGR_MetricTable TheMetricTable = new MGR_MetricTable();
}
