package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * <p>
 * Title: MCL_AppAdvisorcachingproxy
 * </p>
 * <p>
 * Description: Calculates load information specifically for Caching Proxy.
 * </p>
 */

public class MCL_AppAdvisorcachingproxy extends MCL_AppAdvisor implements
		ADV_Interface
{
	// ===Const===
	public static final String MCL_ADV_CACHINGPROXY_NAME = "cachingproxy";

	public MCL_AppAdvisorcachingproxy()
	{
		super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);
		_sMCL_Name = MCL_ADV_CACHINGPROXY_NAME;
	}

	public void ADV_AdvisorInitialize()
	{
	}

	protected int getSleepFudgeFactor()
	{
		return 14;
	}

	public int getLoad(int iTargetConnTimeoutDef)
	{
		if (logLevel(5))
		{
			log("MCL_AppAdvisorcachingproxy.getLoad(" + iTargetConnTimeoutDef + ").\n");
		} // end if

		int iPort = 0;
		int iLoad = -1;
		int timeToConnect = 1;
		int timeToWait = 1;
		int iCPReloadingCache = 0;
		int iCPGarbageCollection = 0;
		int iCPCurrentThreads = 0;

		String sNdadvisorRequest = "GET /ndadvisor HTTP/1.1\r\n" + "Host:"
				+ this.getCurrentAddress() + "\r\n"
				+ "Accept: */*\r\n"
				+ "User-Agent: IBM_Load_Balancer_CP_Advisor\r\n\r\n";

		if (logLevel(5))
		{
			log("MCL_AppAdvisorcachingproxy: Sent request from getLoad function.\n");
		} // end if

		int iRc = super.send(sNdadvisorRequest);

		if (logLevel(5))
		{
			log("MCL_AppAdvisorcachingproxy: Result of send, iRc=" + iRc + "\n");
		} // end if

		if (iRc >= 0)
		{
			StringBuffer sbCPData = new StringBuffer("");
			iRc = super.receive(sbCPData);
			if (logLevel(5))
			{
				log("MCL_AppAdvisorcachingproxy: Result of receive, iRc=" + iRc
						+ "\n");
			}

			if (iRc >= 0)
			{
				// Will look for line containing CP-LB-1
				BufferedReader br = new BufferedReader(new StringReader(sbCPData
						.toString()));
				String sCPData = "";
				try
				{
					sCPData = br.readLine();
					while ((null != sCPData)
							&& (-1 == sCPData.indexOf("CP-LB-1")))
					{
						sCPData = br.readLine();
					}
					if (logLevel(5))
					{
						log("MCL_AppAdvisorcachingproxy: sCPData is: <"
								+ sCPData + ">" + "\n");
					} // end if
				}

				catch (IOException e)
				{

				}

				if (logLevel(5))
				{
					log("MCL_AppAdvisorcachingproxy: Prepare to analyze results\n");
				} // end if
				if (null != sCPData)
				{
					if ((-1 != sCPData.indexOf("CP-LB-1")))
					{
						if (logLevel(5))
						{
							log("MCL_AppAdvisorcachingproxy: Data available for parsing\n");
						} // end if
						StringTokenizer st = new StringTokenizer(sCPData, "/ ");
						if (logLevel(5))
						{
							log("MCL_AppAdvisorcachingproxy: Tokens from CP: "
									+ st.countTokens() + "\n");
						} // end if
						if (5 <= st.countTokens())
						{
							String sCPid = st.nextToken();
							if (logLevel(5))
							{
								log("MCL_AppAdvisorcachingproxy: Token1="
										+ sCPid);
							} // end if
							if (sCPid.equals("CP-LB-1"))
							{
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: Got back expected string from DCP.\n");
								} // end if
								iCPReloadingCache = CMN_Utilities
										.StringToInt(st.nextToken());
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: iCPReloadingCache="
											+ iCPReloadingCache + "\n");
								} // end if
								iCPGarbageCollection = CMN_Utilities
										.StringToInt(st.nextToken());
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: iCPGarbageCollection="
											+ iCPGarbageCollection + "\n");
								} // end if
								iCPCurrentThreads = CMN_Utilities
										.StringToInt(st.nextToken());
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: iCPCurrentThreads="
											+ iCPCurrentThreads + "\n");
								} // end if
								int iCPMaxThreads = CMN_Utilities
										.StringToInt(st.nextToken());
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: iCPMaxThreads="
											+ iCPMaxThreads + "\n");
								} // end if
								// Sanity Checks on values
								// Reloading and Garbage collection must be 0 or
								// 1
								// CurrentThreads must be <= MaxThreads

								if ((0 != iCPReloadingCache)
										&& (1 != iCPReloadingCache))
								{
									return -1;
								}
								if ((0 != iCPGarbageCollection)
										&& (1 != iCPGarbageCollection))
								{
									return -1;
								}
								if (iCPCurrentThreads > iCPMaxThreads)
								{
									return -1;
								}
								if ((0 > iCPCurrentThreads)
										|| (0 >= iCPMaxThreads))
								{
									return -1;
								}

								// Add weight if reloading the cache
								// or doing garbage collection
								int iCPWeightedThreads = iCPCurrentThreads;
								if (1 == iCPReloadingCache)
								{
									if (logLevel(5))
									{
										log("MCL_AppAdvisorcachingproxy: Reloading cache.\n");
									} // end if
									// Add a fifth of the max threads
									// to weightedthreads
									iCPWeightedThreads = iCPWeightedThreads
											+ (iCPMaxThreads / 5);
								}
								if (1 == iCPGarbageCollection)
								{
									if (logLevel(5))
									{
										log("MCL_AppAdvisorcachingproxy: Doing garbage collection.\n");
									} // end if
									// Add a fifth of the max threads
									// to weightedthreads
									iCPWeightedThreads = iCPWeightedThreads
											+ (iCPMaxThreads / 5);
								}

								if (iCPWeightedThreads > iCPMaxThreads)
								{
									if (logLevel(5))
									{
										log("MCL_AppAdvisorcachingproxy: Setting iLoad to 1000\n");
									} // end if
									iLoad = 1000;
								}
								else
								{
									iLoad = (iCPCurrentThreads * 1000)
											/ iCPMaxThreads;
									if (iLoad < 10)
									{
										iLoad = 10;
									} // end if
									if (logLevel(5))
									{
										log("MCL_AppAdvisorcachingproxy: iLoad calculated: "
												+ iLoad + "\n");
									} // end if
								}
							}
							else
							{
								if (logLevel(5))
								{
									log("MCL_AppAdvisorcachingproxy: Did not get back expected string from DCP so am setting load to -1.\n");
								} // end if

								// Caching Proxy does not return an expected
								// string, use a load of -1
								iLoad = -1;
							}
						} // end if
					} // end if
				} // end if
			} // end if
		} // end if

		if (logLevel(5))
		{
			log("MCL_AppAdvisorcachingproxy.getLoad() returning load of "
					+ iLoad + ".\n");
		} // end if

		return iLoad;
	} // getLoad

	public String toString()
	{
		return "MCL_AppAdvisorcachingproxy\n";
	} // toString

} // CachingProxy Advisor
