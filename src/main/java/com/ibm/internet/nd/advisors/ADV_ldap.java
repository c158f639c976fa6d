package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * A specific advisor extended from ADV_Base.
 */
public class ADV_ldap extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_LDAP_NAME = "LDAP";
    static final int        ADV_LDAP_DEF_ADV_ON_PORT = 389;
    /**
     * This default interval is longer than the 7 used by the other advisors.
     */
    static final int        ADV_LDAP_DEF_INTERVAL = 30;

    /**
     * The bind request is sent first on the advisor socket. Its reply only has to arrive; its
     * content is not checked.
     */
    private static final byte[] bBindRequest                = new byte[] {
        0x30, 0x29, 0x02, 0x01, 0x01, 0x60, 0x07, 0x02, 0x01, 0x03,
        0x04, (byte)0x00, (byte)0x80, (byte)0x00, (byte)0xa0, 0x1b, 0x30, 0x19,
        0x04, 0x17, 0x32, 0x2e, 0x31, 0x36, 0x2e, 0x38, 0x34, 0x30, 0x2e, 0x31,
        0x2e, 0x31, 0x31, 0x33, 0x37, 0x33, 0x30, 0x2e, 0x33, 0x2e, 0x34, 0x2e,
        0x32
    };

    private static final byte[] bBindResponse               = new byte[] {
        0x30, 0x0c, 0x02, 0x01, 0x01, 0x61, 0x07, 0x0a, 0x01, 0x00,
        0x04, 0x00, 0x40, 0x00
    };

    /**
     * The abandon and unbind requests are sent after a reply arrives. Their send results do not
     * affect the returned load.
     */
    private static final byte[] bAbandonReq                 = new byte[] {
        0x30, 0x23, 0x02, 0x01, 0x03, 0x50, 0x01, 0x02, (byte)0xa0, 0x1b,
        0x30, 0x19, 0x04, 0x17, 0x32, 0x2e, 0x31, 0x36, 0x2e, 0x38, 0x34, 0x30,
        0x2e, 0x31, 0x2e, 0x31, 0x31, 0x33, 0x37, 0x33, 0x30, 0x2e, 0x33, 0x2e,
        0x34, 0x2e, 0x32
    };

    private static final byte[] bUnbindRequest              = new byte[] {
        0x30, 0x22, 0x02, 0x01, 0x04, 0x42, 0x00, (byte)0xa0, 0x1b,
        0x30, 0x19, 0x04, 0x17, 0x32, 0x2e, 0x31, 0x36, 0x2e, 0x38, 0x34, 0x30,
        0x2e, 0x31, 0x2e, 0x31, 0x31, 0x33, 0x37, 0x33, 0x30, 0x2e, 0x33, 0x2e,
        0x34, 0x2e, 0x32
    };

    // <<Constructors>>
    /**
     * This is the constructor for the ldap advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_ldap() {
        super(ADV_LDAP_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_LDAP_DEF_ADV_ON_PORT, ADV_LDAP_DEF_INTERVAL, "", false);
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
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            The thread to send to and receive from.
     *
     * @return 0 if the host can be queried, -1 otherwise.
     */
    public int getLoad(int iConnectErr, ADV_Thread myThread) {

        CMNByteArrayWrapper BindByteBuffer;
        CMNByteArrayWrapper AbandonByteBuffer;
        CMNByteArrayWrapper UnbindByteBuffer;
        StringBuffer        sRecvBuffer                     = new StringBuffer(
                                                                               "");
        int                 iRc                             = -1;

        BindByteBuffer = new CMNByteArrayWrapper(bBindRequest);
        AbandonByteBuffer = new CMNByteArrayWrapper(bAbandonReq);
        UnbindByteBuffer = new CMNByteArrayWrapper(bUnbindRequest);
        // All byte sends use the thread's advisor socket.
        int iSocket = myThread.getAdvisorSocket();

        // Send data to advisor port.
        iRc = SRV_ConfigServer.socketapi
            .sendBytes(iSocket, BindByteBuffer);

        // Zero counts as a successful send here, whereas the DB2 advisor requires a positive
        // count.
        if (iRc >= 0) {
            LOGMSG(5, "ADV_ldap: ", "Send Successful\n");

            // Immediately receive data from advisor port.
            iRc = myThread.receive(sRecvBuffer);

            if (iRc >= 0)
            {
                LOGMSG(5, "ADV_ldap: ", "Valid Response\n ");

                // Abandon, then unbind, are sent without waiting for replies. The result is 0
                // whatever these sends return.
                iRc = SRV_ConfigServer.socketapi.sendBytes(
                                                           iSocket,
                                                           AbandonByteBuffer);
                iRc = SRV_ConfigServer.socketapi.sendBytes(
                                                           iSocket,
                                                           UnbindByteBuffer);

                return 0;
            } else {
                return -1;
            }
        }

        // This is reached when the bind request could not be sent.
        return -1;
    } // End getLoad

} // End ADV_ldap
