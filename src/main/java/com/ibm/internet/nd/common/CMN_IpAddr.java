package com.ibm.internet.nd.common;

/**
 * An IPv4 address held as an int: a.b.c.d is a<<24|b<<16|c<<8|d.
 */
public class CMN_IpAddr {
    private final int iAddress;

    public CMN_IpAddr(int iAddress) {
        this.iAddress = iAddress;
    }

    public int valueOf() {
        return iAddress;
    }

    /** @return the address in dotted form. */
    public String toString() {
        return (iAddress >>> 24) + "." + (iAddress >>> 16 & 0xff) + "." + (iAddress >>> 8 & 0xff) + "." + (iAddress & 0xff);
    }
}
