package com.ibm.internet.nd.advisors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.internet.nd.TestSupport;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;

/**
 * The connection advisors on fake servers of their kind on 127.0.0.1, through the server's commands.
 */
public class ConnectionAdvisorsTest {

    /**
     * Runs one server command and returns its answer text; every other helper goes through it.
     */
    private static String x(String sCommand) {
        return SRV_ConfigServer.execute(sCommand);
    }

    /** Adds server 127.0.0.1 on that port of that cluster, with the options. */
    private static void add(String sCluster, int iPort, String sOptions) {
        x("server add " + sCluster + ":" + iPort + ":127.0.0.1 " + sOptions);
    }

    private static String line(String sCluster, String sServer, Object oLoad) {
        return "  cluster " + sCluster + "  server " + sServer + "  load " + oLoad + "\n";
    }

    /** Stops under way: each waits out the advisor's sleep step (up to 1 s), so they run side by side. */
    private final Vector<Thread> vStops = new Vector<Thread>();

    /** Starts the advisor on the port, waits until its report holds the text, then stops it. */
    private void advise(String sName, int iPort, String sExpected) throws Exception {
        x("advisor start " + sName + " " + iPort);
        // The report is matched with contains, so header lines and other servers on the same port
        // do not break the match.
        String sReport = TestSupport.await("advisor report " + sName + " " + iPort, sExpected);
        Thread oStop = new Thread(() -> x("advisor stop " + sName + " " + iPort));
        // The stop is launched before the assertion, so an advisor whose report never matched is
        // still stopped.
        oStop.start();
        vStops.add(oStop);
        assertTrue(sName + " " + iPort + ": " + sReport, sReport.contains(sExpected));
    }

    @After
    public void awaitStops() throws InterruptedException {
        // Joining a thread that has already ended returns at once, so the direct call in a test
        // followed by this one is harmless.
        for (Thread oStop : vStops) {
            oStop.join();
        }
    }

    @Test
    public void eachAdvisorGivesZeroOnAServerOfItsKind() throws Exception {
        // These send first and take any answer; the others read the server's greeting first.
        int iReply = TestSupport.serve("x", true).getLocalPort();
        // This server writes its greeting without reading first; the one above reads the request
        // before answering.
        int iGreet = TestSupport.serve("220 ready\r\n", false).getLocalPort();
        add("127.0.0.10", iReply, "");
        add("127.0.0.10", iGreet, "");
        // Both fake servers share one cluster, so each advisor's report for its port holds only
        // the line of the server on that port.
        for (String sName : "connect ping ftp ssl tls db2 rexec ldap".split(" ")) {
            advise(sName, iReply, line("127.0.0.10", "127.0.0.1", 0));
        }
        for (String sName : "smtp nntp telnet pop3 imap".split(" ")) {
            advise(sName, iGreet, line("127.0.0.10", "127.0.0.1", 0));
        }
    }

    @Test
    public void closedPortGivesMinusOneAndTwoServersReportTwoLines() throws Exception {
        int iPort = TestSupport.serve("x", true).getLocalPort();
        add("127.0.0.20", iPort, "");
        x("server add 127.0.0.20:" + iPort + ":127.0.0.2");
        advise("connect", iPort, "Advisor Connect on port " + iPort + ":\n" + line("127.0.0.20", "127.0.0.1", 0)
            + line("127.0.0.20", "127.0.0.2", -1));
        // Waits for the background stop so the next report sees that the advisor has gone.
        awaitStops();
        assertEquals("Advisor connect does not run on port " + iPort + ".\n", x("advisor report connect " + iPort));
    }

    @Test
    public void httpFindsTheResponseOverSeveralReadsElseMinus99() throws Exception {
        // The path picks the page: a whole, b in two parts, c ends without the text, else it closes early.
        int iPort = TestSupport.serve(oSocket -> {
            String sRequest = TestSupport.read(oSocket.getInputStream());
            // Index 5 is the letter after "GET /", which picks how the page is sent.
            char cPath = sRequest.charAt(5);
            OutputStream oOut = oSocket.getOutputStream();
            oOut.write("HTTP/1.0 200 OK\r\n\r\n<html>It ".getBytes());
            oOut.flush();
            if ('b' == cPath) {
                // The 300 ms pause splits the page into two writes, so the advisor must keep
                // reading to find "It works".
                LockSupport.parkNanos(300000000L);
            }
            // For path a the reply only succeeds when the request holds no backslash, which checks
            // that the "\r\n" written in the advisorrequest option reached the server as real
            // characters.
            boolean bWorks = 'b' == cPath || 'a' == cPath && !sRequest.contains("\\");
            oOut.write((bWorks ? "works</html>" : 'c' == cPath ? "</html>" : "").getBytes());
        }).getLocalPort();
        add("127.0.0.30", iPort, "advisorrequest \"GET /a HTTP/1.0\\r\\nHost: h\" advisorresponse \"It works\"");
        for (char c = 'b'; c <= 'd'; c++) {
            add("127.0.0.3" + (c - 'a'), iPort, "advisorrequest \"GET /" + c + " HTTP/1.0\" advisorresponse \"It works\"");
        }
        add("127.0.0.34", iPort, ""); // no response set: any reply will do
        advise("http", iPort, line("127.0.0.30", "127.0.0.1", 0) + line("127.0.0.31", "127.0.0.1", 0)
            + line("127.0.0.32", "127.0.0.1", -99) + line("127.0.0.33", "127.0.0.1", -99)
            + line("127.0.0.34", "127.0.0.1", 0));
    }

    @Test
    public void httpInSsrModeSendsTheFixedHeadAndTakesAnyReply() throws Exception {
        String[] asRequest = new String[1];
        int iPort = TestSupport.serve(oSocket -> {
            asRequest[0] = TestSupport.read(oSocket.getInputStream());
            oSocket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
        }).getLocalPort();
        // Discards whatever serve prints.
        PrintStream oOut = new PrintStream(OutputStream.nullOutputStream());
        // serve sets the mode, here with no commands, for the execute calls that follow
        SRV_ConfigServer.serve(new String[] {"ssr"}, new ByteArrayInputStream(new byte[0]), oOut);
        try {
            // In KND mode the reply, lacking the response, would give -99.
            add("127.0.0.40", iPort, "advisorrequest \"GET /x HTTP/1.0\" advisorresponse Missing");
            advise("http", iPort, line("127.0.0.40", "127.0.0.1", 0));
            // In this mode the advisor sent the fixed head instead of the configured request.
            assertEquals(ADV_http.ADV_IPC_HEAD, asRequest[0]);
        } finally {
            // Serve with no arguments sets the mode back for the tests that follow.
            SRV_ConfigServer.serve(new String[0], new ByteArrayInputStream(new byte[0]), oOut);
        }
    }

    @Test
    public void pop3AndImapTakeTheGreetingsLoadHeldTo10Through10000() throws Exception {
        // Each case pairs a load in the greeting with the expected load: 5 is raised to 10, 20000
        // is cut to 10000, a non-number gives 0.
        String[][] aasCases = {{"load=[5]", "10"}, {"load=[20000]", "10000"}, {"load=[x]", "0"}};
        for (String[] asCase : aasCases) {
            // A new port for each case keeps its report apart from the previous case's.
            int iPort = TestSupport.serve("+OK " + asCase[0] + " ready\r\n", false).getLocalPort();
            add("127.0.0.50", iPort, "");
            for (String sName : new String[] {"pop3", "imap"}) {
                advise(sName, iPort, line("127.0.0.50", "127.0.0.1", asCase[1]));
            }
        }
    }

    @Test
    public void cachingproxyScalesTheThreadsAndRejectsBadReplies() throws Exception {
        String[][] aasCases = {
            {"CP-LB-1 0 0 30 200", "150"},   // current * 1000 / max
            {"CP-LB-1 1 1 130 200", "1000"}, // 130 + 40 + 40 passes 200: saturated
            {"CP-LB-1 0 0 1 200", "10"},     // at least 10
            {"CP-LB-1 2 0 30 200", "-1"},    // reloading flag not 0 or 1
            {"CP-LB-1 0 2 30 200", "-1"},    // gc flag not 0 or 1
            {"CP-LB-1 0 0 300 200", "-1"},   // current above max
            {"CP-LB-1 0 0 -5 -1", "-1"},     // both negative
            {"CP-LB-1 0 0 0 0", "-1"},       // max of 0: rejected before the division
            {"XCP-LB-1 0 0 30 200", "-1"}};  // first token not the marker
        for (String[] asCase : aasCases) {
            int iPort = TestSupport.serve("HTTP/1.1 200 OK\r\n\r\n" + asCase[0] + "\r\n", true).getLocalPort();
            // The advisor's log for this port is deleted first, so the read below sees only this
            // run's lines.
            File oLog = new File(SRV_ConfigServer.sLogDir, "cachingproxy_" + iPort + ".log");
            oLog.delete();
            add("127.0.0.60", iPort, "");
            advise("cachingproxy", iPort, line("127.0.0.60", "127.0.0.1", asCase[1]));
            String sLog = new String(Files.readAllBytes(oLog.toPath()));
            // A max of 0 must be rejected with -1 rather than reach the division.
            assertFalse(asCase[0] + ": " + sLog, sLog.contains("ArithmeticException"));
        }
    }

    @Test
    public void ssl2httpSendsTheSslv2HelloToProtocol2ElseHttp() throws Exception {
        byte[][] aabHello = new byte[1][];
        int iPort = TestSupport.serve(oSocket -> {
            byte[] ab = new byte[4096];
            int n = oSocket.getInputStream().read(ab);
            // The handler treats a first byte of 0x80 as the hello, answers it with a single byte,
            // and answers anything else with an HTTP page.
            boolean bHello = n > 0 && (byte) 0x80 == ab[0];
            if (bHello) {
                aabHello[0] = Arrays.copyOf(ab, n);
            }
            oSocket.getOutputStream().write((bHello ? "\u0015" : "HTTP/1.0 200 OK\r\n\r\n<html>It works</html>").getBytes());
        }).getLocalPort();
        add("127.0.0.70", iPort, "advisorresponse Missing protocol 2");
        add("127.0.0.71", iPort, "advisorrequest \"GET / HTTP/1.0\" advisorresponse \"It works\"");
        add("127.0.0.72", iPort, "advisorrequest \"GET / HTTP/1.0\" advisorresponse Missing");
        advise("ssl2http", iPort, line("127.0.0.70", "127.0.0.1", 0) + line("127.0.0.71", "127.0.0.1", 0)
            + line("127.0.0.72", "127.0.0.1", -99));
        // aabHello keeps the last hello received, which must match the advisor's fixed bytes.
        assertArrayEquals(ADV_ssl2http.abClientHello, aabHello[0]);
    }

    @Test
    public void ldapuriSearchesTheUrlAndLooksForTheResponse() throws Exception {
        // The directory holds one entry, the base, whose objectClass value "domain" is the
        // response looked for on 127.0.0.81.
        InMemoryDirectoryServerConfig oConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        oConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer oLdap = new InMemoryDirectoryServer(oConfig);
        oLdap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        oLdap.startListening();
        int iPort = oLdap.getListenPort();
        // The URL asks for a base-scope search of that entry with the filter (objectclass=*).
        String sRequest = "advisorrequest \"ldap://127.0.0.1:" + iPort + "/dc=example,dc=com??base?(objectclass=*)\"";
        add("127.0.0.80", iPort, sRequest);
        add("127.0.0.81", iPort, sRequest + " advisorresponse domain");
        add("127.0.0.82", iPort, sRequest + " advisorresponse Missing");
        // A missing LDAP response gives -1, not the -99 that the HTTP advisors give.
        advise("ldapuri", iPort, line("127.0.0.80", "127.0.0.1", 0) + line("127.0.0.81", "127.0.0.1", 0)
            + line("127.0.0.82", "127.0.0.1", -1));
        // The true argument also closes the open client connections.
        oLdap.shutDown(true);
    }
}
