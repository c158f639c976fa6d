package com.ibm.internet.nd.advisors;

/**
* Class that implements Telnet advisor.  Waits for data from the server
* on port 23.  Success means data was received from the server.
*/
public class ADV_telnet
	extends ADV_Base
	implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  final static String ADV_TELNET_NAME               = "Telnet";
  final static int    ADV_TELNET_DEF_ADV_ON_PORT    = 23;
  final static int    ADV_TELNET_DEF_INTERVAL       = 7;

  final static long ADV_TELNET_SOCK_OPEN_TIMEOUT_MS     = 1000L;

  /**
    * Constructor for ADV_telnet object.
    *
    * Sets values for name, on port, and interval.
    */

  public ADV_telnet( )
  {
    super ( ADV_TELNET_NAME,
            ADV_AdvisorVersionInterface.VERSION,
            ADV_TELNET_DEF_ADV_ON_PORT,
            ADV_TELNET_DEF_INTERVAL,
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
    * Receiving data successfully is considered advisor success.
    *
    * @param iConnectErr  0 if a connect error did not occur, -1 otherwise.
    * @param curThread    The thread instance which context to use.
    * @return             0 if data was received, -1 otherwise.
    */

  public int getLoad( int iConnectErr,
		      ADV_Thread curThread )
  {
    // iConnectErr is not consulted; only the outcome of the receive decides the result.
    int iLoadValue = -1;
    StringBuffer receivedData     = new StringBuffer("");

  			// Nothing is sent, so the server must send data first. Any data counts as success,
  			// whatever its content or length.
  			if ( curThread.receive( receivedData ) < 0 )
		  	{
	  			iLoadValue = -1;
		  	}
        else
        {
     			iLoadValue = 0; 
        }

    return ( iLoadValue );
  }
}
