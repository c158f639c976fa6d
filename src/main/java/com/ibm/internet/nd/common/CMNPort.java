package com.ibm.internet.nd.common;

import java.util.Vector;

/**
 * A port of a cluster and its servers, in the order they were added.
 */
public class CMNPort {
    private final int iPortNumber;
    private final Vector<CMNServer> vServers = new Vector<CMNServer>();

    public CMNPort(int iPortNumber) {
        this.iPortNumber = iPortNumber;
    }

    public int getPortNumber() {
        return iPortNumber;
    }

    /** @return the server of that address, or null. */
    public synchronized CMNServer SelectServer(String sServer) {
        for (CMNServer oServer : vServers) {
            if (oServer.getServerAddress().equals(sServer)) {
                return oServer;
            }
        }
        return null;
    }

    /** @return the server of that address, added when it is not there yet. */
    public synchronized CMNServer addServer(String sServer) {
        CMNServer oServer = SelectServer(sServer);
        if (null == oServer) {
            oServer = new CMNServer(sServer);
            vServers.add(oServer);
        }
        return oServer;
    }

    public synchronized Vector<CMNServer> getServers() {
        return new Vector<CMNServer>(vServers);
    }
}
