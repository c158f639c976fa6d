/*
 * Probes a server by writing a fixed byte sequence over the advisor's already-open socket and
 * waiting for any reply. The constructor gives ADV_Base this advisor's name, default port and
 * interval, then hands this instance to it. ADV_Base later calls getLoad for each port/server
 * connection. getLoad sends the bytes through the shared SRV_ConfigServer.socketapi and reads the
 * reply through the thread's receive. It returns 0 only when both steps succeed and ignores what
 * the reply contains. ADV_AdvisorInitialize needs no setup and is left empty.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
* Class that implements SSL/TLS over http advisor.
*/
public class ADV_tls
    extends ADV_Base
    implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  /**
   * Advisor name handed to ADV_Base as the first constructor argument.
   */
  final static String ADV_TLS_NAME                 = "Tls";
  /**
   * Default advise-on port passed to ADV_Base. The same value is used by the SSLv2 HTTP advisor.
   */
  final static int    ADV_TLS_DEF_ADV_ON_PORT      = 443;
  /**
   * Default interval passed to ADV_Base, matching the other advisors in this package.
   */
  final static int    ADV_TLS_DEF_INTERVAL         = 7;

  /**
   * Sent byte for byte on every getLoad call. Nothing in this class builds, changes or checks
   * these bytes, so the probe is identical each time and its length is the array length.
   */
  public static final byte abClientHello[]           = {

                                                          (byte) 0x16,
                                                          (byte) 0x03,
                                                          (byte) 0x01,
                                                          (byte) 0x00,
                                                          (byte) 0x41,
                                                          (byte) 0x01,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x3D,

                                                          (byte) 0x03,
                                                          (byte) 0x03,

                                                          (byte) 0x47,
                                                          (byte) 0xE5,
                                                          (byte) 0x60,
                                                          (byte) 0x79,
                                                          (byte) 0x25,
                                                          (byte) 0x33,
                                                          (byte) 0x1E,
                                                          (byte) 0xA7,
                                                          (byte) 0xEC,
                                                          (byte) 0x85,
                                                          (byte) 0x88,
                                                          (byte) 0x52,
                                                          (byte) 0xBD,
                                                          (byte) 0x77,
                                                          (byte) 0x9F,
                                                          (byte) 0xD7,
                          
                                                          (byte) 0x00,
                          
                                                          (byte) 0x3B,
                          
                                                          (byte) 0x2B,
                          
                                                          (byte) 0xA6,
                                                          (byte) 0x73,
                                                          (byte) 0x8C,
                                                          (byte) 0x71,
                                                          (byte) 0xB2,
                                                          (byte) 0xB9,
                                                          (byte) 0xD0,
                                                          (byte) 0x65,
                                                          (byte) 0x9C,
                                                          (byte) 0xA9,
                                                          (byte) 0x45,
                                                          (byte) 0x0D,
                                                          (byte) 0xB7,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x16,
                                                          (byte) 0x00,
                                                          (byte) 0x04,
                                                          (byte) 0x00,
                                                          (byte) 0x05,
                                                          (byte) 0x00,
                                                          (byte) 0x0A,
                                                          (byte) 0x00,
                                                          (byte) 0x09,
                                                          (byte) 0x00,
                                               
                                                          (byte) 0x64,

                                                          (byte) 0x00,
                                                          (byte) 0x62,
                                                          (byte) 0x00,
                                                          (byte) 0x03,
                                                          (byte) 0x00,
                                                          (byte) 0x06,
                                                          (byte) 0x00,
                                                          (byte) 0x13,
                                                          (byte) 0x00,
                                                          (byte) 0x12,
                                                          (byte) 0x00,
                                               
                                                          (byte) 0x63,
                                               
                                                          (byte) 0x01,
                                                          (byte) 0x00
                                                        };


  /**
    * Constructor for ADV_tls object.
    *   
    * Sets values for name, on port, and interval.
    */
  public ADV_tls( )
  {
    // Arguments in order: advisor name, the shared interface version, default port, default
    // interval, an empty string and false, the same pattern the other advisors use.
    super ( ADV_TLS_NAME,
            ADV_AdvisorVersionInterface.VERSION,
            ADV_TLS_DEF_ADV_ON_PORT,
            ADV_TLS_DEF_INTERVAL,
            "",
            false);                           // No load version.
    // Must come after super, once the base object exists. It lets ADV_Base reach this object's
    // getLoad and ADV_AdvisorInitialize.
    setAdvisor( this );                       // Set the advisor method reference.
  }

  /**
    * Called by ADV_Base after the thread is started.
    * Perform any initialization needed before advisor starts up.
    */
  public void ADV_AdvisorInitialize( )
  {
  }

  /**
    * Called to do advisor work immediately after a connection
    * has been made for this port/server.
    *
    * Sends a TLS client hello to the server.  Uses the response to
    * determine the load.
    *
    * @param iConnectErr  0 if a connect error did not occur, -1 otherwise.
    * @param thread       The thread instance.  Contains the data for the server/port
    *                     to possibly change.  Also provides sending and receiving.
    * @return             0 if a response was received, -1 otherwise.
    */

  public int getLoad( int iConnectErr,
                      ADV_Thread thread )
  {

    // Integer handle of the socket the thread has already connected. It is needed because the raw
    // bytes go through socketapi.sendBytes rather than the thread's string-based send.
    int iAdvSocket;
    // Starts at -1, so any path that does not reach the success branch reports failure.
    int iLoadValue = -1;
    // Collects whatever the server sends back. Its contents are never examined; only the return
    // code of receive decides the result.
    StringBuffer receivedData = new StringBuffer( "" );

    // The connection is already open when getLoad runs, so no connect step happens here.
    iAdvSocket = thread.getAdvisorSocket( );

    // sendBytes takes a CMNByteArrayWrapper rather than a plain array. A new wrapper is made on
    // each call around the same static array.
    CMNByteArrayWrapper helloBuffer = new CMNByteArrayWrapper( abClientHello );


    // A negative return means the write failed. receive is then skipped, so the advisor does not
    // wait for a reply to a probe that never went out.
    if ( SRV_ConfigServer.socketapi.sendBytes(iAdvSocket, helloBuffer) < 0 )
    {        iLoadValue = -1;
    }
    else
    {
        // Only the sign counts. Any non-negative result, whatever bytes arrived, gives 0; a
        // negative result, such as a failed or timed-out read, gives -1.
        if ( thread.receive ( receivedData ) < 0 )
        {         iLoadValue = -1;
        }
        else
        {         iLoadValue = 0;
		   }
    }

    // Always 0 or -1. Unlike the SSLv2 HTTP advisor, no -99 or other code is produced.
    return ( iLoadValue );
  }
}
