package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNByteArrayWrapper;
import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
* Class that implements HTTP over SSLv2 advisor.
*/
public class ADV_ssl2http
	extends ADV_Base
	implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  final static String ADV_SSL2HTTP_NAME               = "Ssl2Http";
  final static int    ADV_SSL2HTTP_DEF_ADV_ON_PORT    = 443;
  final static int    ADV_SSL2HTTP_DEF_INTERVAL       = 7;

  final static String  ADV_IPC_HEAD               =   ( "HEAD / HTTP/1.0\r\n" +
                                                        "Accept: */*\r\n" +
                                                        "User-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n" +
                                                        "\r\n" );
  final static String  ADV_IPC_HEAD_END           =   ( "\r\n" +
                                                        "Accept: */*\r\n" +
                                                        "User-Agent: IBM_Load_Balancer_HTTP_Advisor\r\n" +
                                                        "\r\n" );

  /**
   * These bytes are sent unchanged on every probe of a protocol-2 server. The array is static and
   * public, so every instance and any other caller share this one copy. A change to any element
   * alters what all later probes send.
   */
  public static final byte abClientHello[]           = {
                                                          (byte) 0x80,
                                                          (byte) 0x1C,
                                                          (byte) 0x01,
                                                          (byte) 0x03,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x03,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x10,
                                                          (byte) 0x00,
                                                          (byte) 0x00,
                                                          (byte) 0x03,
                                                          (byte) 0x1A,
                                                          (byte) 0xFC,
                                                          (byte) 0xE5,
                                                          (byte) 0x20,
                                                          (byte) 0xFD,
                                                          (byte) 0x3A,
                                                          (byte) 0x3C,
                                                          (byte) 0x18,
                                                          (byte) 0xAB,
                                                          (byte) 0x67,
                                                          (byte) 0xB0,
                                                          (byte) 0x52,
                                                          (byte) 0xB1,
                                                          (byte) 0x1D,
                                                          (byte) 0x55,
                                                          (byte) 0x44
                                                        };

  /**
    * Constructor for ADV_ssl2http object.
    *
    * Sets values for name, on port, and interval.
    */
  public ADV_ssl2http( )
  {
    super ( ADV_SSL2HTTP_NAME,
            ADV_AdvisorVersionInterface.VERSION,
            ADV_SSL2HTTP_DEF_ADV_ON_PORT,
            ADV_SSL2HTTP_DEF_INTERVAL,
            "",
            false);                                       // No load version.
    setAdvisor( this );                                   // Set the advisor method reference.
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
    * For servers with protocol 2, sends an SSLv2 client hello and only
    * checks that a response arrives.  Otherwise sends an HTTP request to
    * the server, and, if needed, checks response for a certain string.
    * If no string was provided, then all that matters is if we got any response.
    *
    * @param iConnectErr  0 if a connect error did not occur, -1 otherwise.
    * @param curThread    The thread instance.  Contains the port data.
    * @return             0 on success, -99 if the response ended without the
    *                     expected string, -1 otherwise.
    */

  public int getLoad( int iConnectErr,
		      ADV_Thread curThread )
  {
    // This stays -1 unless a check passes. A missing cluster, port or server, a failed send or a
    // failed receive all report -1.
    int        iLoadValue = -1;
    StringBuffer receivedData     = new StringBuffer("");

      CMNCluster clusr = SRV_ConfigServer.TheExecutor.SelectCluster ( curThread.getCurrentCluster ( ));
		if ( null != clusr )
		{
		  CMNPort port = clusr.SelectPort ( curThread.getCurrentPort ( ));
			if ( null != port )
			{
		    CMNServer server = port.SelectServer ( curThread.getCurrentServer ( ));

			if ( null != server )
			{
			  // A protocol-2 server gets the fixed binary hello instead of an HTTP request. Its
			  // reply only has to arrive; the received bytes are never inspected.
			  if ( 2 == server.getProtocol() )
			  {

		  	int iAdvSocket;
		  	iAdvSocket = curThread.getAdvisorSocket( );

                    // begin SSLV2

        		CMNByteArrayWrapper helloBuffer = new CMNByteArrayWrapper( abClientHello );

        		// The hello goes through the socket API as raw bytes because curThread.send takes
        		// a String.
        		if ( SRV_ConfigServer.socketapi.sendBytes(iAdvSocket, helloBuffer) < 0 )
			{
			 iLoadValue = -1 ;
			}
			else
			{
				if ( curThread.receive ( receivedData ) < 0 )
				{
				iLoadValue = -1;
				}
				else
				{
				iLoadValue = 0;
				}
       			}

                    // end SSLV2

			  return ( iLoadValue );
			  }

			  // Turn literal "\r\n" sequences of the configured request into line breaks.
			  StringBuffer request = new StringBuffer ( server.getAdvisorRequest() );
			  // This looks for the four-character escape (backslash, r, backslash, n), not real
			  // line breaks. Each pass rescans from the start. The replacement is two characters
			  // and holds no backslash, so the loop always ends. For example, a configured "HEAD
			  // /x HTTP/1.0\r\nHost: a" becomes two real header lines.
			  for ( int iIndex = request.toString().indexOf ( "\\r\\n" );
			        iIndex != -1;
			        iIndex = request.toString().indexOf ( "\\r\\n" ) )
			  {
			    request = request.replace ( iIndex, iIndex + 4, "\r\n" );
			  }
			  // The suffix starts with CR LF, which ends the last configured line. It closes with
			  // a blank line that ends the header block. If the configured request already ends in
			  // a blank line, the Accept and User-Agent lines fall after the header block.
			  curThread.send ( request.toString() + ADV_IPC_HEAD_END );

			  if ( curThread.receive ( receivedData ) >= 0 )
			  {
			    String sResponse = server.getAdvisorResponse();
			    // An empty expected string means any successful receive passes, whatever the
			    // server sent.
			    if ( sResponse.equals ( "" ) )
			    {
			      iLoadValue = 0;
			    }
			    else
			    {
			      LOGMSG ( 3, "HTTP", "AdvisorResponse string : " + sResponse );
			      LOGMSG ( 3, "HTTP", "ReceivedData string : " + receivedData.toString() );
			      // The match is case-sensitive and may occur anywhere in the received text.
			      if ( 0 <= receivedData.toString().indexOf ( sResponse ) )
			      {
			        iLoadValue = 0;
			      }
			      else
			      {
			        // The closing tags are matched without regard to case. If one is seen, or
			        // nothing was received, the expected string is taken as never coming, so the
			        // result is -99 rather than -1.
			        if ( 0 <= receivedData.toString().toLowerCase().indexOf ( "</body>" )
			             || 0 <= receivedData.toString().toLowerCase().indexOf ( "</html>" )
			             || receivedData.toString().length() <= 0 )
			        {
			          return ( -99 );
			        }
			        // Keep reading until the expected string shows up or the page ends.
			        StringBuffer allData = receivedData;
			        // Each chunk is searched in the accumulated text, not alone, so an expected
			        // string split across two receives is still found.
			        for ( StringBuffer moreData = new StringBuffer ( "" );
			              0 <= curThread.receive ( moreData );
			              moreData = new StringBuffer ( "" ) )
			        {
			          allData.append ( moreData );
			          LOGMSG ( 3, "HTTP", "ReceivedData string : " + allData.toString() );
			          if ( 0 <= allData.toString().indexOf ( sResponse ) )
			          {
			            return ( 0 );
			          }
			          // An empty chunk also ends the wait, so a server that stops sending before a
			          // closing tag yields -99. A receive error instead leaves the loop, and the
			          // method returns -1.
			          if ( 0 <= allData.toString().toLowerCase().indexOf ( "</body>" )
			               || 0 <= allData.toString().toLowerCase().indexOf ( "</html>" )
			               || moreData.toString().length() <= 0 )
			          {
			            return ( -99 );
			          }
			        }
			      }
			    }
			  }

  	        } // if ( null != server )
			}   // if ( null != port )
		} // if ( null != clusr )
        return ( iLoadValue );
    }

}
