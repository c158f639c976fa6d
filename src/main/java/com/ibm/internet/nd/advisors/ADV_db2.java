package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * A specific advisor extended from ADV_Base. It returns a load of zero if the
 * server is able to be successfully connected to and can reply to a query.
 */
public class ADV_db2 extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_DB2_NAME = "DB2";
    static final int        ADV_DB2_DEF_ADV_ON_PORT = 50000;
    static final int        ADV_DB2_DEF_INTERVAL = 7;

    /**
     * These raw bytes are sent unchanged on every probe. Only the presence of a reply is checked,
     * never its content.
     */
    public static final byte[] abClientHello                = new byte[] {
                        0x00, 0x72, (byte)0xD0,    0x1,    0x0,    0x1,    0x0,    0x6C,
                        0x10,    0x41,    0x0,    0x1E,   0x11,   0x5E,   (byte)0xC1, (byte)0xD9, 
                        0x7D,   (byte)0xE2,    0x40,   (byte)0xC5,   (byte)0xE7,   (byte)0xC5, 
                        (byte)0xC3,    (byte)0xE4,    (byte)0xE3,    (byte)0xC9,    (byte)0xD6, 
                        (byte)0xD5,    0x40,    (byte)0xE3,    (byte)0xC8,    (byte)0xD9,    (byte)0xC5, 
                        (byte)0xC1,    (byte)0xC4,    0x40,    (byte)0xD5,    (byte)0xC1,    (byte)0xD4, 
                        (byte)0xC5,    0x0,    0x1D,   0x11,   0x6D,   (byte)0xC1, (byte)0xD9, 0x7D,   
                        (byte)0xE2,    0x40,    (byte)0xE2,    (byte)0xE8,    (byte)0xE2,    (byte)0xE3,    (byte)0xC5,    (byte)0xD4,
                        0x40,    (byte)0xC9,    (byte)0xC4,    0x40,    (byte)0xC9,    (byte)0xD5,    0x40,    (byte)0xD5,
                        (byte)0xC5,    (byte)0xE3,    (byte)0xE6,    (byte)0xD6,    (byte)0xD9,    (byte)0xD2,    0x0,    0x18,
                        0x14,    0x04,    0x14,    0x03,    0x0,    0x05,    0x24,    0x07,
                        0x0,    0x03,    0x24,    0x0F,    0x0,    0x03,    0x14,    0x40,
                        0x0,    0x05,    0x14,    0x74,    0x0,    0x05,    0x0,    0x15,
                        0x11,    0x47,    (byte)0xE2,    (byte)0xC5,    (byte)0xD9,    (byte)0xE5,    (byte)0xC5,    (byte)0xD9,
                        0x40,    (byte)0xC3,    (byte)0xD3,    (byte)0xC1,    (byte)0xE2,    (byte)0xE2,    0x40,    (byte)0xD5,
                        (byte)0xC1,    (byte)0xD4,    (byte)0xC5
    };

    // <<Constructors>>
    /**
     * This is the constructor for the DB2 advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_db2() {
        super(ADV_DB2_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_DB2_DEF_ADV_ON_PORT, ADV_DB2_DEF_INTERVAL, "", false);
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
     * This method is Sends data and retrieve data to determine load via the
     * socket
     *
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            the advisor thread calling this method.
     *
     * @return int The number which is in Dependent Units (DU).
     */
    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        // byte array wrapper for byte sends...
        CMNByteArrayWrapper byteSendBuffer;
        StringBuffer sRecvBuffer = new StringBuffer("");
        
        int iRc = -1;
        
        // The bytes go out on the thread's advisor socket.
        int iSocket = myThread.getAdvisorSocket();
    
        byteSendBuffer = new CMNByteArrayWrapper(abClientHello);        // initialize the byte array wrapper
                        
        // The bytes go through the socket API. In these advisors the thread's send is only used
        // with strings.
        iRc = SRV_ConfigServer.socketapi.sendBytes(iSocket, byteSendBuffer);  // send packet
        
        // Unlike the ftp and ldap advisors, a result of 0 counts as failure here. Only a positive
        // count goes on to the receive.
        if (iRc > 0)
        {
            // The reply content is never inspected. Any positive receive result marks the server
            // up with load 0.
            iRc = myThread.receive(sRecvBuffer);
            if (iRc > 0)                      // data has been received, so set success
                return 0;
            else return -1;                   // nothing received, the db2 server is treated as down
        }
        else return -1;
    } // End getLoad
    
} // End ADV_db2
