/*
 * Drives SRV_ConfigServer's command handling through serve, which reads commands from an input
 * stream and prints answers, and through execute, which answers one command. Results are checked
 * in the static state it shares across tests: TheExecutor's clusters, TheHostTable and
 * TheAdvisorTable. The first test requires one answer per line, including the errors, and requires
 * that nothing after quit is run. The second requires that a repeated advisor start is refused and
 * that the advisor stops when serve ends.
 */
package com.ibm.internet.nd.server;

import static org.junit.Assert.*;

import com.ibm.internet.nd.TestSupport;
import com.ibm.internet.nd.common.CMNServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CommandsTest {

    /**
     * Input is encoded as UTF-8. The PrintStream flushes on each println, so all output is in the
     * buffer once serve returns.
     */
    private static String serve(String sInput) {
        ByteArrayOutputStream oOut = new ByteArrayOutputStream();
        SRV_ConfigServer.serve(new String[0], new ByteArrayInputStream(sInput.getBytes(StandardCharsets.UTF_8)),
                               new PrintStream(oOut, true));
        return oOut.toString();
    }

    @Test
    public void serveAnswersEachLineUntilQuit() {
        // One valid add with all three options, then malformed or unknown commands that must each
        // get their own answer, and one add after quit that must never run.
        String sOut = serve("server add 127.0.0.10:80:127.0.0.1 advisorrequest \"HEAD / HTTP/1.0\" advisorresponse \"200\" protocol 2\n"
            + "server add 127.0.0.10\nbogus\nserver add\nserver add 127.0.0.10:x:s\nserver add 127.0.0.10:80:s color red\n"
            + "advisor start nosuch\nadvisor report connect 81\nadvisor stop connect 81\nadvisor halt connect\n"
            + "metric start nosuch 80\nmetric report connect 80\nmetric stop connect\nsubagent start nohost\n"
            + "quit\nserver add 127.0.0.11:80:127.0.0.1\n");
        assertTrue(sOut, sOut.contains("Server 127.0.0.1 added to port 80 of cluster 127.0.0.10."));
        // The options given on the add line are stored on the server object itself.
        CMNServer oServer = SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.10").SelectPort(80).SelectServer("127.0.0.1");
        assertEquals("HEAD / HTTP/1.0", oServer.getAdvisorRequest());
        assertEquals("200", oServer.getAdvisorResponse());
        assertEquals(2, oServer.getProtocol());
        // Adding a server also enters its address into the host table.
        assertNotNull(SRV_ConfigServer.TheHostTable._ht.get("127.0.0.1"));
        for (String sAnswer : new String[] {"Expected <cluster>:<port>:<server>, got 127.0.0.10.",
                "Unknown command: bogus.", "Missing argument: server add.", "Expected a number, got \"x\".",
                "Unknown option color.", "There is no advisor named nosuch.", "Advisor connect does not run on port 81.",
                "Unknown command: advisor halt.", "There is no metric named nosuch.", "Metric connect does not run on port 80.",
                "Missing argument: metric stop.", "Expected <host>:<port>, got nohost.", "Server stopped."}) {
            assertTrue(sAnswer + " in " + sOut, sOut.contains(sAnswer));
        }
        assertNull("nothing runs after quit", SRV_ConfigServer.TheExecutor.SelectCluster("127.0.0.11"));
    }

    @Test
    public void startingWhatRunsAlreadyIsRefusedAndServeStopsAll() throws Exception {
        int iPort = TestSupport.closedPort();
        SRV_ConfigServer.execute("server add 127.0.0.12:" + iPort + ":127.0.0.1");
        assertEquals("Advisor connect started on port " + iPort + ".\n", SRV_ConfigServer.execute("advisor start connect " + iPort));
        // A second start of the same advisor on the same port is refused.
        assertTrue(SRV_ConfigServer.execute("advisor start connect " + iPort).contains("runs already"));
        assertTrue(TestSupport.await("advisor report connect " + iPort, "load -1\n").contains("load -1\n"));
        // Empty input ends serve at once, and on its way out it leaves no advisor running.
        serve("");
        assertTrue(SRV_ConfigServer.TheAdvisorTable.getAdvisors().isEmpty());
    }
}
