package com.ibm.internet.nd.advisors;

/**
 * Class that holds the advisor information for the ping advisor.
 */
public class ADV_ping extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Ping advisor
	 */
	static final String ADV_PING_NAME = "Ping";
	/**
	 * The default port number of the Ping advisor
	 */
	static final int ADV_PING_DEF_ADV_ON_PORT = 12345;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_PING_DEF_INTERVAL = 7;

	/**
	 * Constructor of the advisor class.
	 */
	public ADV_ping() {
			super(ADV_PING_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_PING_DEF_ADV_ON_PORT,
				ADV_PING_DEF_INTERVAL,
				"",
				false);
			setAdvisor(this);
	}
	
	/**
	 * Method that does the actual work of advising.
	 * This advisor does no work and always reports a load of zero.
	 * @param iConnectErr   0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	   Advisor thread object.
	 * @return the load metric, always 0
	 */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {
		// No connection is made here, so every server this advisor covers is always reported with
		// load 0.
		int iLoad = 0;

		// do nothing

		return(iLoad);
	}
}
