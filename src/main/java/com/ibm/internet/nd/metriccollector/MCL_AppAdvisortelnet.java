package com.ibm.internet.nd.metriccollector;

/** 
 * This is a telnet advisor.
 */
public class MCL_AppAdvisortelnet extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_TELNET_NAME = "telnet";

  final static long ADV_TELNET_SOCK_OPEN_TIMEOUT_MS = 1000L;

  /**
   * Constructor
   */
  public MCL_AppAdvisortelnet()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_TELNET_NAME;
  } 


  /**
   * ADV_AdvisorInitialize
   * nothing to initialize for this advisor
   */
  public void ADV_AdvisorInitialize()
  {
  } 

  /**
   * Get fudge factor to use when calculating sleep interval
   */
  protected int getSleepFudgeFactor()
  {
    return 16;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef) 
  {
    if (logLevel(5)) log("MCL_AppAdvisortelnet.getLoad(" + iTargetConnTimeoutDef + ").\n");

    boolean bConnected = false;
    int iLoad = -1;
    StringBuffer szOutputBuffer = new StringBuffer("");

    bConnected = (super.receive(szOutputBuffer) >= 0);
    if (bConnected)
    {
      // successfully created connection
      iLoad = 0;
    }

    if (logLevel(5)) log("MCL_AppAdvisortelnet.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisortelnet\n";
  }
}
