package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Class that holds the advisor information for the ssl advisor.
 */
public class ADV_ssl extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the SSL advisor
	 */
	static final String ADV_SSL_NAME = "Ssl";
	/**
	 * The default port number of the SSL advisor
	 */
	static final int ADV_SSL_DEF_ADV_ON_PORT = 443;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_SSL_DEF_INTERVAL = 7;


    /**
     * An array of bytes that contains an SSL client hello packet
     */
    public static final byte[] abClientHello = new byte[] {
        (byte)0x80, (byte)0x1C,                                 // 2-byte record header (length 28)
        (byte)0x01,                                             // MSG-CLIENT-HELLO
        (byte)0x03, (byte)0x00,                                 // version
        (byte)0x00, (byte)0x03,                                 // 2 bytes of cipher specs size (3) 
        (byte)0x00, (byte)0x00,                                 // 2 bytes of session size (0) 
        (byte)0x00, (byte)0x10,                                 // 2 bytes of challenge size (0 x 10)
    (byte)0x00,(byte)0x00,(byte)0x03,                           // cipher spec 
    (byte)0x1A,(byte)0xFC,(byte)0xE5,(byte)0x20,(byte)0xFD,     // challenge data
    (byte)0x3A,(byte)0x3C,(byte)0x18,(byte)0xAB,(byte)0x67,
    (byte)0xB0,(byte)0x52,(byte)0xB1,(byte)0x1D,(byte)0x55,(byte)0x44
    };
    

	/**
	 * Constructor of the advisor class.
	 */
	public ADV_ssl() {
			super(ADV_SSL_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_SSL_DEF_ADV_ON_PORT,
				ADV_SSL_DEF_INTERVAL,
				"",
				false);
			setAdvisor(this);
	}
	
	/**
	 * The initialization method of the advisor.
	 * This advisor needs no initialization.
	 */
	public void ADV_AdvisorInitialize() {
	}
	
	
	/**
	 * Method that does the actual work of advising.
	 * Sends the client hello and waits for any response.
	 * @param iConnectErr	0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	<b>oThread</b> is the advisor thread.
	 * @return 0 if the server answered, else -1
	 */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		int iLoad = -1;

		// The hello goes straight out on the advisor's existing socket.
		int iSocketId = oThread.getAdvisorSocket();

		// Per the table's comments, 28 bytes follow the 2-byte header: 1+2+2+2+2 header fields, 3
		// cipher bytes and 16 challenge bytes, 30 in all.
		CMNByteArrayWrapper obw = new CMNByteArrayWrapper(abClientHello);
		// A negative send result ends the probe with -1 before any read.
		int iRc = SRV_ConfigServer.socketapi.sendBytes(iSocketId, obw);
		if(0 > iRc) {
			return(iLoad);
		}

		// Read the response
		StringBuffer sb = new StringBuffer("");
		// Any bytes the server sends back count as an answer, whatever they say. The handshake is
		// never continued.
		iRc = oThread.receive(sb);
		if(0 > iRc) {
			return(iLoad);
		}

		iLoad = 0;

		return(iLoad);

	}
}
