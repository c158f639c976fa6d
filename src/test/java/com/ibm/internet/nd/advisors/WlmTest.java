/*
 * The wlm advisor is tested end to end and in parts: fake agents on 127.0.0.x addresses, all on
 * one port, answer with a load line, and the test checks the entry that wlm puts in the manager's
 * metric table under port -1 and its report. normalized() drives the inversion directly on a fresh
 * host table, without a running advisor. hostStates combines wlm with the reach advisor and the
 * standby HA state.
 */
package com.ibm.internet.nd.advisors;

import static com.ibm.internet.nd.TestSupport.until;
import static com.ibm.internet.nd.server.SRV_ConfigServer.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.internet.nd.TestSupport;
import com.ibm.internet.nd.manager.MGR_HostTable;
import com.ibm.internet.nd.manager.MGR_Manager;
import com.ibm.internet.nd.manager.MGR_MetricTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WlmTest {

    /** An agent on that address and port that answers each connection with the text. */
    private static void agent(String sAddress, int iPort, String sReply) throws IOException {
        // The agent binds that exact address, so several agents can share one port on different
        // loopback addresses.
        TestSupport.serve(sAddress, iPort, oSocket -> oSocket.getOutputStream().write(sReply.getBytes()));
    }

    /** Waits for the next entry that wlm sends to the manager under port -1. */
    private static MGR_MetricTE nextMetrics(MGR_MetricTE oOld) throws InterruptedException {
        // The entry is compared by identity, so the wait ends when a new object replaces the old
        // one, not when its contents change.
        until(() -> oOld != MGR_Manager.TheMetricTable.getMetricTE(-1));
        return MGR_Manager.TheMetricTable.getMetricTE(-1);
    }

    @After
    public void clear() {
        System.clearProperty("nd.ha.state");
        System.clearProperty("LB_ADV_NO_PING");
    }

    /** Reads each agent's load, inverts them, sends them under port -1 and reports them. */
    @Test
    public void wlm() throws Exception {
        int iPort = TestSupport.serve("30\n", false).getLocalPort();
        agent("127.0.0.2", iPort, "70\n");
        AtomicBoolean oClosed = new AtomicBoolean();
        TestSupport.serve("127.0.0.3", iPort, oSocket -> {
            oSocket.getOutputStream().write("junk\n".getBytes());
            // Reads until the advisor closes the socket; the socket's 5 s timeout ends the read
            // with an exception instead, leaving oClosed false.
            oClosed.set(oSocket.getInputStream().read() < 0);
        });
        for (int i = 1; i <= 4; i++) {
            execute("server add 127.0.0.50:80:127.0.0." + i);
        }
        MGR_MetricTE oOld = MGR_Manager.TheMetricTable.getMetricTE(-1);
        execute("advisor start wlm " + iPort);
        String sMetrics = nextMetrics(oOld).toString();
        String sReport = execute("advisor report wlm " + iPort);
        execute("advisor stop wlm " + iPort);
        // The raw loads 30 and 70 swap places after inversion; the junk reply and the missing
        // agent both give -1.
        String[] asExpected = { "127.0.0.1 load 70", "127.0.0.2 load 30", "127.0.0.3 load -1", "127.0.0.4 load -1" };
        for (String s : asExpected) {
            assertTrue(sMetrics, sMetrics.contains("* " + s));
            // The report puts two spaces between fields, so " load" becomes "  load" for the
            // match.
            assertTrue(sReport, sReport.contains("cluster NOT_APPLICABLE  server " + s.replace(" load", "  load")));
        }
        until(oClosed::get);
        assertTrue("the socket of a bad reply is closed", oClosed.get());
    }

    /** The loads of the valid hosts, raw values given (null: not valid), as wlm reports them. */
    private static String normalized(Integer... aiRaw) {
        // Replaces the global host table, so each call starts from only the hosts it adds.
        SRV_ConfigServer.TheHostTable = new MGR_HostTable();
        for (int i = 0; i < aiRaw.length; i++) {
            ADV_wlmInfo oInfo = SRV_ConfigServer.TheHostTable.addHost("127.0.1." + i).getWlmInfo();
            oInfo.bLoadValid = null != aiRaw[i];
            // A host that is not valid gets raw 0, which must not count as the lowest load.
            oInfo.iLoadRaw = oInfo.bLoadValid ? aiRaw[i] : 0;
        }
        ADV_wlm oWlm = new ADV_wlm();
        // The loads are normalized and reported directly, with no agent read and no thread
        // started.
        oWlm.normalizeLoads();
        String sReport = oWlm.report().toString();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < aiRaw.length; i++) {
            Matcher m = Pattern.compile("server 127.0.1." + i + "  load (-?\\d+)").matcher(sReport);
            // "?" marks a host that is missing from the report.
            sb.append(m.find() ? m.group(1) : "?").append(i + 1 < aiRaw.length ? " " : "");
        }
        return sb.toString();
    }

    /** The inversion between the highest and the lowest valid load. */
    @Test
    public void inversion() {
        assertEquals("40", normalized(40));
        assertEquals("70 30", normalized(30, 70));
        // The valid loads are 20, 50 and 80; the expected values equal their highest plus their
        // lowest, 100, minus each load, and the single 40 stays 40.
        assertEquals("80 -1 50 20", normalized(20, null, 50, 80));
    }

    /** A host that reach marked unreachable reports -1; a standby reports that it skips. */
    @Test
    public void hostStates() throws Exception {
        int iPort = TestSupport.serve("30\n", false).getLocalPort();
        execute("server add 127.0.0.51:80:127.0.0.1");
        System.setProperty("LB_ADV_NO_PING", "");
        execute("advisor start reach");
        // With LB_ADV_NO_PING reach marks the host 2, which wlm must treat as unreachable.
        until(() -> 2 == SRV_ConfigServer.TheHostTable._ht.get("127.0.0.1").getReachable());
        MGR_MetricTE oOld = MGR_Manager.TheMetricTable.getMetricTE(-1);
        execute("advisor start wlm " + iPort);
        String sMetrics = nextMetrics(oOld).toString();
        // The standby state is set only after the metrics arrived, so the report then gives the
        // standby message and nothing else.
        System.setProperty("nd.ha.state", "standby");
        String sReport = execute("advisor report wlm " + iPort);
        execute("advisor stop wlm " + iPort);
        execute("advisor stop reach");
        assertTrue(sMetrics, sMetrics.contains("* 127.0.0.1 load -1"));
        assertEquals("This machine is the HA standby: the advisor skips its cycles.\n", sReport);
    }
}
