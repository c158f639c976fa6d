package com.ibm.internet.nd.metriccollector;

import static com.ibm.internet.nd.TestSupport.await;
import static com.ibm.internet.nd.TestSupport.serve;
import static com.ibm.internet.nd.server.SRV_ConfigServer.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.internet.nd.TestSupport;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class MCL_AppAdvisorTest {
    private static int iCluster = 10;

    /** Adds 127.0.0.1:port in a new (last) cluster, starts the metric, waits for its load there, stops it. */
    private static String metric(String sName, int iPort, String sOptions, String sLoad) throws Exception {
        String sCluster = "127.0.0." + iCluster++;
        execute("server add " + sCluster + ":" + iPort + ":127.0.0.1");
        execute("metric start " + sName + " " + iPort + sOptions);
        String sEntry = "cluster " + sCluster + "  target 127.0.0.1  load " + sLoad + "\n";
        String s = await("metric report " + sName + " " + iPort, sEntry);
        execute("metric stop " + sName + " " + iPort);
        assertTrue(sName + ": " + s, s.contains(sEntry));
        return s;
    }

    @Test
    public void eachMetricAdvisesItsServer() throws Exception {
        // name, reply, whether the server reads the request first, load
        String[][] aCases = {
            {"connect", "", "", "0"}, {"http", "HTTP/1.0 200 OK\r\n\r\n", "r", "0"},
            {"cachingproxy", "HTTP/1.0 200 OK\r\n\r\nCP-LB-1 0 0 5 10\r\n", "r", "500"},
            {"db2", "\0\u0050\u00d0\u0002", "r", "0"}, {"ldap", "0\f\2\1\1a\7\n\1\0\4\0\4\0", "r", "0"},
            {"dns", "\0\u000c\u006c\u0057\u0081\u0080", "r", "0"}, {"imap", "* OK load=[42]\r\n", "", "42"},
            {"wlm", "215 UNIX\r\n", "r", "0"}, {"ping", "", "", "10"}, {"pop3", "+OK load=[42]\r\n", "", "42"},
            {"rexec", "\0Tue\n", "r", "0"}, {"ssl", "\u0016\3\1\0\1\2", "r", "0"}, {"telnet", "login: ", "", "0"},
            {"smtp", "220 mail\r\n", "", "0"}, {"nntp", "200 news\r\n", "", "0"}, {"ftp", "215 UNIX\r\n", "r", "0"}};
        for (String[] a : aCases) {
            metric(a[0], serve(a[1], !a[2].isEmpty()).getLocalPort(), "", a[3]);
        }
        metric("connect", TestSupport.closedPort(), "", "-1");
    }

    @Test
    public void httpStringsAndRefusal() throws Exception {
        int iPort = serve("HTTP/1.0 200 OK\r\n\r\n", true).getLocalPort();
        metric("http", iPort, " advisorrequest \"HEAD / HTTP/1.0\" advisorresponse \"200 OK\"", "0");
        metric("http", iPort, " advisorresponse 404", "-1");
        assertTrue(execute("metric start ldap " + iPort + " advisorrequest x").contains("takes no advisorrequest"));
        assertTrue(execute("metric report ldap " + iPort).contains("does not run"));
    }

    @Test
    public void targetsOfOneKeyAreAdvisedOncePerCycle() throws Exception {
        for (String sName : new String[] {"ftp", "http"}) { // the default key and http's
            AtomicInteger iConnections = new AtomicInteger();
            int iPort = serve(o -> {
                iConnections.incrementAndGet();
                TestSupport.read(o.getInputStream());
                o.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
            }).getLocalPort();
            execute("server add 127.0.0.50:" + iPort + ":127.0.0.1");
            String s = metric(sName, iPort, "", "0");
            assertTrue(s, s.contains("cluster 127.0.0.50  target 127.0.0.1  load 0\n"));
            assertEquals(sName, 1, iConnections.get());
        }
    }

    @Test
    public void loadsFromTheServerAndRejections() throws Exception {
        String[][] aCases = {
            {"imap", "* OK load=[3]", "10"}, {"pop3", "+OK load=[20000]", "10000"}, {"pop3", "+OK load=[x]", "0"},
            {"cachingproxy", "CP-LB-1/2/0/5/10", "-1"}, {"cachingproxy", "CP-LB-1 0 2 5 10", "-1"},
            {"cachingproxy", "CP-LB-1 0 0 11 10", "-1"},
            {"cachingproxy", "CP-LB-1 0 0 x y", "-1"}, {"cachingproxy", "CP-LB-1x 0 0 5 10", "-1"}};
        for (String[] a : aCases) {
            metric(a[0], serve(a[1] + "\r\n", a[0].equals("cachingproxy")).getLocalPort(), "", a[2]);
        }
        // A maximum of 0 threads is rejected before the load divides by it.
        int iPort = serve("CP-LB-1 0 0 0 0\r\n", true).getLocalPort();
        File oLog = new File(SRV_ConfigServer.sLogDir, "metric_cachingproxy_" + iPort + ".log");
        oLog.delete();
        metric("cachingproxy", iPort, "", "-1");
        String sLog = oLog.exists() ? new String(Files.readAllBytes(oLog.toPath())) : "";
        assertFalse(sLog, sLog.contains("ArithmeticException"));
    }

    @Test
    public void pingFollowsTheHostTable() throws Exception {
        int iPort = serve("", false).getLocalPort();
        SRV_ConfigServer.TheHostTable.addHost("127.0.0.1").setReachable(0, 60);
        metric("ping", iPort, "", "-1");
        SRV_ConfigServer.TheHostTable.resetReachability();
    }
}
