package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * This is a SSL advisor.
 */
public class MCL_AppAdvisorssl extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_SSL_NAME = "ssl";

  public static final byte abClientHello[] = {(byte)0x80,0x1c,0x01,0x03,0x00,0x00,0x03,0x00,
                                            0x00,0x00,0x10,0x00,0x00,0x03,0x1A,(byte)0xFC,
                                            (byte)0xE5,0x20,(byte)0xFD,0x3a,0x3c,0x18,
                                            (byte)0xAB,0x67,(byte)0xB0,0x52,(byte)0xB1,0x1D,0x55,0x44};

  /**
   * Constructor
   */
  public MCL_AppAdvisorssl()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_SSL_NAME;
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
    if (logLevel(5)) log("MCL_AppAdvisorssl.getLoad(" + iTargetConnTimeoutDef + ").\n");

    int iLoad = -1;
    int currSocket = 0;
    StringBuffer szOutputBuffer = new StringBuffer("");
    CMNByteArrayWrapper wrapReq = new CMNByteArrayWrapper(abClientHello);

    currSocket = super.getCurrentSocket();
    if (SRV_ConfigServer.socketapi.sendBytes(currSocket, wrapReq) >= 0)
    {
      if (super.receive(szOutputBuffer) >= 0)
      {
        iLoad = 0;   // successfully created connection
      }
    }

    if (logLevel(5)) log("MCL_AppAdvisorssl.getLoad() returning load of " + iLoad + ".\n");
    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorssl\n";
  }
}
