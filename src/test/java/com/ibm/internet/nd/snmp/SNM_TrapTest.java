package com.ibm.internet.nd.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The trap through the subagent to an SNMP4J trap receiver on 127.0.0.1. The methods run in name
 * order: the first one before the subagent is started.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SNM_TrapTest {
    /**
     * Filled by the receiver's listener thread and drained by the tests with poll timeouts, so it
     * must be safe across threads.
     */
    private static final LinkedBlockingQueue<PDU> qTraps = new LinkedBlockingQueue<PDU>();
    private static Snmp oReceiver;
    private static int iPort;

    @BeforeClass
    public static void startReceiver() throws Exception {
        // The old log is removed so that the final check sees only this run's entries.
        new File(SRV_ConfigServer.sLogDir, "subagent.log").delete();
        // Port 0 lets the system choose a free port, which is read back once the receiver listens.
        DefaultUdpTransportMapping oTransport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        oReceiver = new Snmp(oTransport);
        oReceiver.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> oEvent) {
                qTraps.add(oEvent.getPDU());
            }
        });
        oReceiver.listen();
        iPort = oTransport.getListenAddress().getPort();
    }

    @AfterClass
    public static void stopReceiver() throws Exception {
        // Closing the receiver frees its port and its listener thread.
        oReceiver.close();
    }

    @Test
    public void test1NothingWithoutSubagent() throws Exception {
        // No subagent has been started yet, so no trap may arrive within half a second.
        new SNM_Trap(new Oid("1.2"), 7, SNM_SaInterface.SNMP_TYPE_INTEGER, 42);
        assertNull(qTraps.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void test2TrapReachesReceiver() throws Exception {
        String sAnswer = SRV_ConfigServer.execute("subagent start 127.0.0.1:" + iPort);
        assertTrue(sAnswer, sAnswer.contains("started"));
        // The answer can report the start and still say it is not connected, so both checks are
        // needed.
        assertFalse(sAnswer, sAnswer.contains("not connected"));

        new SNM_Trap(new Oid("1.2"), 7, SNM_SaInterface.SNMP_TYPE_INTEGER, 42);
        PDUv1 oTrap = (PDUv1) qTraps.poll(5, TimeUnit.SECONDS);
        assertNotNull(oTrap);
        assertEquals(PDU.V1TRAP, oTrap.getType());
        assertEquals(new OID("1.3.6.1.4.1.2.6.144"), oTrap.getEnterprise());
        // Generic trap 6 is the SNMPv1 enterprise-specific kind; the specific number is the 7
        // given to SNM_Trap.
        assertEquals(6, oTrap.getGenericTrap());
        assertEquals(7, oTrap.getSpecificTrap());
        assertEquals(1, oTrap.size());
        // The binding's OID is the enterprise followed by the trap's Oid, so 1.2 becomes
        // 1.3.6.1.4.1.2.6.144.1.2, with the integer 42 as its value.
        assertEquals(new VariableBinding(new OID("1.3.6.1.4.1.2.6.144.1.2"), new Integer32(42)), oTrap.get(0));

        new SNM_Trap(new Oid("3.4"), 8, SNM_SaInterface.SNMP_TYPE_OCTET_STRING, "down");
        oTrap = (PDUv1) qTraps.poll(5, TimeUnit.SECONDS);
        assertNotNull(oTrap);
        assertEquals(8, oTrap.getSpecificTrap());
        // The same rule for an octet string: Oid 3.4 becomes 1.3.6.1.4.1.2.6.144.3.4, with the
        // value "down".
        assertEquals(new VariableBinding(new OID("1.3.6.1.4.1.2.6.144.3.4"), new OctetString("down")), oTrap.get(0));

        String sLog = new String(Files.readAllBytes(new File(SRV_ConfigServer.sLogDir, "subagent.log").toPath()));
        // The log lists each field on its own line, with type 2 spelled out as OCTET STRING.
        assertTrue(sLog, sLog.contains("Oid   =3.4\nnumber=8\ntype  =2=OCTET STRING\nvalue =down"));
    }
}
