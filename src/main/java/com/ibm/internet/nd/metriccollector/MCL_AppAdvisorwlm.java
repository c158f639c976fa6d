package com.ibm.internet.nd.metriccollector;

/** 
 * This is a wlm advisor.
 */
public class MCL_AppAdvisorwlm extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_WLM_NAME = "wlm";

  /**
   * Constructor
   */
  public MCL_AppAdvisorwlm()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_WLM_NAME;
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
    return 18;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef) 
  {
    if (logLevel(5)) log("MCL_AppAdvisorwlm.getLoad(" + iTargetConnTimeoutDef + ").\n");

    int iLoad = -1;
    String szInput = "SYST\n";
    StringBuffer szOutputBuffer = new StringBuffer("");

    if (super.send(szInput) >= 0)
    {
      if(super.receive(szOutputBuffer) >= 0)
      {
        iLoad = 0;   // successfully created connection
      }
    }

    if (logLevel(5)) log("MCL_AppAdvisorwlm.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorwlm\n";
  }
}
