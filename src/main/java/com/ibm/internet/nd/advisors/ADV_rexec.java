package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * Class that holds the advisor information for the rexec advisor.
 */
public class ADV_rexec extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Rexec advisor
	 */
	static final String ADV_REXEC_NAME = "Rexec";
	/**
	 * The default port number of the Rexec advisor
	 */
	static final int ADV_REXEC_DEF_ADV_ON_PORT = 512;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_REXEC_DEF_INTERVAL = 7;


	/**
	 * An array of bytes that contains a rexec request:
	 * empty stderr port, user name, password and command, each null-terminated
	 */
	public static final byte[] abMsgRexec = new byte[] {
        (byte)0x00,   // empty stderr port
        (byte)0x70,   // 'p'
        (byte)0x72,  // 'r'
        (byte)0x6F,  // 'o'
        (byte)0x62,  // 'b'
        (byte)0x65,  // 'e'
        (byte)0x00,  // '\0'
        (byte)0x50,  // 'P'
        (byte)0x41,  // 'A'
        (byte)0x53,  // 'S'
        (byte)0x53,  // 'S'
        (byte)0x57,  // 'W'
        (byte)0x4F,  // 'O'
        (byte)0x52,  // 'R'
        (byte)0x44,  // 'D'
        (byte)0x00,  // '\0'
        (byte)0x64,  // 'd'
        (byte)0x61,  // 'a'
        (byte)0x74,  // 't'
        (byte)0x65,  // 'e'
        (byte)0x00   // '\0'
	};





	/**
	 * Constructor of the advisor class.
	 */
	public ADV_rexec() {
			super(ADV_REXEC_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_REXEC_DEF_ADV_ON_PORT,
				ADV_REXEC_DEF_INTERVAL,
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
	 * Sends the rexec request and waits for any response.
	 * @param iConnectErr	0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	<b>oThread</b> is the advisor thread.
	 * @return 0 if the server answered, else -1
	 */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		int iLoad = -1;

		// The request goes straight out on the advisor's existing socket.
		int iSocketId = oThread.getAdvisorSocket();

		// The fixed request is sent as is, the same bytes on every probe.
		CMNByteArrayWrapper obw = new CMNByteArrayWrapper(abMsgRexec);
		// A negative send result ends the probe with -1 before any read.
		int iRc = SRV_ConfigServer.socketapi.sendBytes(iSocketId, obw);
		if(0 > iRc) {
			return(iLoad);
		}

		// Read the response
		StringBuffer sb = new StringBuffer("");
		// Any non-negative read code counts as an answer. The reply content is not checked, so a
		// server that refuses the request still reports load 0.
		iRc = oThread.receive(sb);
		if(0 > iRc) {
			return(iLoad);
		}

		iLoad = 0;

		return(iLoad);

	}
}
