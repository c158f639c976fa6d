package com.ibm.internet.nd.advisors;

/**
 * A specific advisor extended from ADV_Base. It queries a host regarding the
 * type of system. If the reply is successful, the host is considered alive.
 */
public class ADV_ftp extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_FTP_NAME = "Ftp";
    static final int        ADV_FTP_DEF_ADV_ON_PORT = 21;
    static final int        ADV_FTP_DEF_INTERVAL = 7;

    /**
     * This line ends with a bare newline, not CRLF. Only the arrival of a reply is checked.
     */
    static final String     ADV_IPC_SYST = "SYST\n";

    // <<Constructors>>
    /**
     * This is the constructor for the FTP advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_ftp() {
        super(ADV_FTP_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_FTP_DEF_ADV_ON_PORT, ADV_FTP_DEF_INTERVAL, "", false);
        setAdvisor(this);
    }

    // <<Methods>>
    /**
     * This method is called prior to the begining of each cycle. At present, it
     * does nothing.
     */
    public void ADV_AdvisorInitialize() {
    } // End AdvisorInitialize

    /**
     * This method Sends data and retrieve data to determine load via the socket
     *
     * @param myThread
     *            The thread to send to and receive from.
     *
     * @return 0 if the host can be queried, -1 otherwise.
     */
    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        // iConnectErr is not consulted. All I/O goes through myThread.
        StringBuffer sRecvBuffer = new StringBuffer("");
        int iRc = -1;

        // Send data to advisor port.

        iRc = myThread.send(ADV_IPC_SYST);

        // Zero and positive send results both count as success.
        if (iRc >= 0) {

            // Immediately receive data from advisor port.
            iRc = myThread.receive(sRecvBuffer);
            // The reply text is not checked. Any non-negative receive result means the host
            // answered, giving load 0.
            if (iRc >= 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    } // End getLoad

} // End ADV_ftp
