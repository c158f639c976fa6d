package com.ibm.internet.nd.metriccollector;

/** 
 * This is a nntp advisor.
 */
public class MCL_AppAdvisornntp extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_NNTP_NAME = "nntp";

  static final String ADV_NNTP_QUIT = "quit\r\n";

  /**
   * Constructor
   */
  public MCL_AppAdvisornntp()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_NNTP_NAME;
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
    return 13;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef) 
  {
    if (logLevel(5)) log("MCL_AppAdvisornntp.getLoad(" + iTargetConnTimeoutDef + ").\n");

    boolean bConnected = false;
    int iLoad = -1;
    int iRc = 0;
    StringBuffer szOutputBuffer = new StringBuffer("");

    iRc = super.receive(szOutputBuffer);
    bConnected = (iRc >= 0);
    if (bConnected)
    {
      iLoad = 0;
    }

    super.send(ADV_NNTP_QUIT);
    // drain the server's replies to the quit command
    if (-1 != iLoad)
    {
      iRc = super.receive(szOutputBuffer);
    }
    if (-1 != iRc)
    {
      super.receive(szOutputBuffer);
    }

    if (logLevel(5)) log("MCL_AppAdvisornntp.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisornntp\n";
  }
}
