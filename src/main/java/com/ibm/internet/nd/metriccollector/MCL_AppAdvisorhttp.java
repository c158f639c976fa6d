package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;

/***************************************************************/
/** A specific advisor for Load balancing HTTP servers.	      */
/***************************************************************/
public class MCL_AppAdvisorhttp
	extends MCL_AppAdvisor	/* provides BaseAdvisor stuff      */
	implements ADV_Interface /* interface for all ipc Advisors */
{
    // MCL_ADV_HTTP_NAME
    // -----------------
    // This String is the IBM load balancer name of this advisor.
    // The default is "http".
    static final public String MCL_ADV_HTTP_NAME   = "http";

    // MCL_ADV_IPC_HEAD
    // ----------------
    // This String is the built in HTTP Head for the "http" Advisor.
    static final String MCL_ADV_IPC_HEAD =
	"HEAD / HTTP/1.0\r\nAccept: */*\r\n" +
	"User-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n";

    // MCL_ADV_IPC_HEAD_END
    // --------------------
    // This String has the additional CR LF and headers which must be
    // appended to a Head specified by the user.
    static final String MCL_ADV_IPC_HEAD_END =
	"\r\nAccept: */*\r\n" +
	"User-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n\r\n";

    //==================== constructor ====================//
    public MCL_AppAdvisorhttp()
    {
	super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST",
	      false /* low level */);
	_sMCL_Name = MCL_ADV_HTTP_NAME;

    }//ctor

    //===================== ADV_AdvisorInitialize =====================//
    //
    // ADV_AdvisorInitialize()
    // -----------------------
    public void ADV_AdvisorInitialize()
    {
        // nothing to initialize
    }//ADV_AdvisorInitialize


    //==================== requestAndResponseStrIsApplicable ====================//

    // requestAndResponseStrIsApplicable
    // ---------------------------------
    // Returns a boolean value, true if the mechanism being implemented uses
    // and needs the Request and Response information, false if not.
    public boolean requestAndResponseStrIsApplicable()
    {
	return true;
    }//requestAndResponseStrIsApplicable

    //==================== getSleepFudgeFactor ====================//

    // getSleepFudgeFactor
    // -------------------
    // Returns the sleep fudge factor for this advisor.
    // Default value: 17
    protected int getSleepFudgeFactor() {
	return 17;
    }//getSleepFudgeFactor

    //======================== getKeyFor ========================//

    //  getKeyFor
    //  ---------
    protected String getKeyFor(CSL_TargetSet inputTargetSet,
				      CSL_Target inputTarget) {
	// Targets on the same address and port get separate keys when their request or response
	// strings differ.
	return inputTarget.getIpAddrPort() + ":" +
	    inputTargetSet.getMetric(MCL_ADV_HTTP_NAME).
	    getRequestString() + ":" +
	    inputTargetSet.getMetric(MCL_ADV_HTTP_NAME).
	    getResponseString();
    }//getKeyFor

    //======================== getLoad ========================//
    //
    // getLoad
    // -------
    // Sends the request and returns 0 if the expected response was
    // received (or none is expected), -1 otherwise.
    public int getLoad(int iTargetConnTimeoutDef) 
    {
	if (this.logLevel(5))
	    this.log("MCL_AppAdvisorhttp.getLoad(" + iTargetConnTimeoutDef + ").\n");

	// getLoad only ever returns 0 or -1. The timeout argument is used only for logging.
	int    load = -1;	


	StringBuffer inputBuff =
	    new StringBuffer(_oTargetSet.getMetric(MCL_ADV_HTTP_NAME).
	    getRequestString());

	String outputStr;
	int newlPos;

	// An empty configured request falls back to the built-in HEAD.
	if (0 < inputBuff.length())
        {
	    // Turn literal "\r\n" escapes in the configured request into CR LF
	    newlPos = inputBuff.toString().indexOf("\\r\\n");
	    while (newlPos != -1)
            {
		// This swaps the four-character escape for the two bytes CR LF. Each pass shortens the
		// buffer by two and rescans it from the start. For example, "HEAD /a\r\nHost: b" becomes a
		// two-line request.
		inputBuff.replace(newlPos, newlPos + 4, "\r\n");
		newlPos = inputBuff.toString().indexOf("\\r\\n");
	    }//while

	    // The configured request is taken as the request line and gets no CR LF of its own. This
	    // suffix ends that line, adds the Accept and User-Agent headers, and closes with a blank
	    // line. A configured request that already ends in CR LF would therefore put a blank line
	    // before those headers.
	    outputStr = inputBuff + MCL_ADV_IPC_HEAD_END;
	    if (logLevel(5))
		this.log("MCL_AppAdvisorhttp.getLoad() sending request: " +
			 outputStr + ".\n");
	}//if
	else
        {
	    outputStr = MCL_ADV_IPC_HEAD;
	    if (logLevel(5))
		this.log("MCL_AppAdvisorhttp.getLoad() sending request: " +
			 outputStr + ".\n");
	}//else

	super.send(outputStr);

	StringBuffer recvBuff = new StringBuffer("");
	// A negative receive result leaves load at -1.
	if (super.receive(recvBuff) >= 0)
        {
	    String sResponse =
		_oTargetSet.getMetric(MCL_ADV_HTTP_NAME).getResponseString();
	    // With no expected response, any successful receive counts as up.
	    if (sResponse.equals(""))
		load = 0;
	    else
	    {
	        // Did I find the response somewhere? (match substr)
		int instanceFound = recvBuff.toString().indexOf(sResponse);

		// The expected response may appear anywhere in the reply, and the match is case-sensitive.
		if (0 <= instanceFound)
		    load = 0;
	    }//else
	}//if

	if (this.logLevel(5))
	    this.log("MCL_AppAdvisorhttp.getLoad() " +
		     "returning load of " + load + ".\n");

	return load;

    }//getLoad

    //======================== toString ========================//
    // toString
    // --------
    public String toString()
    {
	return "MCL_AppAdvisorhttp, _sMCL_Name=" + _sMCL_Name + "\n";
    }//toString

}//MCL_AppAdvisorhttp
