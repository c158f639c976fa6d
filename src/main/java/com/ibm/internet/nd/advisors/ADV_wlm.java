package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_PortNum;
import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;

/**
 * Class that implements the TCP WLM Advisor
 */
public class ADV_wlm
    extends ADV_Base
    implements ADV_MethodInterface, ADV_AdvisorVersionInterface, CMN_Interface
{

  /**
   * getLoads returns RC_NO_HOSTS only when the host table is empty. advise then skips normalizing
   * and sending for that cycle.
   */
  public static final int RC_SUCCESS               = 0;
  public static final int RC_ERROR                 = -1;
  public static final int RC_NO_HOSTS              = -2;

  /**
   * Constructor for ADV_wlm object.
   *
   * Sets values for name, on port, and interval.
   */
  public ADV_wlm( )
  {
    super ( "WLM",
            ADV_AdvisorVersionInterface.VERSION,
            10007,
            7,
            "",
            false );                                       // No load version.
    setAdvisor ( this );                                   // Set the advisor method reference.
  }

  /**
   * Called by ADV_Base after the thread is started.
   * Perform any initialization needed before advisor starts up.
   */
  public void ADV_AdvisorInitialize( )
  {
    // This runs once after the thread starts, over the hosts in the table at that moment. Hosts
    // added later do not pass through initialize here.
    initializeAllLoads();
  }

  /**
   * Generates a report from all loads to the monitor.
   * @return a response vector to be sent as a user image
   * response to the monitor.
   */
  public RMI_ResponseVector report()
  {
    // The vector is built and returned to the caller. When advise calls this, the result is not
    // kept.
    RMI_ResponseVector rspv = new RMI_ResponseVector();
    //
    // If we are the backup machine, report that fact and return.
    //
    if (SRV_ConfigServer.iModality == 0
        && SRV_ConfigServer.HaMonitor.isSingleFsmStandby() )
      {
        rspv.addInfo ( "ADV_REPORT_STANDBY" );
        return ( rspv );
      }
    //
    // Report the loads.
    //
    Enumeration<MGR_HostTE> enumHostTE = SRV_ConfigServer.TheHostTable._ht.elements();
    // The header is added only when at least one host exists; an empty table yields the
    // empty-report message instead.
    if ( true == enumHostTE.hasMoreElements() )
      {
        rspv.addInfo ( "ADV_REPORT_HEADER",
                       this.getAdvisorName(),
                       String.valueOf ( -1 ) );
        while ( true == enumHostTE.hasMoreElements() )
          {
            MGR_HostTE hostTE = enumHostTE.nextElement();
            ADV_wlmInfo te = hostTE.getWlmInfo();
            // Hosts not marked valid report -1 rather than iLoadNorm. normalizeLoads may have
            // written iLoadNorm even for those hosts.
            rspv.addInfo ( "ADV_REPORT_ENTRY",
                           "NOT_APPLICABLE",
                           hostTE.getServerID(),
                           ( true == te.bLoadValid
                             ? String.valueOf ( te.iLoadNorm )
                             : String.valueOf ( -1 ) ) );
          }
        rspv.addDebug ( "\n" );
      }
    else
      {
        rspv.addInfo ( "ADV_REPORT_EMPTY" );
      }
    return ( rspv );
  }

  /**
   * Get loads from all the WLM agents
   */
  public int getLoads()
  {
    int iLoad = 0;
    boolean bGotIntVal = false;
    //
    // At this point, it is possible that some hosts have been
    // added or removed via an rmi call.  We don't want to have
    // to LOCK the host table for the duration of this function
    // so instead, we allow for dynamic changes to the host table.
    //
    // Loop on all the hosts in the host table and get their loads.
    // Mark each host's load as valid if we got back an integer from
    // it's agent, invalid otherwise.
    //
    Enumeration<MGR_HostTE> enumHostTE = SRV_ConfigServer.TheHostTable._ht.elements();
    //
    // Make sure there is at least one host in the table.
    //
    if ( false == enumHostTE.hasMoreElements() )
      {
        if ( 3 <= getLogLevel() )
          {
            LOGMSG ( 3,
                     "WLM: ",
                     "No WLM agents to advise upon.\n" );
          }
        return ( RC_NO_HOSTS );
      }

    // The stop signal is checked before each host. If a stop comes mid-table, the remaining hosts
    // keep their previous values, yet RC_SUCCESS is still returned.
    while ( false == getStopSignal()
            && true == enumHostTE.hasMoreElements() )
      {
        MGR_HostTE hostTE = enumHostTE.nextElement();
        ADV_wlmInfo te = hostTE.getWlmInfo();
        String sAgentAddress = hostTE.getServerID();
        // An unreachable host gets no connection, and its entry is cleared as invalid.
        int iAgentReachability = hostTE.getReachable();
        // Each host starts without a load value.
        bGotIntVal = false;
        //
        // Ask this perticular agent for a load.  We mark invalid any
        // hosts that are not reachable.
        //
        if ( MGR_HostTE.REACH_UNREACHABLE != iAgentReachability )
          {
            Socket oAgentSocket = null;
            try
            {
              //
              //  Open socket to the WLM agent.
              //
              Inet4Address oAgentAddress = CMN_AddressTable.getInet4Address ( sAgentAddress );
              if ( 5 <= getLogLevel() )
                {
                  LOGMSG ( 5,
                           "WLM: ",
                           ( "Connecting to WLM agent.\n"
                             + "  Address ..... " + oAgentAddress + "\n"
                             + "  WLM Port .... " + getAdviseOnPort() + "\n"
                             + "  Reachability. " + hostTE.getReachableString(iAgentReachability) + "\n" ) );
                }
              oAgentSocket = new Socket ( oAgentAddress, getAdviseOnPort() );
              // The read timeout is the interval in seconds times 1000; for example, an interval
              // of 7 gives 7000 ms. It is set before readLine, so it bounds the wait for the load
              // line.
              BufferedReader oInput = new BufferedReader ( new InputStreamReader ( oAgentSocket.getInputStream() ) );
              //
              // Make sure we don't wait forever for the load value.
              //
              oAgentSocket.setSoTimeout ( 1000 * getInterval() );
              //
              // Receive the load value from the agent.
              //
              String sAgentLoad = oInput.readLine();
              if ( 5 <= getLogLevel() )
                {
                  LOGMSG ( 5,
                           "WLM: ",
                           "Received load string: >>>" + sAgentLoad + "<<<" );
                }
              //
              // Parse the load value.
              //
              if ( null != sAgentLoad
                   && 0 < sAgentLoad.length() )
                {
                  // Only the first line is read, and it must be a plain integer. Surrounding
                  // spaces or any non-digit text throw NumberFormatException. That exception
                  // reaches the outer catch, which marks the host invalid.
                  iLoad = Integer.parseInt ( sAgentLoad );
                  bGotIntVal = true;
                }
              //
              // Update the WLM Info entry.
              //
              Date dTimeStamp = new Date();
              // A valid host keeps its previous iLoadNorm until normalizeLoads rewrites it.
              if ( true == bGotIntVal )
                {
                  te.iLoadRaw = iLoad;
                  te.dLoadTimestamp = dTimeStamp;
                  te.bLoadValid = true;
                  if ( 5 <= getLogLevel() )
                    {
                      LOGMSG ( 5,
                               "WLM: ",
                               "Received load value: " + te.iLoadRaw + "\n" );
                    }
                }
              else
                {
                  // The same clearing appears in the catch block and the unreachable branch.
                  // report and sendLoadsToManager only look at bLoadValid, so all three must keep
                  // clearing it together.
                  te.iLoadRaw = 0;
                  te.iLoadNorm = 0;
                  te.dLoadTimestamp = null;
                  te.bLoadValid = false;
                  if ( 3 <= getLogLevel() )
                    {
                      LOGMSG ( 3,
                               "WLM: ",
                               ( "Error: received invalid load value >>>" + sAgentLoad + "<<<\n"
                                 + "Marking server not valid.\n" ) );
                    }
                }
            }
            //
            //  Some socket type of problem.
            //
            catch ( Exception e )
            {
              te.iLoadRaw = 0;
              te.iLoadNorm = 0;
              te.dLoadTimestamp = null;
              te.bLoadValid = false;
              if ( 3 <= getLogLevel() )
                {
                  LOGMSG ( 3,
                           "WLM: ",
                           ( "Error with WLM socket:\n" + e + "\n" +
                             "Marking server not valid.\n" ) );
                }
            }
            finally
            {
              //
              // Clean up the socket, after a bad reply or an error too.
              // Don't worry about Exceptions here.
              //
              try
              {
                if ( null != oAgentSocket )
                  {
                    oAgentSocket.close();
                  }
              }
              catch ( Exception e )
              {
                ;
              }
            }
          }
        else
          {
            //
            //  Not reachable.
            //
            te.iLoadRaw = 0;
            te.iLoadNorm = 0;
            te.dLoadTimestamp = null;
            te.bLoadValid = false;
            if ( 3 <= getLogLevel() )
              {
                LOGMSG ( 3,
                         "WLM: ",
                         ( "WLM agent is not reachable (per Reach Advisor).\n"
                           + "Marking server not valid.\n"
                           + "  Address ..... " + sAgentAddress + "\n"
                           + "  WLM Port .... " + getAdviseOnPort() + "\n"
                           + "  Reachability. " + hostTE.getReachableString(iAgentReachability) + "\n" ) );
              }
          }
      }
    //
    // Return.
    //
    return ( RC_SUCCESS );
  }

  /**
   * Normalize the loads by inverting them along the range of valid raw values:
   * the highest raw load gets the lowest raw value, the lowest raw load gets the
   * highest raw value, and any other load becomes (high + low - raw).
   * @return The number of valid hosts found.
   */
  public int normalizeLoads()
  {
    int iValidCount = 0;    // Number of valid host entries.
    // These extreme starting values make the first valid load set both the high and the low.
    int iLoRaw = Integer.MAX_VALUE;
    int iHiRaw = Integer.MIN_VALUE;
    int iHiPlusLoRaw = 0;

    //
    // At this point, it is possible that some hosts have been
    // added or removed via an rmi call.  We don't want to have
    // to LOCK the host table for the duration of this function
    // so instead, we allow for dynamic changes to the host table.
    //
    Enumeration<MGR_HostTE> enumHostTE = SRV_ConfigServer.TheHostTable._ht.elements();
    //
    // Make sure there is at least one host in the table.
    //
    if ( false == enumHostTE.hasMoreElements() )
      {
        if ( 3 <= getLogLevel() )
          {
            LOGMSG ( 3,
                     "WLM: ",
                     "No loads to normalize.\n" );
          }
        return ( iValidCount );
      }
    //
    // Loop on all the hosts in the host table and pick out the hi and lo
    // raw load values.
    //
    while ( false == getStopSignal()
            && true == enumHostTE.hasMoreElements() )
      {
        MGR_HostTE hostTE = enumHostTE.nextElement();
        ADV_wlmInfo te = hostTE.getWlmInfo();
        //
        // Load value is valid only if host is 'marked' valid by
        // the get loads method.
        //
        if ( true == te.bLoadValid )
          {
            iValidCount++;
            if ( te.iLoadRaw > iHiRaw )
              {
                iHiRaw = te.iLoadRaw;
              }
            if ( te.iLoadRaw < iLoRaw )
              {
                iLoRaw = te.iLoadRaw;
              }
          }
      }

    //
    // If valid entries were found, invert the loads.
    //
    if ( 0 < iValidCount )
      {
        if ( 3 <= getLogLevel() )
          {
            LOGMSG ( 3,
                     "WLM: ",
                     ( "Normalizing loads:\n"
                       + "  Number valid loads .... " + iValidCount + "\n"
                       + "  Max raw load value .... " + iHiRaw + "\n"
                       + "  Min raw load value .... " + iLoRaw + "\n" ) );
          }
        // Inverting a raw value r gives hi + lo - r. For example, with hi 80 and lo 20: 80 becomes
        // 20, 20 becomes 80, 30 becomes 70, and 50 stays 50.
        iHiPlusLoRaw = iHiRaw + iLoRaw;
        // This fresh enumeration may see hosts added since the first pass, and it ignores the stop
        // signal. It rewrites every entry, including invalid ones whose raw value was cleared to
        // 0. Callers use iLoadNorm only when bLoadValid is true.
        Enumeration<MGR_HostTE> enumHostTE2 = SRV_ConfigServer.TheHostTable._ht.elements();
        while ( true == enumHostTE2.hasMoreElements() )
          {
            MGR_HostTE hostTE2 = enumHostTE2.nextElement();
            ADV_wlmInfo te2 = hostTE2.getWlmInfo();

            // With a single valid host, hi equals lo, so that host's normalized load is its own
            // raw value.
            if ( te2.iLoadRaw >= iHiRaw )
              {
                te2.iLoadNorm = iLoRaw;
              }
            else if ( te2.iLoadRaw <= iLoRaw )
              {
                te2.iLoadNorm = iHiRaw;
              }
            else
              {
                te2.iLoadNorm = iHiPlusLoRaw - te2.iLoadRaw;
              }
          }
      }
    else
      {
        if ( 3 <= getLogLevel() )
          {
            LOGMSG ( 3,
                     "WLM: ",
                     "No valid loads available for normalizing.\n" );
          }
      }

    // The count is never negative: it is 0 for an empty table or when no host is valid.
    return ( iValidCount );
  }

  /**
   * Send loads to the manager in a metric table
   * @return number of entries sent
   */
  public int sendLoadsToManager()
  {
    int iNumEntries = 0;    // Count number of entries, regardless of valid.
    //
    // At this point, it is possible that some hosts have been
    // added or removed via an rmi call.  We don't want to have
    // to LOCK the host table for the duration of this function
    // so instead, we allow for dynamic changes to the host table.
    //
    Enumeration<MGR_HostTE> enumHostTE = SRV_ConfigServer.TheHostTable._ht.elements();
    //
    // Make sure there is at least one host in the table.
    //
    if ( false == enumHostTE.hasMoreElements() )
      {
        if ( 3 <= getLogLevel() )
          {
            LOGMSG ( 3,
                     "WLM: ",
                     "No loads to report to the Manager.\n" );
          }
        return ( iNumEntries );
      }
    //
    // Create metric table entry in which to hold loads if we have
    // something to hold.
    //
    MGR_MetricTE oMetricTE = new MGR_MetricTE ( new CMN_PortNum ( -1 ) );
    while ( false == getStopSignal()
            && true == enumHostTE.hasMoreElements() )
      {
        // Every host is counted, valid or not; invalid hosts are sent with a load of -1.
        iNumEntries++;
        MGR_HostTE hostTE = enumHostTE.nextElement();
        ADV_wlmInfo te = hostTE.getWlmInfo();
        if ( true == te.bLoadValid )
          {
            oMetricTE.addMetric ( hostTE.getServerID(),
                                  "*",
                                  te.iLoadNorm );
          }
        else
          {
            //
            // Failed to receive a load value from the WLM agent.
            // Report it as -1.
            //
            oMetricTE.addMetric ( hostTE.getServerID(),
                                  "*",
                                  -1 );
          }
      }
    // update is called even when the stop signal cut the loop short, so the entry may list only
    // some of the hosts.
    MGR_Manager.TheMetricTable.update ( oMetricTE );
    if ( 5 <= getLogLevel() )
      {
        LOGMSG ( 5,
                 "WLM: ",
                 "MetricTable has been updated.\n"
                 + oMetricTE );
      }
    else if ( 3 <= getLogLevel() )
      {
        LOGMSG ( 3,
                 "MRH: ",
                 "\n"
                 + "MetricTable has been updated.\n"
                 + "Metric Port ..... -1\n"
                 + "Metrics ......... " + iNumEntries + "\n" );
      }
    return ( iNumEntries );
  }

  /**
   * Initialize all the hosts wlm infos
   */
  public int initializeAllLoads()
  {
    //
    // Loop on all the hosts in the host table and initialize their WLM info.
    //
    Enumeration<MGR_HostTE> enumHostTE = SRV_ConfigServer.TheHostTable._ht.elements();
    while ( true == enumHostTE.hasMoreElements() )
      {
        MGR_HostTE hostTE = enumHostTE.nextElement();
        ADV_wlmInfo te = hostTE.getWlmInfo();
        te.initialize();
      }
    return ( RC_SUCCESS );
  }

  void advise() throws InterruptedException
  {
    if ( 5 <= getLogLevel() )
      {
        LOGMSG ( 5,
                 "WLM: ",
                 "Running.\n" );
      }

    while ( false == getStopSignal() )
      {
        //
        // If we are the backup machine, skip this cycle.
        //
        if (SRV_ConfigServer.iModality == 0
            && SRV_ConfigServer.HaMonitor.isSingleFsmStandby() )
          {
            if (3 <= getLogLevel())
              {
                LOGMSG ( 3,
                         "WLM: ",
                         "Skipping cycle because we are the HA backup machine.\n" );
              }
          }
        else
          {
            //
            // Get the loads, normalize them, and send them.
            //
            if ( RC_SUCCESS == getLoads()
                  && 0 <= normalizeLoads() )
              {
                // normalizeLoads never returns a negative count. The send therefore follows every
                // successful getLoads, and an empty table skips both.
                sendLoadsToManager();
              }
            if ( 5 <= getLogLevel() )
              {
                report();
              }
          }
        //
        // Sleep for the configured interval time.  Take into consideration the possibility
        // that we will get interrupted.  So, instead of sleeping the interval time once, we
        // sleep, ending the sleep on a time reference.
        //
        Date now = new Date();
        // The interval is converted to milliseconds in int arithmetic; an interval of 7 gives 7000
        // ms.
        Date endSleep = new Date ( now.getTime() + ( 1000 * getInterval() ) );
        while ( false == getStopSignal()
                && now.before ( endSleep ) )
          {
            // Sleeping in steps of about a second lets a stop signal end the wait within roughly
            // one second. With an interval of 7, the loop runs about 7 times. An
            // InterruptedException leaves advise and is handled in run.
            sleep ( 1001L );
            now.setTime ( System.currentTimeMillis() );
          }
      }
  }

  /**
   * The main run method for this class
   * called when the advisor thread is started
   */
  public void run()
  {
    try
    {
      advise();
    }
    catch (InterruptedException e)
    {
      if ( 0 <= getLogLevel() )
        {
          LOGMSG ( 0,
                   "WLM: ",
                   "Advisor sleep interrupted.\n" );
        }
    }
    if ( 0 <= getLogLevel() )
      {
        LOGMSG ( 0,
                 "WLM: ",
                 "Advisor destroyed.\n" );
      }
    // This runs after a normal stop and after an interrupted sleep alike.
    setUnInitialized();
  }

  /**
   * Loads are gathered by getLoads instead, so this always returns 0.
   * @param iConnectErr 0 if a connect error did not occur, -1 otherwise.
   * @param thread thread to use
   * @return 0
   */
  public int getLoad( int iConnectErr,
		      ADV_Thread thread )
  {
    // Loads for this advisor come from getLoads inside its own loop. This per-connection hook
    // reports 0 and does nothing else.
    return ( 0 );
  }
}
