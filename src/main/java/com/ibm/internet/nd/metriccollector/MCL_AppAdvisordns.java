package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * <p>
 * Title: MCL_AppAdvisordns
 * </p>
 * <p>
 * Description: Checks that a DNS server answers a request.
 * </p>
 */

public class MCL_AppAdvisordns extends MCL_AppAdvisor implements ADV_Interface
{
	// ===Const===
	public static final String MCL_ADV_DNS_NAME = "dns";

	public static final byte[] abGenericDnsReq =
	{ (byte) 0x00, (byte) 0x26, (byte) 0x6C, (byte) 0x57, (byte) 0x01,
			(byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01,
			(byte) 0x34, (byte) 0x01, (byte) 0x33, (byte) 0x01, (byte) 0x32,
			(byte) 0x01, (byte) 0x31, (byte) 0x07, (byte) 0x69, (byte) 0x6E,
			(byte) 0x2D, (byte) 0x61, (byte) 0x64, (byte) 0x64, (byte) 0x72,
			(byte) 0x04, (byte) 0x61, (byte) 0x72, (byte) 0x70, (byte) 0x61,
			(byte) 0x00, (byte) 0x00, (byte) 0x0C, (byte) 0x00, (byte) 0x01 };

	public MCL_AppAdvisordns()
	{
		super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);
		_sMCL_Name = MCL_ADV_DNS_NAME;
	}

	public void ADV_AdvisorInitialize()
	{
	}

	protected int getSleepFudgeFactor()
	{
		return 18;
	}

	/*
	 * Function: getLoad
	 * 
	 * Description: Sends a request and then waits for a response from the DNS
	 * server. If no response, then returns with -1
	 * 
	 * Returns: -1 if the server is dead and any other value indicates the server
	 * is alive.
	 */
	public int getLoad(int iTargetConnTimeoutDef)
	{
		if (logLevel(5))
		{
			log("MCL_AppAdvisordns.getLoad(" + iTargetConnTimeoutDef + ").\n");
		} // end if

		int iRc = 0;
		int iLoad = -1;

		int iSocket = super.getCurrentSocket();

		CMNByteArrayWrapper oDnsRequest = new CMNByteArrayWrapper(
				abGenericDnsReq);

		iRc = SRV_ConfigServer.socketapi.sendBytes(iSocket, oDnsRequest);

		if (iRc >= 0)
		{
			iRc = super.receive(new StringBuffer(""));
			if (iRc >= 0)
			{
				iLoad = 0;
			} // if a response has been received
		} // if the request has been sent

		if (logLevel(5))
		{
			log("MCL_AppAdvisordns.getLoad() returning load of " + iLoad
					+ ".\n");
		} // end if

		return iLoad;
	} // getLoad

	public String toString()
	{
		return "MCL_AppAdvisordns\n";
	} // toString
} // MCL_AppAdvisordns
