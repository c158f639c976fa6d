package com.ibm.internet.nd.metriccollector;

/**
 * <p>Title: MCL_AppAdvisorconnect</p>
 * <p>Description: Advisor that only checks that a connection to the server can be made.
 * If the advisor gets this far, the "connect" advisor returns a load of 0.</p>
 */

public class MCL_AppAdvisorconnect extends MCL_AppAdvisor implements ADV_Interface
{
   // ===Const===
   public static final String MCL_ADV_CONNECT_NAME   = "connect";
   // === default advisor port ===
   static final int           ADV_CONNECT_DEF_ADV_ON_PORT = 12345;
   // === default advisor time interval in seconds ===
   static final int           ADV_CONNECT_DEF_INTERVAL    = 7;



   public MCL_AppAdvisorconnect()
   {
      super(" Version: 08.00.00.12 - 12/01/2015-23:51:17-CST", false );
      _sMCL_Name = MCL_ADV_CONNECT_NAME;
   }

   public void ADV_AdvisorInitialize()
   {
   }

   protected int getSleepFudgeFactor()
   {
      return 37;
   }

   public int getLoad( int iTargetConnTimeoutDef )
   {
    int iLoad = 0;

    // Always return a load of 0, if got here then can connect to server
      return iLoad;
   } // getLoad
} // MCL_ADV_CONNECT
