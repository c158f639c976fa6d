package com.ibm.internet.nd.lic;

// SKELETON: section 5 fills this in.
public class LIC_Utils {
    public static void LIC_Log(int iLevel, String sText) { }
}
