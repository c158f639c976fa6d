package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.manager.MGR_HostTE;

/**
 * This advisor reports a target as failed (-1) when the target's reachability state marks it unreachable,
 * otherwise it reports a fixed load value.
 */
public class MCL_AppAdvisorping extends MCL_AppAdvisor implements ADV_Interface
{
  public final static String MCL_ADV_PING_NAME = "ping";

  private final static int PING_DEFAULT_VALUE = 10;

  /**
   * Constructor
   */
  public MCL_AppAdvisorping()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_PING_NAME;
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
    return 23;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef) 
  {
    return getLoadValue();
  }

  /**
   * getLoadValue
   * 
   * @return -1 if the target is unreachable, otherwise the default ping value
   */
  protected int getLoadValue()
  {
    if (logLevel(5)) log("getLoadValue() for target " + _oTarget.getTargetId() + ".\n");

    if (_oTarget.getReachability() == MGR_HostTE.REACH_UNREACHABLE)
      return -1;
    else
      return PING_DEFAULT_VALUE;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorping\n";
  }
}
