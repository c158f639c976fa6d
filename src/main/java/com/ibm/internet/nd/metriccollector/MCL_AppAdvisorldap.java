package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/** 
 * Send an LDAP bind request to the server, with simple authentication
 */
public class MCL_AppAdvisorldap extends MCL_AppAdvisor implements ADV_Interface
{
  final static public String MCL_ADV_LDAP_NAME = "ldap";

  final static int ADV_LDAP_DEF_ADV_ON_PORT = 389;
  final static int ADV_LDAP_DEF_INTERVAL = 30;

  private static final byte bBindRequest[] =
  {
    0x30,0x29,                              // LDAP message header: message length 41
    (byte) 0x02,0x01,0x01,                  // message number: 1
    0x60,0x07,                              // message type: BindRequest (0x60 == 96)
    (byte) 0x02,0x01,0x03,                  // version: 3
    0x04,0x00,                              // bind DN: (not set)
    (byte) 0x80,0x00,                       // authentication type: SimpleAuthentication (0x80)
    (byte) 0x0A,0x1B,0x30,(byte) 0x19,
    0x04,0x17,
    0x32,0x2E,0x31,0x36,(byte) 0x2C,0x38,0x34,0x30,0x2E,0x31,0x2E,0x31,0x31,
    0x33,0x37,0x33,0x30,0x2E,0x33,0x2E,0x34,0x2E,0x32
  };

  private static final byte bBindResponse[] =
  {
    0x30,0x0C,0x02,0x01,0x01,0x61,0x07,0x0A,
    0x01,0x00,0x04,0x00,            // result code: success
    0x40,0x00
  };

  // abandon request, message number 3
  private static final byte bAbandonReq[] =
  {
    0x30,0x23,0x02,0x01,0x03,0x50,0x01,0x02,0x0a,0x1b,0x30,0x19,0x04,0x17,
    0x32,0x2e,0x31,0x36,0x2c,0x38,0x34,0x30,0x2e,0x31,0x2e,0x31,0x31,0x33,
    0x37,0x33,0x30,0x2e,0x33,0x2e,0x34,0x2e,0x32
  };

  // unbind request, message number 4
  private static final byte bUnbindRequest[] =
  {
    0x30,0x22,0x02,0x01,0x04,0x42,0x00,0x0a,0x1b,0x30,0x19,0x04,0x17,
    0x32,0x2e,0x31,0x36,0x2c,0x38,0x34,0x30,0x2e,0x31,0x2e,0x31,0x31,0x33,
    0x37,0x33,0x30,0x2e,0x33,0x2e,0x34,0x2e,0x32
  };

  public MCL_AppAdvisorldap()
  {
    super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false);

    _sMCL_Name = MCL_ADV_LDAP_NAME;
  }

  /**
   * ADV_AdvisorInitialize
   * nothing to initialize for this advisor
   */
  public void ADV_AdvisorInitialize()
  {
  }

  /**
   * Request and response string will never be matched against what is received from the server
   * Use only Wrapper
   */
  public boolean requestAndResponseStrIsApplicable()
  {
    return false;
  }

  /**
   * Get fudge factor to use when calculating sleep interval
   */
  protected int getSleepFudgeFactor()
  {
    return 21;
  }

  /**
   * Get load value for target server
   */
  public int getLoad(int iTargetConnTimeoutDef)
  {
    if (logLevel(5)) log("MCL_AppAdvisorldap.getLoad(" + iTargetConnTimeoutDef + ").\n");

    int iLoad = -1;
    int currSocket = 0;
    StringBuffer szOutputBuffer = new StringBuffer("");

    CMNByteArrayWrapper wrapBindReq = new CMNByteArrayWrapper(bBindRequest);
    CMNByteArrayWrapper wrapAR = new CMNByteArrayWrapper(bAbandonReq);
    CMNByteArrayWrapper wrapUB = new CMNByteArrayWrapper(bUnbindRequest);

    if (logLevel(5)) log("MCL_AppAdvisorldap.getLoad() sending request: .\n");

    currSocket = super.getCurrentSocket();
    if (SRV_ConfigServer.socketapi.sendBytes(currSocket, wrapBindReq) >= 0)
    {
      if( super.receive(szOutputBuffer) >= 0)
      {
        iLoad = 0;   // successfully created connection
        SRV_ConfigServer.socketapi.sendBytes(currSocket, wrapAR);
        SRV_ConfigServer.socketapi.sendBytes(currSocket, wrapUB);

      }
    }
    if (logLevel(5)) log("MCL_AppAdvisorldap.getLoad() returning load of " + iLoad + ".\n");

    return iLoad;
  }

  /**
   * use the overriding method from java.lang.Object
   * 
   * @return the advisor description
   */
  public String toString()
  {
    return "MCL_AppAdvisorldap, _sMCL_Name=" + _sMCL_Name + "\n";
  }
}
