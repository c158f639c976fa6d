package com.ibm.internet.nd.advisors;

/**
 * Class that holds the advisor information for the nntp advisor.
 */
public class ADV_nntp extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Nntp advisor
	 */
	static final String ADV_NNTP_NAME = "Nntp";
	/**
	 * The default port number of the Nntp advisor
	 */
	static final int ADV_NNTP_DEF_ADV_ON_PORT = 119;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_NNTP_DEF_INTERVAL = 7;

	/**
	 * The QUIT command to signal shutdown
	 */
 	static final String ADV_NNTP_QUIT= "quit\r\n";


	/**
	 * Constructor of the advisor class.
	 */
	public ADV_nntp() {
		super(ADV_NNTP_NAME,
			ADV_AdvisorVersionInterface.VERSION,
			ADV_NNTP_DEF_ADV_ON_PORT,
			ADV_NNTP_DEF_INTERVAL,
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
    * Do the actual work of testing with the server.
    * Reads the server greeting and sends the quit command.
	* @param iConnectErr    0 if a connect error did not occur, -1 otherwise.
	* @param oThread	    <b>oThread</b> is the advisor Thread object.
	* @return 0 if the server answered, else -1
	*/
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		int iLoad = -1;
		int iReadCode = 0;

		// receive data from server
		StringBuffer oResponse = new StringBuffer("");
		// Any non-negative read code counts as an answer; the greeting text itself is not checked.
		iReadCode = oThread.receive(oResponse);
		if (iReadCode >= 0) {
			iLoad = 0;
		}

		// quit server
		oThread.send(ADV_NNTP_QUIT);

		// quit response
		if(-1 != iLoad)
			iReadCode = oThread.receive(oResponse);
		// These reads only drain the replies to quit; their results never change the load.
		if(-1 != iReadCode)
			oThread.receive(oResponse);
		return(iLoad);
	}
}
