package com.ibm.internet.nd.metriccollector;

/** 
 * This is a Pop3 advisor.
 * If an "load=[n]" appears in the POP3 advisor response, then use the value of n as the target's load.
 */
public class MCL_AppAdvisorpop3 extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_POP3_NAME = "pop3";

  static final String ADV_POP3_QUIT = "quit\r\n";

  static final String PXY_ADV_LOAD_PREFIX = "load=[";
  static final String PXY_ADV_LOAD_SUFFIX = "]";

  /**
   * Constructor
   */
  public MCL_AppAdvisorpop3()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_POP3_NAME;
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
    return 22;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef) 
  {
    if (logLevel(5)) log("MCL_AppAdvisorpop3.getLoad(" + iTargetConnTimeoutDef + ").\n");

    boolean bConnected = false;
    int iLoad = -1;
    int iLoadPos = 0;
    int iLoadEnd = 0;
    int iRc = 0;
    int iServerLoad = 0;
    String sRsp = "";
    StringBuffer szOutputBuffer = new StringBuffer("");

    iRc = super.receive(szOutputBuffer);
    bConnected = (iRc >= 0);
    if (bConnected)
    {
      iLoad = 0;

      sRsp = szOutputBuffer.toString();
      iLoadPos = sRsp.indexOf(PXY_ADV_LOAD_PREFIX);
      if (iLoadPos != -1)
      {
        iLoadPos += PXY_ADV_LOAD_PREFIX.length();
        iLoadEnd = sRsp.indexOf(PXY_ADV_LOAD_SUFFIX, iLoadPos);
        if (iLoadEnd != -1)
        {
          String sLoadText = sRsp.substring(iLoadPos, iLoadEnd);
          try
          {
            iServerLoad = Integer.parseInt(sLoadText);  // throws NumberFormatException
            if (iServerLoad < 10)
            {
              iLoad = 10;
            }
            else if (iServerLoad > 10000)
            {
              iLoad = 10000;
            }
            else
            {
              iLoad = iServerLoad;
            }

            if (logLevel(5)) log("MCL_AppAdvisorpop3.getLoad() Extracted load from server, returning iLoad=" + iLoad + ".\n");
          }
          catch (NumberFormatException e)
          {
            if (logLevel(5)) log("MCL_AppAdvisorpop3.getLoad() Invalidly formatted load value, returning iLoad=" + iLoad + ".\n");
            iLoad = iServerLoad;
          }
        }
      }
    }

    super.send(ADV_POP3_QUIT);
    // drain the server's replies to the quit command
    if (-1 != iLoad)
    {
      iRc = super.receive(szOutputBuffer);
    }
    if (-1 != iRc)
    {
      super.receive(szOutputBuffer);
    }

    if (logLevel(5)) log("MCL_AppAdvisorpop3.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /** use the overriding method from java.lang.Object
   * 
   *  @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorpop3\n";
  }
}
