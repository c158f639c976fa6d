package com.ibm.internet.nd.lic;

import com.ibm.internet.nd.common.CMN_Log;

/**
 * Logging for the license classes.
 */
public class LIC_Utils {
    private static final CMN_Log oLog = new CMN_Log("server.log");

    /**
     * Writes the text to servers/logs/server.log when the level is within the log level.
     */
    public static void LIC_Log(int iLevel, String sText) {
        oLog.write(iLevel, sText);
    }
}
