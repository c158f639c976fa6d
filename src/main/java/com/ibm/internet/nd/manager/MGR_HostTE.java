package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.advisors.ADV_wlmInfo;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_IpAddr;

import java.net.UnknownHostException;

/**
 * A host of the host table: its address, its reachability and its WLM load.
 */
public class MGR_HostTE {
    public static final int REACH_UNKNOWN = 0;
    public static final int REACH_REACHABLE = 1;
    public static final int REACH_UNREACHABLE = 2;

    private final String sServerID;
    private final ADV_wlmInfo oWlmInfo = new ADV_wlmInfo();
    private int iReachable = REACH_UNKNOWN;
    private long lReachableUntil = 0;

    public MGR_HostTE(String sServerID) {
        this.sServerID = sServerID;
    }

    /** @return the server's address as it was given. */
    public String getServerID() {
        return sServerID;
    }

    /** @return the IPv4 address of the host, 0.0.0.0 when it cannot be resolved. */
    public CMN_IpAddr getIpAddr() {
        try {
            return CMN_AddressTable.getIpAddr(sServerID);
        } catch (UnknownHostException e) {
            return new CMN_IpAddr(0);
        }
    }

    public ADV_wlmInfo getWlmInfo() {
        return oWlmInfo;
    }

    /** @return 0 unknown, 1 reachable, 2 unreachable; unknown again once the status has expired. */
    public synchronized int getReachable() {
        if (REACH_UNKNOWN != iReachable && System.currentTimeMillis() > lReachableUntil) {
            iReachable = REACH_UNKNOWN;
        }
        return iReachable;
    }

    /**
     * @param iGotResponse 1: the host answered, 0: it did not
     * @param iSeconds     how long the status holds
     */
    public synchronized void setReachable(int iGotResponse, int iSeconds) {
        iReachable = (1 == iGotResponse) ? REACH_REACHABLE : REACH_UNREACHABLE;
        lReachableUntil = System.currentTimeMillis() + iSeconds * 1000L;
    }

    synchronized void resetReachable() {
        iReachable = REACH_UNKNOWN;
    }

    public String getReachableString(int iReachable) {
        switch (iReachable) {
            case REACH_REACHABLE:
                return "reachable";
            case REACH_UNREACHABLE:
                return "unreachable";
            default:
                return "unknown";
        }
    }
}
