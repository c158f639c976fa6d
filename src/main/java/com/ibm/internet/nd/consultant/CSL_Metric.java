package com.ibm.internet.nd.consultant;

// SKELETON: section 4 fills this in.
public class CSL_Metric {
    public CSL_Metric(String sName, String sRequest, String sResponse) { }
    public String getRequestString() { throw new UnsupportedOperationException("TODO"); }
    public String getResponseString() { throw new UnsupportedOperationException("TODO"); }
}
