package com.ibm.internet.nd.advisors;

/**
 * A specific advisor extended from ADV_Base. It is to make sure that the
 * connection to a host at a specified port can be made.
 */
public class ADV_connect extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_CONNECT_NAME = "Connect";
    /**
     * This default port, 12345, is handed to ADV_Base.
     */
    static final int        ADV_CONNECT_DEF_ADV_ON_PORT = 12345;
    static final int        ADV_CONNECT_DEF_INTERVAL = 7;

    // <<Constructors>>
    /**
     * This is the constructor for the connect advisor. Nothing much else is
     * needed in order to start this advisor.
     */
    public ADV_connect() {
        super(ADV_CONNECT_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_CONNECT_DEF_ADV_ON_PORT, ADV_CONNECT_DEF_INTERVAL, "",
              false);
        setAdvisor(this);
    }

    // <<Methods>>
    /**
     * This method is called prior to the begining of each cycle.
     */
    public void ADV_AdvisorInitialize() {
    } // End AdvisorInitialize

    /**
     * This method is to connect to the destination socket if possible. It will
     * return success if the socket connects fine, failure otherwise.
     *
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            the calling thread
     *
     * @return int The number which is in Dependent Units (DU).
     */

    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        // This always returns 0 without sending or reading anything. This method itself never
        // reports a failure.
        int iLoad = 0;
        return iLoad;
    } // End getLoad

} // End ADV_connect
