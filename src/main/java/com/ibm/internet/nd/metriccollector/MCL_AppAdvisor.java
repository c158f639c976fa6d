package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Vector;

// SKELETON: section 4 fills this in.
public abstract class MCL_AppAdvisor extends Thread {
    protected String _sMCL_Name;
    protected CSL_TargetSet _oTargetSet;
    protected CSL_Target _oTarget;

    public MCL_AppAdvisor(String sVersion, boolean bLowLevel) { }
    public boolean logLevel(int iLevel) { throw new UnsupportedOperationException("TODO"); }
    public void log(String sText) { throw new UnsupportedOperationException("TODO"); }
    public int send(String sText) { throw new UnsupportedOperationException("TODO"); }
    public int receive(StringBuffer sBuffer) { throw new UnsupportedOperationException("TODO"); }
    public int getCurrentSocket() { throw new UnsupportedOperationException("TODO"); }
    public String getCurrentAddress() { throw new UnsupportedOperationException("TODO"); }
    protected String getKeyFor(CSL_TargetSet oTargetSet, CSL_Target oTarget) { throw new UnsupportedOperationException("TODO"); }
    public boolean requestAndResponseStrIsApplicable() { return false; }
    protected abstract int getSleepFudgeFactor();
    public abstract int getLoad(int iSeconds);
    public void setTargetSets(Vector<CSL_TargetSet> vTargetSets) { throw new UnsupportedOperationException("TODO"); }
    public RMI_ResponseVector report() { throw new UnsupportedOperationException("TODO"); }
    public void stopAdvisor() { throw new UnsupportedOperationException("TODO"); }
}
