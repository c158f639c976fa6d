package com.ibm.internet.nd.advisors;

import java.util.Date;

/**
 * The WLM load of one host, as the wlm advisor last read it.
 */
public class ADV_wlmInfo {
    public int iLoadRaw;
    public int iLoadNorm;
    public Date dLoadTimestamp;
    public boolean bLoadValid;

    public void initialize() {
        iLoadRaw = 0;
        iLoadNorm = 0;
        dLoadTimestamp = null;
        bLoadValid = false;
    }
}
