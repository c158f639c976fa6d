package com.ibm.internet.nd.metriccollector;

/** 
 * This is a Smtp advisor.
 */
public class MCL_AppAdvisorsmtp extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_SMTP_NAME = "smtp";

  static final String ADV_SMTP_QUIT = "quit\r\n";

  /**
   * Constructor
   */
  public MCL_AppAdvisorsmtp()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_SMTP_NAME;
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
    if (logLevel(5)) log("MCL_AppAdvisorsmtp.getLoad(" + iTargetConnTimeoutDef + ").\n");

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

    super.send(ADV_SMTP_QUIT);
    // drain the server's replies to the quit command
    if (-1 != iLoad)
    {
      iRc = super.receive(szOutputBuffer);
    }
    if (-1 != iRc)
    {
      super.receive(szOutputBuffer);
    }

    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorsmtp\n";
  }
}
