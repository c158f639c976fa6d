package com.ibm.internet.nd.metriccollector;

/**
 * <p>
 * Title: MCL_AppAdvisorftp
 * </p>
 * <p>
 * Description: Checks that an FTP server answers a SYST request.
 * </p>
 */

public class MCL_AppAdvisorftp extends MCL_AppAdvisor implements ADV_Interface
{
	// ===Const===
	public static final String MCL_ADV_FTP_NAME = "ftp";

	// == SYST is a short request that LB will send to the FTP server
	static final String ADV_IPC_SYST = "SYST\n";

	public MCL_AppAdvisorftp()
	{
		super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);
		_sMCL_Name = MCL_ADV_FTP_NAME;
	}

	public void ADV_AdvisorInitialize()
	{
	}

	protected int getSleepFudgeFactor()
	{
		return 18;
	}

	public int getLoad(int iTargetConnTimeoutDef)
	{
		if (logLevel(5))
		{
			log("MCL_AppAdvisorftp.getLoad(" + iTargetConnTimeoutDef + ").\n");
		} // end if

		int iRc = 0;
		int iLoad = -1;

		iRc = super.send(ADV_IPC_SYST);
		if (iRc >= 0)
		{
			iRc = super.receive(new StringBuffer(""));
			if (iRc >= 0)
			{
				iLoad = 0;
			}
		}

		if (logLevel(5))
		{
			log("MCL_AppAdvisorftp.getLoad() returning load of " + iLoad
					+ ".\n");
		} // end if

		return iLoad;
	} // getLoad

	public String toString()
	{
		return "MCL_AppAdvisorftp\n";
	} // toString
} // MCL_AppAdvisorftp
