package com.ibm.internet.nd.consultant;

import com.ibm.internet.nd.manager.MGR_HostTE;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * A server that a metric advises, on one port.
 */
public class CSL_Target {
    private final String sTargetId;
    private final int iPort;

    /**
     * @param sTargetId the server's address, as given
     * @param iPort     the port to advise it on
     */
    public CSL_Target(String sTargetId, int iPort) {
        this.sTargetId = sTargetId;
        this.iPort = iPort;
    }

    public String getTargetId() {
        return sTargetId;
    }

    public int getPort() {
        return iPort;
    }

    /** @return address:port */
    public String getIpAddrPort() {
        return sTargetId + ":" + iPort;
    }

    /** @return the reachability of its address in TheHostTable: 0 unknown (or absent), 1 reachable, 2 unreachable. */
    public int getReachability() {
        MGR_HostTE oHost = SRV_ConfigServer.TheHostTable._ht.get(sTargetId);
        return (null == oHost) ? 0 : oHost.getReachable();
    }
}
