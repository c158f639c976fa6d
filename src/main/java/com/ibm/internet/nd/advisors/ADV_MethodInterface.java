package com.ibm.internet.nd.advisors;

/**
 * What ADV_Base calls on the advisor it runs.
 */
public interface ADV_MethodInterface {

    /**
     * @param iConnectErr 0: the connection to the server was made
     * @param oThread     the thread that holds the connection, null when the advisor suppressed
     *                    analyzing all servers
     * @return the server's load: -1 down, 0 or more up
     */
    int getLoad(int iConnectErr, ADV_Thread oThread);

    /** Called before each cycle. */
    void ADV_AdvisorInitialize();
}
