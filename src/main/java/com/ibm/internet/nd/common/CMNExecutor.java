package com.ibm.internet.nd.common;

import java.util.Vector;

/**
 * The executor's configuration: its clusters, in the order they were added.
 */
public class CMNExecutor {
    private final Vector<CMNCluster> vClusters = new Vector<CMNCluster>();

    /** @return the cluster of that address, or null. */
    public synchronized CMNCluster SelectCluster(String sCluster) {
        for (CMNCluster oCluster : vClusters) {
            if (oCluster.getClusterAddress().equals(sCluster)) {
                return oCluster;
            }
        }
        return null;
    }

    /** @return the cluster of that address, added when it is not there yet. */
    public synchronized CMNCluster addCluster(String sCluster) {
        CMNCluster oCluster = SelectCluster(sCluster);
        if (null == oCluster) {
            oCluster = new CMNCluster(sCluster);
            vClusters.add(oCluster);
        }
        return oCluster;
    }

    public synchronized Vector<CMNCluster> getClusters() {
        return new Vector<CMNCluster>(vClusters);
    }
}
