package com.ibm.internet.nd.server;

/**
 * Watches the HA state that the executor kernel holds.
 */
public class SRV_HaMonitor {

    /** @return true when the kernel says this machine is the HA standby. */
    public boolean isSingleFsmStandby() {
        SRVHaInfo oHaInfo = new SRVHaInfo();
        oHaInfo.haFsmAddress = -1;
        return 0 == SRV_ConfigServer.api.getHAInfo(oHaInfo) && SRVHaInfo.HA_STATE_STANDBY == oHaInfo.haState;
    }
}
