package com.ibm.internet.nd.metriccollector;

/**
 * What each metric advisor does: prepares itself and gives the load of the current target.
 */
public interface ADV_Interface {
    /**
     * @param iTargetConnTimeoutDef the connect timeout of the cycle, in seconds
     * @return the load of the current target: -1 down, 0 or more up
     */
    int getLoad(int iTargetConnTimeoutDef);

    /** Called before each cycle. */
    void ADV_AdvisorInitialize();
}
