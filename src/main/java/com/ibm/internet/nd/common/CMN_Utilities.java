package com.ibm.internet.nd.common;

/**
 * Small conversions shared by the advisors.
 */
public class CMN_Utilities {

    /**
     * @return the decimal value of the string, or -1 when it is not a number.
     */
    public static int StringToInt(String sValue) {
        try {
            return Integer.parseInt(sValue.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the int with its bytes in network order, as the kernel takes addresses.
     */
    public static int htonl(int iValue) {
        return Integer.reverseBytes(iValue);
    }
}
