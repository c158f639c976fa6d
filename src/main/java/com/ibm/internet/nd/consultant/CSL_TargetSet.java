package com.ibm.internet.nd.consultant;

// SKELETON: section 4 fills this in.
public class CSL_TargetSet {
    public CSL_TargetSet(String sName) { }
    public void addMetric(CSL_Metric oMetric) { throw new UnsupportedOperationException("TODO"); }
    public CSL_Metric getMetric(String sName) { throw new UnsupportedOperationException("TODO"); }
    public void addTarget(CSL_Target oTarget) { throw new UnsupportedOperationException("TODO"); }
}
