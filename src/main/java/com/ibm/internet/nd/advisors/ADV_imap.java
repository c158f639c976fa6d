package com.ibm.internet.nd.advisors;

/**
 * A specific advisor extended from ADV_Base. It reads the greeting of an IMAP
 * server, takes a load value from it if one is present, and logs out.
 */
public class ADV_imap extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_IMAP_NAME = "Imap";
    static final int        ADV_IMAP_DEF_ADV_ON_PORT = 143;
    static final int        ADV_IMAP_DEF_INTERVAL = 7;

    // Socket open timeout in milliseconds
    static final long       ADV_IMAP_SOCK_OPEN_TIMEOUT_MS = 1000;

    /**
     * This tagged logout is sent on every call, even when no greeting was received.
     */
    static final String     ADV_IMAP_QUIT = "1 logout\r\n";

    /**
     * A greeting holding load=[N] supplies the load. For example, "* OK ready load=[250]" gives
     * 250.
     */
    static final String     PXY_ADV_LOAD_PREFIX            = "load=["; //$NON-NLS-1$
    static final String     PXY_ADV_LOAD_SUFFIX            = "]";      //$NON-NLS-1$

    // <<Constructors>>
    /**
     * This is the constructor for the IMAP advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_imap() {
        super(ADV_IMAP_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_IMAP_DEF_ADV_ON_PORT, ADV_IMAP_DEF_INTERVAL, "", false);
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
     * This method is to connect to the machine and the port. It will return
     * success if the server greeting can be received, failure otherwise.
     *
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            our calling advisor thread
     *
     * @return iLoad The number which is in Dependent Units (DU). This will be
     *         -1 on failure, the load reported by the server if present, and
     *         0 otherwise.
     */
    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        int iLoad = -1;
        int iLen = 0;
        int iRc = 0;

        StringBuffer sRecvBuffer = new StringBuffer("");

        // Receive data on socket
        iRc = myThread.receive(sRecvBuffer);

        // Any received greeting marks the server up with 0 unless a load value is found.
        if (iRc >= 0) {
            iLoad = 0;
            String sRespLine = sRecvBuffer.toString();

            // If we have the load, parse it out
            int iLoadIndex = sRespLine.indexOf(PXY_ADV_LOAD_PREFIX);
            if (-1 != iLoadIndex) {
                int iLoadValueStartIndex = iLoadIndex
                    + PXY_ADV_LOAD_PREFIX.length();
                // The closing bracket is searched for from the value start, so a ']' earlier in
                // the line is ignored.
                int iLoadValueStopIndex = sRespLine.indexOf(
                                                            PXY_ADV_LOAD_SUFFIX,
                                                            iLoadValueStartIndex);
                if (-1 != iLoadValueStopIndex) {
                    // Extract the load value
                    String sLoadValue = sRespLine.substring(
                                                            iLoadValueStartIndex,
                                                            iLoadValueStopIndex);
                    try {
                        // A non-numeric or empty value, such as load=[] or load=[high], throws and
                        // leaves the load at 0. Parsed values are clamped to 10..10000, so 3
                        // becomes 10 and 25000 becomes 10000.
                        iLoad = Integer.parseInt(sLoadValue);

                        // Normalize
                        if (10 > iLoad) {
                            iLoad = 10;
                        } else if (10000 < iLoad) {
                            iLoad = 10000;
                        } // End min/max....
                        LOGMSG(5, "IMAP", "Extracted load from server, returning iLoad=" + iLoad + "\n");
                    } catch (NumberFormatException nfe) {
                        LOGMSG(5, "IMAP", "Invalidly formatted load value, returning iLoad=" + iLoad + "\n");
                    }
                } // End if not have end of string indicator...
            } // End if have load...
        } // End if can receive...

        // Leave politely, with a logout command
        myThread.send(ADV_IMAP_QUIT);

        // If no error, let's wait for the response to quit....
        if (-1 != iLoad) {
            // The advisor waits for the logout reply only when the greeting was received. This
            // read reuses sRecvBuffer.
            iRc = myThread.receive(sRecvBuffer);
        } // End if iLoad isn't failure...

        // Read any remaining response
        if (-1 != iRc) {
            // This read is skipped only when the last receive returned exactly -1. Any other
            // result, including other negatives, leads to one more read.
            myThread.receive(sRecvBuffer);
        } // End if last receive wasn't failure...

        // The load is settled before logout, so the logout exchange never changes the result.
        return iLoad;
    } // End getLoad

} // End ADV_imap
