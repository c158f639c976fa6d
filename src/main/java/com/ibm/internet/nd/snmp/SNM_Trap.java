/*
 * Builds an SNMP trap and sends it to the agent over the sub-agent's DPI connection, all inside
 * the constructor. The trap is sent only while the sub-agent is running and its DPI link is
 * connected. The stored type and value go through SNM_Result into a DPI set value, then into a
 * varbind under a fixed enterprise prefix, then into a trap packet. The packet is sent through the
 * sub-agent's handle, freed, and the trap description is logged.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMN_OSInfo;
import com.ibm.internet.nd.common.CMNsnmpDPIinterface;
import com.ibm.internet.nd.common.CMNsnmpDPIsetValue;
import com.ibm.internet.nd.server.SRV_ConfigServer;

public class SNM_Trap
   implements SNM_SaInterface
{
    /**
     * Suffix appended to the fixed enterprise prefix to form the varbind OID; also shown by
     * toString.
     */
    private     Oid     restOfOid;
    private     int     iTrapNum;
    private     int     iType;
    private     Object  objValue;


   /**
    * Constructs a SNM_Trap object.
    */ 
   //-----------------------------------------------------------------------    

     public SNM_Trap(Oid oid,int iNum,int iType,Object objValue)
     {

          restOfOid      = new Oid(oid);    // only used in Trap 
          iTrapNum       = iNum;
          this.iType     = iType;
          this.objValue  = objValue;

          // Formatted before any DPI work so the log line reflects the stored fields even if
          // packet building fails.
          String str2log = toString();      // describe the trap before it is sent

          // With no running, connected sub-agent, the object is built but nothing is sent or
          // logged.
          if ( ((SRV_ConfigServer.bSatRunning)  &&   (SRV_ConfigServer.sat.getDpiConnected()))
             )

              {
                CMNsnmpDPIinterface  dpiInterface    = new CMNsnmpDPIinterface();
                CMNsnmpDPIsetValue   dpiSetValue     = new CMNsnmpDPIsetValue();

                long  DPIset_p           = 0;
                long  trapHead_p         = 0;
                int   iRC                = 0;

                SNM_Result oRet = new SNM_Result();
                oRet.setType(iType);
                oRet.setObjValue(objValue);

                // Converts the typed value into the DPI set structure, using the type to pick the
                // encoding.
                SNM_SaDPI.objToValue(dpiSetValue,oRet);    

                // A returned pointer of zero signals failure; it is logged below, but the trap is
                // still built from it.
                DPIset_p         = dpiInterface.mkDPIset(DPIset_p,"1.3.6.1.4.1.2.6.144.",restOfOid.asString(),iType,dpiSetValue);  

                 if (DPIset_p == 0)
                   {
                      SNM_SaThread.LOGMSG(0,"SNM: ", "SNM_Trap, mkDPIset error, varBind_p=" + DPIset_p);
                   }

                 // The enterprise OID here is the prefix from the varbind without its trailing
                 // dot.
                 trapHead_p       = dpiInterface.mkDPItrap(6,iTrapNum,DPIset_p,"1.3.6.1.4.1.2.6.144");

                 // Trap creation failure is logged only on non-Windows platforms.
                 if (trapHead_p == 0 && !CMN_OSInfo.getInstance().isWindows())
                   {
                      SNM_SaThread.LOGMSG(0,"SNM: ", "SNM_Trap,mkDPITrap error, packet_p=" + trapHead_p);
                   }


               //-------------------------------------------
               // Send the trap through the handle of the SA DPI connection
               //-------------------------------------------

               if ((SRV_ConfigServer.bSatRunning) &&  (SRV_ConfigServer.sat.getSaDpi() != null))
                   iRC = dpiInterface.DPIsendPacketToAgent(SRV_ConfigServer.sat.getSaDpi().getHandle(),trapHead_p,dpiInterface.DPIpacketLen(trapHead_p));

               // free the trap packet
               dpiInterface.freePacket(trapHead_p);

               // iRC stays 0 when the send was skipped, so a skipped send logs no error.
               if (iRC < 0)
                    SNM_SaThread.LOGMSG(0,"SNM: ", "SNM_Trap,DPIsendPacketToAgent error, rc=" + iRC);
         
               SNM_SaThread.saLog.write(1, str2log);
          }
     }


   /**
    * Returns a string describing the components of an SNM_Trap object.
    */ 

     public String toString()
     {
          // Multi-line text, one field per line, with the type shown both as its number and its
          // name.
          return "SNM_Trap:\n"
               + "Oid   =" + restOfOid.asString() + "\n"
               + "number=" + iTrapNum + "\n"
               + "type  =" + iType + "=" + SNM_Utils.typeToString(iType) + "\n"
               + "value =" + objValue + "\n";
     }
}
