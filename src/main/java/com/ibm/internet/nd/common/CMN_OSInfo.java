/*
 * Tells whether the JVM runs on Windows, reading os.name once into the shared instance; a missing
 * property counts as not Windows.
 */
package com.ibm.internet.nd.common;

/**
 * What the operating system is.
 */
public class CMN_OSInfo {
    private static CMN_OSInfo oInstance = new CMN_OSInfo();
    private boolean bWindows = System.getProperty("os.name", "").startsWith("Windows");

    public static CMN_OSInfo getInstance() {
        return oInstance;
    }

    public boolean isWindows() {
        return bWindows;
    }
}
