package com.ibm.internet.nd.advisors;

/**
 * Class that holds the advisor information for the smtp advisor.
 */
public class ADV_smtp extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Smtp advisor
	 */
	static final String ADV_SMTP_NAME = "Smtp";
	/**
	 * The default port number of the Smtp advisor
	 */
	static final int ADV_SMTP_DEF_ADV_ON_PORT = 25;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_SMTP_DEF_INTERVAL = 7;

	/**
	 * The quit command
	 */
	static final String ADV_SMTP_QUIT= "quit\r\n";


	/**
	 * Constructor of the advisor class.
	 */
	public ADV_smtp() {
			super(ADV_SMTP_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_SMTP_DEF_ADV_ON_PORT,
				ADV_SMTP_DEF_INTERVAL,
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
     * Reads the server greeting and sends the quit command.
	 * @param iConnectErr     0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	<b>oThread</b> is the advisor thread.
	 * @exception Throws no exceptions.
	 * @return 0 if the server answered, else -1
     */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		int iLoad = -1;

		// receive from server
		StringBuffer oResponse = new StringBuffer("");
		// Any non-negative read code counts as an answer; the greeting text is not checked.
		int iReadCode = oThread.receive(oResponse);
		if(iReadCode >= 0) {
			iLoad = 0;
		}

		// quit server
		oThread.send(ADV_SMTP_QUIT);

		// The reply to quit is never read, and the send result does not affect the load.
		return(iLoad);
	}
}
