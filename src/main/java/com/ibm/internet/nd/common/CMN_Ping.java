package com.ibm.internet.nd.common;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Pings targets: asks whether an address answers an echo, through InetAddress.isReachable.
 */
public class CMN_Ping {
    private final CMN_Log oLog;
    private boolean bInitialized = false;

    /**
     * @param oLog the log of the advisor that pings
     */
    public CMN_Ping(CMN_Log oLog) {
        this.oLog = oLog;
    }

    /** @return 0: the pinger is ready. */
    public int initialize() {
        bInitialized = true;
        return 0;
    }

    /**
     * @param iAddress  the target, a.b.c.d as a<<24|b<<16|c<<8|d
     * @param iPingType how many seconds to wait for the answer
     * @return 1 when the target answered, 0 when it did not, 3 when not initialized
     */
    public int talkToTarget(int iAddress, int iPingType) {
        if (!bInitialized) {
            return 3;
        }
        byte[] abAddress = { (byte) (iAddress >>> 24), (byte) (iAddress >>> 16), (byte) (iAddress >>> 8), (byte) iAddress };
        try {
            return InetAddress.getByAddress(abAddress).isReachable(iPingType * 1000) ? 1 : 0;
        } catch (IOException e) {
            oLog.write(3, "PING: " + new CMN_IpAddr(iAddress) + ": " + e + "\n");
            return 0;
        }
    }

    /** Ends the pinger; talkToTarget then returns 3. */
    public void finish() {
        bInitialized = false;
    }
}
