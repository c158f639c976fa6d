/*
 * Probes a DB2 server by writing a fixed client-hello byte sequence on the advisor's current
 * socket and treating any reply as a sign the server is alive. getLoad is the only method with
 * real behaviour. The rest set the name and version string and override getSleepFudgeFactor.
 */
package com.ibm.internet.nd.metriccollector;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * <p>Title: MCL_AppAdvisordb2</p>
 * <p>Description: Checks that a DB2 server answers a client hello.</p>
 */

public class MCL_AppAdvisordb2 extends MCL_AppAdvisor implements ADV_Interface
{
   // ===Const===
   public static final String  MCL_ADV_DB2_NAME = "db2";
   // === default advisor port ===
   static final int              ADV_DB2_DEF_ADV_ON_PORT = 50000;
   // === default advisor time interval in seconds ===
   static final int              ADV_DB2_DEF_INTERVAL    = 7;
   // Client hello request sent to the DB2 server
   public static final byte [] abClientHello =
   {
        (byte) 0x00
      , (byte) 0x72
      , (byte) 0xD0
      , (byte) 0x01
      , (byte) 0x00
      , (byte) 0x01
      , (byte) 0x00
      , (byte) 0x6C
      , (byte) 0x10
      , (byte) 0x41
      , (byte) 0x00
      , (byte) 0x1E
      , (byte) 0x11
      , (byte) 0x5E
      , (byte) 0xC1
      , (byte) 0xD9
      , (byte) 0x7D
      , (byte) 0xE2
      , (byte) 0x40
      , (byte) 0xC5
      , (byte) 0xE7
      , (byte) 0xC5
      , (byte) 0xC3
      , (byte) 0xE4
      , (byte) 0xE3
      , (byte) 0xC9
      , (byte) 0xD6
      , (byte) 0xD5
      , (byte) 0x40
      , (byte) 0xE3
      , (byte) 0xC8
      , (byte) 0xD9
      , (byte) 0xC5
      , (byte) 0xC1
      , (byte) 0xC4
      , (byte) 0x40
      , (byte) 0xD5
      , (byte) 0xC1
      , (byte) 0xD4
      , (byte) 0xC5
      , (byte) 0x00
      , (byte) 0x1D
      , (byte) 0x11
      , (byte) 0x6D
      , (byte) 0xC1
      , (byte) 0xD9
      , (byte) 0x7D
      , (byte) 0xE2
      , (byte) 0x40
      , (byte) 0xE2
      , (byte) 0xE8
      , (byte) 0xE2
      , (byte) 0xE3
      , (byte) 0xC5
      , (byte) 0xD4
      , (byte) 0x40
      , (byte) 0xC9
      , (byte) 0xC4
      , (byte) 0x40
      , (byte) 0xC9
      , (byte) 0xD5
      , (byte) 0x40
      , (byte) 0xD5
      , (byte) 0xC5
      , (byte) 0xE3
      , (byte) 0xE6
      , (byte) 0xD6
      , (byte) 0xD9
      , (byte) 0xD2
      , (byte) 0x00
      , (byte) 0x18
      , (byte) 0x14
      , (byte) 0x04
      , (byte) 0x14
      , (byte) 0x03
      , (byte) 0x00
      , (byte) 0x05
      , (byte) 0x24
      , (byte) 0x07
      , (byte) 0x00
      , (byte) 0x03
      , (byte) 0x24
      , (byte) 0x0F
      , (byte) 0x00
      , (byte) 0x03
      , (byte) 0x14
      , (byte) 0x40
      , (byte) 0x00
      , (byte) 0x05
      , (byte) 0x14
      , (byte) 0x74
      , (byte) 0x00
      , (byte) 0x05
      , (byte) 0x00
      , (byte) 0x15
      , (byte) 0x11
      , (byte) 0x47
      , (byte) 0xE2
      , (byte) 0xC5
      , (byte) 0xD9
      , (byte) 0xE5
      , (byte) 0xC5
      , (byte) 0xD9
      , (byte) 0x40
      , (byte) 0xC3
      , (byte) 0xD3
      , (byte) 0xC1
      , (byte) 0xE2
      , (byte) 0xE2
      , (byte) 0x40
      , (byte) 0xD5
      , (byte) 0xC1
      , (byte) 0xD4
      , (byte) 0xC5
   };


   public MCL_AppAdvisordb2()
   {
      super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false );
      // The name is assigned after super returns, so anything the base constructor does runs
      // before the name is in place.
      _sMCL_Name = MCL_ADV_DB2_NAME;
   }

   /**
    * Needs no setup; the hello bytes are a static array reused on every probe.
    */
   public void ADV_AdvisorInitialize()
   {
   }

   protected int getSleepFudgeFactor()
   {
      return 33;
   }

   /**
    * Returns 0 when the hello is sent and a receive reports more than zero, and -1 otherwise; the
    * reply's content is never inspected. Unlike the dns advisor, which accepts 0, a zero result
    * from either the send or the receive counts as failure here.
    */
   public int getLoad( int  iTargetConnTimeoutDef )
   {
    int iLoad = -1;
    int iSocket;
    int iRc;

    // The bytes go straight to the socket handle from the base class, because super.send takes a
    // String, not raw bytes.
    iSocket      = super.getCurrentSocket();
    // A new wrapper is built on every call, around the same static array.
    CMNByteArrayWrapper sClientHello = new CMNByteArrayWrapper( abClientHello );
    iRc         = SRV_ConfigServer.socketapi.sendBytes( iSocket, sClientHello );

    if( iRc > 0 ) {
      // The reply buffer is discarded; only the receive return code decides the load.
      iRc = super.receive( new StringBuffer(""));
      if( iRc > 0 ) {
        iLoad = 0;
      } // if a response has been received
    } // if the client hello has been sent

    return iLoad;
  } // getLoad

} // MCL_AppAdvisordb2
