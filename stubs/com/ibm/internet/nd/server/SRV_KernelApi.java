package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_AddressTable;

import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the executor kernel (a device, not rebuilt here). Its settings are Java system
 * properties, read at each call:
 * nd.ha.state = active or standby (unset: no HA),
 * nd.ha.reach = the reach target addresses, comma separated (all of type 0),
 * nd.executor.cps = the executor's connections per second (unset: 0).
 * The status of a reach target is 0 until chgReach changes it.
 */
public class SRV_KernelApi {
    /** The status of each reach target that chgReach was told about, by address a<<24|b<<16|c<<8|d. */
    private final Hashtable<Integer, Integer> htReachStatus = new Hashtable<Integer, Integer>();

    /**
     * Fills in the HA state and the reach targets with their status.
     * @return 0
     */
    public synchronized int getHAInfo(SRVHaInfo oHaInfo) {
        String sState = System.getProperty("nd.ha.state", "");
        if ("active".equals(sState)) {
            oHaInfo.haState = SRVHaInfo.HA_STATE_ACTIVE;
        } else if ("standby".equals(sState)) {
            oHaInfo.haState = SRVHaInfo.HA_STATE_STANDBY;
        } else {
            oHaInfo.haState = SRVHaInfo.HA_STATE_NONE;
        }
        Vector<Integer> vAddresses = new Vector<Integer>();
        for (String sAddress : System.getProperty("nd.ha.reach", "").split(",")) {
            if (!sAddress.trim().isEmpty()) {
                try {
                    vAddresses.add(CMN_AddressTable.getIpAddr(sAddress.trim()).valueOf());
                } catch (UnknownHostException e) {
                    // not an address: not a target
                }
            }
        }
        oHaInfo.haReachCount = vAddresses.size();
        oHaInfo.haType = new int[vAddresses.size()];
        oHaInfo.haAddress = new int[vAddresses.size()];
        oHaInfo.haAddress_status = new int[vAddresses.size()];
        for (int i = 0; i < vAddresses.size(); i++) {
            oHaInfo.haAddress[i] = vAddresses.get(i);
            oHaInfo.haAddress_status[i] = htReachStatus.getOrDefault(vAddresses.get(i), 0);
        }
        return 0;
    }

    /**
     * Records the status of a reach target, shown by the next getHAInfo.
     * @param iAddressNetworkOrder the address with its bytes in network order (CMN_Utilities.htonl)
     * @param iStatus              1 reachable, 2 unreachable
     * @param iType                the type of the target
     * @return 0
     */
    public synchronized int chgReach(int iAddressNetworkOrder, int iStatus, int iType) {
        htReachStatus.put(Integer.reverseBytes(iAddressNetworkOrder), iStatus);
        return 0;
    }

    /** @return the executor's connections per second, nd.executor.cps (0 when unset). */
    public int getExecutorCPS() {
        return Integer.getInteger("nd.executor.cps", 0);
    }
}
