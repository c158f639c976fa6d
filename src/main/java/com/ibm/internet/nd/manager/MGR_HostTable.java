package com.ibm.internet.nd.manager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The hosts of the servers, one entry per distinct server address.
 */
public class MGR_HostTable {
    public Hashtable<String, MGR_HostTE> _ht = new Hashtable<String, MGR_HostTE>();

    /** @return the entry of that server address, added when it is not there yet. */
    public synchronized MGR_HostTE addHost(String sServerID) {
        MGR_HostTE oEntry = _ht.get(sServerID);
        if (null == oEntry) {
            oEntry = new MGR_HostTE(sServerID);
            _ht.put(sServerID, oEntry);
        }
        return oEntry;
    }

    /** Sets every host back to reachability unknown. */
    public void resetReachability() {
        for (Enumeration<MGR_HostTE> e = _ht.elements(); e.hasMoreElements();) {
            e.nextElement().resetReachable();
        }
    }
}
