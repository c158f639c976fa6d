package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.common.CMN_Ping;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Date;
import java.util.Enumeration;

/**
 * Class that reports reachability information for the Load Balancer.
 */
public class ADV_reach extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface, CMN_Interface
{


	/**
	 * The object used to ping targets
	 * */
	private CMN_Ping _oPing;

	/** Indicates whether or not the reachability advisor should not advise */
	private boolean _bSuspend = false;


	/**
	 * Constructor of the advisor class.
	 */
	public ADV_reach() {
		super("Reach",
			ADV_AdvisorVersionInterface.VERSION,
			1,
			7,
			"",
			false);
		setAdvisor(this);
	}


	/**
	 * The initialization method of the advisor.
	 * Sets up the ping object; marks the advisor uninitialized if that fails.
	 */
	public void ADV_AdvisorInitialize() {
		_oPing = new CMN_Ping(getLog());
		// A non-zero return marks the advisor uninitialized, and report() then shows it as not
		// running.
		int iRc = _oPing.initialize();
		if (0 != iRc) {
			setUnInitialized();
			return;
		}
	}


	/**
	 * Run the report method.
	 * @return	<b>RMI_ResponseVector</b> contains the report.
	 */
	public RMI_ResponseVector report() {
		RMI_ResponseVector v = new RMI_ResponseVector();
		if(getInitialized()) {
			v.addInfo("ADV_REACH_RUNNING");
		} else {
			v.addInfo("ADV_REACH_NOT_RUNNING");
		}
		return(v);
	}


	/** @return <b>boolean</b> whether or not the advisor is suspended. */
	public boolean getSuspend()		{ return _bSuspend; }


	/**
	 * Sets whether or not the advisor should advise.
	 * @param bSuspend set to <b>true</b> to suspend the advisor, else <b>false</b>.
	 */
	public void setSuspend(boolean bSuspend) {
		// Logging and the reset happen only on an actual change, so repeating the same setting
		// does nothing.
		if (_bSuspend != bSuspend) {
			LOGMSG(0, "RCH: ", "Changing suspend mode to " + bSuspend + "." + "\n");
			if (true == bSuspend) {
				// Next time we resume, we need to resume fresh.
				SRV_ConfigServer.TheHostTable.resetReachability();
			}
		}
		_bSuspend = bSuspend;
	}


	/**
	 * Sends ping packets and collects responses for all of the targets in the
	 * HA List.
	 */
	public void adviseReachTargets() {

		if (!SRV_ConfigServer.modeKND()) {
			return;
		}

		if (3 <= getLogLevel()) {
			LOGMSG(3, "RCH: ", "Advising on ReachTarget addresses." + "\n");
		}

		int iRc;
		SRVHaInfo oHaInfo = new SRVHaInfo();

		// Get information from the kernel on what to do next
		oHaInfo.haFsmAddress = -1;
		iRc = SRV_ConfigServer.api.getHAInfo(oHaInfo);
		if (0 != iRc) {
			LOGMSG(0, "RCH: ",
					"Error from getHAInfo().  iRc = " + iRc + "\n");
			return;
		}
		if (5 <= getLogLevel()) {
			LOGMSG(5, "RCH: ",
					"HA Info from Kernel:" + "\n" +
					oHaInfo.logString() + "\n");
		}

		// Make sure we have a state and something in the reach table
		if (SRVHaInfo.HA_STATE_NONE != oHaInfo.haState && 0 < oHaInfo.haReachCount) {

				// Send the ping
				int iGotResp = 0;
				int iIndex = 0, iType = 0, iAddress = 0, iStatus = 0;
				// haType, haAddress and haAddress_status are parallel arrays read up to
				// haReachCount entries.
				for (iIndex = 0; iIndex < oHaInfo.haReachCount; iIndex++) {

					iType = oHaInfo.haType[iIndex];
					iAddress = oHaInfo.haAddress[iIndex];
					iStatus = oHaInfo.haAddress_status[iIndex];

					// Only type 0 targets are pinged; any other type is logged again on every
					// cycle.
					if (0 != iType) {
						LOGMSG(0, "RCH: ",
								"Error: Advisor does not support type of target." + "\n" +
								"Address ....................... " + new CMN_IpAddr(iAddress).toString() + "\n" +
								"Type of target ................ " + iType + "\n");
					} else {
						int iPingType;
						// The ping type follows the last status the kernel holds. adviseHostTable
						// applies the same rule to its rows.
						if (1 == iStatus) {
							iPingType = 6;
						} else {
							iPingType = 3;
						}
						iGotResp = _oPing.talkToTarget(iAddress, iPingType);
						// A result of 3 marks the advisor uninitialized and is then treated as no
						// response.
						if (3 == iGotResp) {
							setUnInitialized();
							iGotResp = 0;
						}
						if (1 == iGotResp) {
							// The kernel is told only on a change. A reply moves status 0 or 2 to
							// 1, and no reply moves 0 or 1 to 2. The address is passed through
							// htonl for the kernel only; pinging and logging use it as stored.
							if ((0 == iStatus) || (2 == iStatus)) {
								SRV_ConfigServer.api.chgReach(CMN_Utilities.htonl(iAddress), 1, iType);
								if (3 <= getLogLevel()) {
									LOGMSG(3, "RCH: ",
											"Change in target status reported to Kernel." + "\n" +
											"Address ....................... " + new CMN_IpAddr(iAddress).toString() + "\n" +
											"Type of target ................ " + iType + "\n" +
											"Former Status ................. " + iStatus + "\n" +
											"Present Status ................ " + 1 + "\n");
								}
							}
						} else {
							if ((1 == iStatus) || (0 == iStatus)) {
								SRV_ConfigServer.api.chgReach(CMN_Utilities.htonl(iAddress), 2, iType);
								if (3 <= getLogLevel()) {
									LOGMSG(3, "RCH: ",
											"Change in target status reported to Kernel." + "\n" +
											"Address ....................... " + new CMN_IpAddr(iAddress).toString() + "\n" +
											"Type of target ................ " + iType + "\n" +
											"Former Status ................. " + iStatus + "\n" +
											"Present Status ................ " + 2 + "\n");
								}
							}
						}
					}
				}
		} else
				if (5 <= getLogLevel()) {
					LOGMSG(5, "RCH: ",
							"No HA targets to ping." + "\n");
				}

	}


	/**
	 * Sends ping packets and collects responses for all of the targets in the
	 * Host Table.
	 */
	public void adviseHostTable() {

		if (3 <= getLogLevel()) {
			LOGMSG(3, "RCH: ", "Advising on HostTable addresses." + "\n");
		}

		// Ping here.
		Enumeration<MGR_HostTE> e = SRV_ConfigServer.TheHostTable._ht.elements();
		MGR_HostTE te = null;
		int iGotResp;
        int iAddress;
		// A stop signal ends the scan part way through the table.
		while(e.hasMoreElements() && (false == getStopSignal())) {
			te = e.nextElement();
			iAddress = te.getIpAddr().valueOf();

			// If this Load Balancer is a standby, then we should not ping from it.
			// Mark all of the HostTable rows as reachable and move on.
			if ((0 == SRV_ConfigServer.iModality) && SRV_ConfigServer.HaMonitor.isSingleFsmStandby())
			{
				// A standby does not ping and marks every row reachable.
				te.setReachable(1, 86400);
				continue;
			}

			// If the system property LB_ADV_NO_PING is set, skip the ping.
			if (null != System.getProperty("LB_ADV_NO_PING")) {
				// The property only has to exist, whatever its value. Each row then records 0, the
				// same value as a target that did not answer.
				iGotResp = 0;
			} else {
				int iPingType;
				if (MGR_HostTE.REACH_REACHABLE == te.getReachable()) {
					iPingType = 6;
				} else {
					iPingType = 3;
				}
				iGotResp = _oPing.talkToTarget(iAddress, iPingType);
			}
			if (3 == iGotResp) {
				// Our initialization must have failed.  Terminate thread.
				setUnInitialized();
				iGotResp = 0;
				// Shutdown should take care of the rest.
			}
			te.setReachable(iGotResp, 86400);
			if (3 <= getLogLevel()) {
				LOGMSG(3, "RCH: ",
						"Recorded reach status in HostTable:" + "\n" +
						"Address ....................... " + new CMN_IpAddr(iAddress).toString() + "\n" +
						"iGotResp ...................... " + iGotResp + ", " + te.getReachableString(iGotResp) + "\n");
			}
		}
	}


	/**
	 * Used to advise on this advisor's requests.
	 *
	 * @exception java.lang.InterruptedException if advisor thread is interrupted
	 */
	void advise() throws java.lang.InterruptedException
	{
		Date wakeUpTime;
		Date now;

		// Main loop
		while (false == getStopSignal()) {

			if (3 <= getLogLevel()) {
				LOGMSG(3, "RCH: ", "Starting a new advise cycle." + "\n");
			}

			if (false == _bSuspend) {


					// Advise on kernel's reachability table
					if (SRV_ConfigServer.modeKND()) {
						adviseReachTargets();
					}

					// Advise on addresses in the host table.
					try {
						// The null pointer exception is swallowed so the loop goes on to the next
						// cycle.
						adviseHostTable();
					} catch(NullPointerException e) {
						// This can happen at resume time.  Don't need to worry about it.
					}

				}

			// Set up to sleep for the remainder of the time interval.
			now = new Date();
			// The interval is in seconds. For example, 7 gives a wake-up time 7000 ms ahead.
			wakeUpTime = new Date(now.getTime() + (getInterval() * 1000));
			while((false == getStopSignal()) && (now.before(wakeUpTime))) {

				// Sleeping in steps of about one second lets a stop signal end the wait early. The
				// last step can overrun the interval by up to about a second.
				sleep(1001L);

				now = new Date();
			}
		}
	}


	/**
	 * Thread entry point.
	 */
    public void run() {

		try {
			// The finally block runs on normal end, interruption or any runtime exception. It
			// stops pinging, drops the sockets, removes this advisor from the table and resets all
			// reachability.
			advise();
		} catch(InterruptedException e) {
			LOGMSG(0, "RCH: ", "Advisor sleep interrupted." + "\n");
			return;
		} finally		{
			// Kill the sockets
			_oPing.finish();
			killSocketThreads();
			SRV_ConfigServer.TheAdvisorTable.removeAdvisor(getAdvisorName(), "*:0", true, true);
			LOGMSG(0, "RCH: ", "Advisor destroyed." + "\n");
			getLog().close();
			setUnInitialized();
			SRV_ConfigServer.TheHostTable.resetReachability();
		}
    }


	/**
	 * The advisor doesn't use this method so do nothing.
	 */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {
		// Reachability is advised from run(), so the per-server load is always 0.
		return(0);
	}
}
