package com.ibm.internet.nd.advisors;

/**
 * Class that holds the advisor information for the pop3 advisor.
 */
public class ADV_pop3 extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
	/**
	 * The name of the Pop3 advisor
	 */
	static final String ADV_POP3_NAME = "Pop3";
	/**
	 * The default port number of the Pop3 advisor
	 */
	static final int ADV_POP3_DEF_ADV_ON_PORT = 110;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_POP3_DEF_INTERVAL = 7;
	/**
	 * The quit command
	 */
    static final String ADV_POP3_QUIT= "quit\r\n";


	/**
	 * The string that precedes the load value in the portion of the server's pop3 greeting that
	 * a proxied advisor (with special external server-side software installed) can use to report
	 * external server load. Thus when an external proxied advisor is required for a cluster port, instead of the normal
	 * pop3 advisor, as part of the server's greeting it should contain this string and a numerical
	 * load value, followed by the closing bracket and the rest of the external agent's greeting, if
	 * so desired.
	 * The +OK part of the server's normal greeting text may precede this string
	 */
	static final String PXY_ADV_LOAD_PREFIX = "load=[";

	/**
	 * Followed by the numerical load value, as the string used to indicate the end of this
	 * load value
	 */
	static final String PXY_ADV_LOAD_SUFFIX = "]";


	/**
	 * Constructor of the advisor class.
	 */
	public ADV_pop3() {
			super(ADV_POP3_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_POP3_DEF_ADV_ON_PORT,
				ADV_POP3_DEF_INTERVAL,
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
     * Reads the server greeting, extracts a proxied load value if one is present,
     * and sends the quit command.
	 * @param iConnectErr     0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	<b>oThread</b> is the advisor thread.
	 * @return -1 if the server did not answer, else the load
     */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		// Stays -1 only when the greeting read fails; any answered greeting gives at least 0.
		int iLoad = -1;
		int iReadCode = 0;

		// receive data from server
		StringBuffer oResponse = new StringBuffer("");
		iReadCode = oThread.receive(oResponse);
		if (iReadCode >= 0) {

			// received a response, report zero load unless the server supplies one
			iLoad = 0;

            // look for proxy agent load
            String sResponse = oResponse.toString();
            // Only the first "load=[" in the greeting is looked at.
            int iPxyLoadIdx = sResponse.indexOf(PXY_ADV_LOAD_PREFIX);
            if (iPxyLoadIdx != -1)
            {
                int iPxyLoadStart = iPxyLoadIdx + PXY_ADV_LOAD_PREFIX.length();
                // The closing bracket is searched after the prefix, so any ']' earlier in the
                // greeting is ignored.
                int iPxyLoadEnd = sResponse.indexOf(PXY_ADV_LOAD_SUFFIX, iPxyLoadStart);
                if (iPxyLoadEnd != -1)
                {
                    // Example: "+OK load=[250] ready" gives "250".
                    String sPxyLoad = sResponse.substring(iPxyLoadStart, iPxyLoadEnd);
                    try {
                        // parseInt rejects surrounding spaces, so "load=[ 5]" throws and the load
                        // stays 0.
                        iLoad = Integer.parseInt(sPxyLoad);
                        // adjust range, as server and DS load rules could differ
                        if (iLoad < 10)
                        {
						    // Clamped to 10..10000. For example, 3 or -1 becomes 10 and 25000
						    // becomes 10000, so an extracted value can never read as 0 or as the
						    // -1 failure code.
						    iLoad = 10;
					    }
						else {
							if (iLoad > 10000)
                            {
								iLoad = 10000;
							}
						}
						LOGMSG(5, "POP3", "Extracted load from server, returning iLoad=" + iLoad + "\n");
					} catch (NumberFormatException e){
						LOGMSG(5, "POP3", "Invalidly formatted load value, returning iLoad=" + iLoad + "\n");
                    }
                }
            }
		}

		// quit server
		oThread.send(ADV_POP3_QUIT);

		// quit response
		if(-1 != iLoad)
			iReadCode = oThread.receive(oResponse);
		// These reads only drain the replies to quit; their results never change the load.
		if(-1 != iReadCode)
			oThread.receive(oResponse);
		return(iLoad);
	}
}
