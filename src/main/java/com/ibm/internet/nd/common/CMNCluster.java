package com.ibm.internet.nd.common;

import java.util.Vector;

/**
 * A cluster and its ports.
 */
public class CMNCluster {
    private final String sClusterAddress;
    private final Vector<CMNPort> vPorts = new Vector<CMNPort>();

    public CMNCluster(String sClusterAddress) {
        this.sClusterAddress = sClusterAddress;
    }

    public String getClusterAddress() {
        return sClusterAddress;
    }

    /** @return the port of that number, or null. */
    public synchronized CMNPort SelectPort(int iPort) {
        for (CMNPort oPort : vPorts) {
            if (oPort.getPortNumber() == iPort) {
                return oPort;
            }
        }
        return null;
    }

    /** @return the port of that number, added when it is not there yet. */
    public synchronized CMNPort addPort(int iPort) {
        CMNPort oPort = SelectPort(iPort);
        if (null == oPort) {
            oPort = new CMNPort(iPort);
            vPorts.add(oPort);
        }
        return oPort;
    }
}
