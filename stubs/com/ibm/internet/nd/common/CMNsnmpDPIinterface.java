package com.ibm.internet.nd.common;

import com.ibm.internet.nd.snmp.SNM_SaInterface;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the SNMP DPI library and the SNMP agent, which cannot be had. It keeps the calls
 * the subagent makes; the "pointers" to sets and packets and the connection handles are keys into
 * tables held here. The agent's part, handing a trap on to the trap receiver as an SNMPv1 trap,
 * is done with SNMP4J: a connection is the UDP address of the receiver and its community.
 */
public class CMNsnmpDPIinterface {

    /** The receiver of one connection. */
    private static class Connection {
        Snmp oSnmp;
        CommunityTarget<UdpAddress> oTarget;
    }

    private static final Hashtable<Integer, Connection> htConnections = new Hashtable<Integer, Connection>();
    private static final Hashtable<Long, Vector<VariableBinding>> htSets = new Hashtable<Long, Vector<VariableBinding>>();
    private static final Hashtable<Long, PDUv1> htPackets = new Hashtable<Long, PDUv1>();
    private static int iLastHandle = 0;
    private static long lLastKey = 0;

    private static synchronized int nextHandle() {
        return ++iLastHandle;
    }

    private static synchronized long nextKey() {
        return ++lLastKey;
    }

    /**
     * Connects to the agent, here the trap receiver at sHost:iPort.
     * @return the handle of the connection, or -1 if it cannot be made
     */
    public int DPIconnect_to_agent_UDP(String sHost, int iPort, String sCommunity) {
        try {
            Connection oConnection = new Connection();
            oConnection.oTarget = new CommunityTarget<UdpAddress>(new UdpAddress(InetAddress.getByName(sHost), iPort), new OctetString(sCommunity));
            oConnection.oTarget.setVersion(SnmpConstants.version1);
            oConnection.oSnmp = new Snmp(new DefaultUdpTransportMapping());
            int iHandle = nextHandle();
            htConnections.put(iHandle, oConnection);
            return iHandle;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Closes the connection of the handle. */
    public void DPIdisconnect_from_agent(int iHandle) {
        Connection oConnection = htConnections.remove(iHandle);
        if (null != oConnection) {
            try {
                oConnection.oSnmp.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /**
     * Adds the variable sGroup + sInstance of the type and value to the set lSet, or to a new set
     * when lSet is 0.
     * @return the set, or 0 if the type is unknown
     */
    public long mkDPIset(long lSet, String sGroup, String sInstance, int iType, CMNsnmpDPIsetValue oValue) {
        Variable oVariable;
        switch (iType) {
            case SNM_SaInterface.SNMP_TYPE_INTEGER:
                oVariable = new Integer32(((Long) oValue.getValue()).intValue());
                break;
            case SNM_SaInterface.SNMP_TYPE_OCTET_STRING:
                oVariable = new OctetString((String) oValue.getValue());
                break;
            case SNM_SaInterface.SNMP_TYPE_COUNTER:
                oVariable = new Counter32((Long) oValue.getValue());
                break;
            case SNM_SaInterface.SNMP_TYPE_GAUGE:
                oVariable = new Gauge32((Long) oValue.getValue());
                break;
            default:
                return 0;
        }
        Vector<VariableBinding> vSet = htSets.get(lSet);
        if (null == vSet) {
            vSet = new Vector<VariableBinding>();
            lSet = nextKey();
            htSets.put(lSet, vSet);
        }
        vSet.add(new VariableBinding(new OID(sGroup + sInstance), oVariable));
        return lSet;
    }

    /**
     * Makes an SNMPv1 trap packet of the enterprise with the variables of the set lSet (none if
     * lSet is 0); the set goes into the packet.
     * @return the packet
     */
    public long mkDPItrap(int iGeneric, int iSpecific, long lSet, String sEnterprise) {
        PDUv1 oPdu = new PDUv1();
        oPdu.setType(PDU.V1TRAP);
        oPdu.setEnterprise(new OID(sEnterprise));
        oPdu.setGenericTrap(iGeneric);
        oPdu.setSpecificTrap(iSpecific);
        Vector<VariableBinding> vSet = htSets.remove(lSet);
        if (null != vSet) {
            oPdu.addAll(vSet);
        }
        long lPacket = nextKey();
        htPackets.put(lPacket, oPdu);
        return lPacket;
    }

    /** @return the encoded length of the packet, 0 if there is none */
    public int DPIpacketLen(long lPacket) {
        PDUv1 oPdu = htPackets.get(lPacket);
        return null == oPdu ? 0 : oPdu.getBERLength();
    }

    /**
     * Sends the packet through the connection of the handle.
     * @return 0, or -1 if the handle or the packet is unknown or the send fails
     */
    public int DPIsendPacketToAgent(int iHandle, long lPacket, int iLen) {
        Connection oConnection = htConnections.get(iHandle);
        PDUv1 oPdu = htPackets.get(lPacket);
        if (null == oConnection || null == oPdu) {
            return -1;
        }
        try {
            oConnection.oSnmp.send(oPdu, oConnection.oTarget);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Frees the packet. */
    public void freePacket(long lPacket) {
        htPackets.remove(lPacket);
    }
}
