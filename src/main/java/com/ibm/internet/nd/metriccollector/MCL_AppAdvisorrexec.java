package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * This is a Rexec advisor.
 */
public class MCL_AppAdvisorrexec extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_REXEC_NAME = "rexec";

  // rexec request: empty stderr port, user name, password, command, each NUL terminated
  public final static byte abMsgRexec[] = {0x00,0x70,0x72,0x6f,0x62,0x65,0x00,0x50,0x41,0x53,0x53,
                                          0x57,0x4f,0x52,0x44,0x00,0x64,0x61,0x74,0x65,0x00};

  /**
   * Constructor
   */
  public MCL_AppAdvisorrexec()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_REXEC_NAME;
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
    if (logLevel(5)) log("MCL_AppAdvisorrexec.getLoad(" + iTargetConnTimeoutDef + ").\n");

    int iLoad = -1;
    int currSocket = 0;
    StringBuffer szOutputBuffer = new StringBuffer("");
    CMNByteArrayWrapper wrapReq = new CMNByteArrayWrapper(abMsgRexec);

    currSocket = super.getCurrentSocket();
    if (SRV_ConfigServer.socketapi.sendBytes(currSocket, wrapReq) >= 0)
    {
      if (super.receive(szOutputBuffer) >= 0)
      {
        iLoad = 0;   // successfully created connection
      }
    }

    if (logLevel(5)) log("MCL_AppAdvisorrexec.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorrexec\n";
  }
}
