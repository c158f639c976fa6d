package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_IpAddr;

/**
 * The HA information the executor kernel gives through getHAInfo: the HA state and the reach
 * targets with their status.
 */
public class SRVHaInfo {
    /** haState: no HA configured. */
    public static final int HA_STATE_NONE = 0;
    /** haState: this machine is the active one. */
    public static final int HA_STATE_ACTIVE = 1;
    /** haState: this machine is the standby. */
    public static final int HA_STATE_STANDBY = 2;

    /** The FSM asked about; -1 for any. */
    public int haFsmAddress;
    /** HA_STATE_NONE, HA_STATE_ACTIVE or HA_STATE_STANDBY. */
    public int haState;
    /** How many entries of the three arrays below are used. */
    public int haReachCount;
    /** The type of each reach target; 0 is an address to ping. */
    public int[] haType;
    /** The address of each reach target, a.b.c.d as a<<24|b<<16|c<<8|d. */
    public int[] haAddress;
    /** The status of each reach target: 0 unknown, 1 reachable, 2 unreachable. */
    public int[] haAddress_status;

    /** @return the fields, one line each, and one line per reach target. */
    public String logString() {
        StringBuffer sb = new StringBuffer();
        sb.append("FSM address ................... ").append(haFsmAddress).append("\n");
        sb.append("HA state ...................... ").append(haState).append("\n");
        sb.append("Reach targets ................. ").append(haReachCount).append("\n");
        for (int i = 0; i < haReachCount; i++) {
            sb.append("  ").append(new CMN_IpAddr(haAddress[i]))
                .append(" type ").append(haType[i]).append(" status ").append(haAddress_status[i]).append("\n");
        }
        return sb.toString();
    }
}
