/*
 * The reach advisor is tested by setting the system properties that steer the kernel's HA state,
 * its reach targets and whether pings are sent, then reading each host's reachable value from the
 * host table. The expected values are 1 after an answered ping, 2 when LB_ADV_NO_PING is set, and
 * 0 after a stop or suspend. The properties are cleared after each test so they do not leak into
 * the next.
 */
package com.ibm.internet.nd.advisors;

import static com.ibm.internet.nd.TestSupport.until;
import static com.ibm.internet.nd.server.SRV_ConfigServer.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import org.junit.After;
import org.junit.Test;


public class ReachTest {

    private static int reach(String sHost) {
        // Throws a NullPointerException for a host that was never added as a server.
        return SRV_ConfigServer.TheHostTable._ht.get(sHost).getReachable();
    }

    @After
    public void clear() {
        System.clearProperty("nd.ha.state");
        System.clearProperty("nd.ha.reach");
        System.clearProperty("LB_ADV_NO_PING");
    }

    /** Pings the hosts and the kernel's reach targets, tells the kernel the change, resets when stopped. */
    @Test
    public void reach() throws Exception {
        System.setProperty("nd.ha.state", "active");
        System.setProperty("nd.ha.reach", "127.0.0.1");
        execute("server add 127.0.0.40:80:127.0.0.1");
        execute("advisor start reach");
        until(() -> 1 == reach("127.0.0.1"));
        assertEquals(1, reach("127.0.0.1"));
        SRVHaInfo oHaInfo = new SRVHaInfo();
        SRV_ConfigServer.api.getHAInfo(oHaInfo);
        // The change was passed to the kernel: the first reach target's status is 1.
        assertEquals(1, oHaInfo.haAddress_status[0]);
        assertEquals("The reach advisor is running.\n", execute("advisor report reach"));

        // The advisor object is taken before the stop, so its thread can be checked after the
        // table no longer holds it.
        ADV_Base oReach = SRV_ConfigServer.TheAdvisorTable.getAdvisor("reach", 1);
        execute("advisor stop reach");
        assertFalse(oReach.isAlive());
        assertEquals(0, reach("127.0.0.1"));
        assertEquals("Advisor reach does not run on port 1.\n", execute("advisor report reach"));
    }

    /** LB_ADV_NO_PING records no answer, suspending resets, a standby marks reachable without a ping. */
    @Test
    public void noPingSuspendAndStandby() throws Exception {
        // Only the presence of the property counts, so an empty value is enough.
        System.setProperty("LB_ADV_NO_PING", "");
        execute("server add 127.0.0.41:80:127.0.0.3");
        execute("advisor start reach");
        until(() -> 2 == reach("127.0.0.3"));
        assertEquals(2, reach("127.0.0.3"));
        ((ADV_reach) SRV_ConfigServer.TheAdvisorTable.getAdvisor("reach", 1)).setSuspend(true);
        // Suspending resets the host to 0 at once, without waiting for a cycle.
        assertEquals(0, reach("127.0.0.3"));
        execute("advisor stop reach");

        // LB_ADV_NO_PING is still set here, so getting 1 rather than 2 shows that the standby
        // marks the host without a ping.
        System.setProperty("nd.ha.state", "standby");
        execute("advisor start reach");
        until(() -> 1 == reach("127.0.0.3"));
        assertEquals(1, reach("127.0.0.3"));
        execute("advisor stop reach");
    }
}
