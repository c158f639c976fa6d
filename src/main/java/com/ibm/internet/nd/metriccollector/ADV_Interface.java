package com.ibm.internet.nd.metriccollector;

// SKELETON: section 4 fills this in.
public interface ADV_Interface {
    int getLoad(int iSeconds);
    void ADV_AdvisorInitialize();
}
