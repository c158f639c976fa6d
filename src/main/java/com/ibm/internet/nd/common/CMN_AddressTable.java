package com.ibm.internet.nd.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves server addresses.
 */
public class CMN_AddressTable {

    /** @return the first IPv4 address of the name or dotted address. */
    public static Inet4Address getInet4Address(String sAddress) throws UnknownHostException {
        for (InetAddress oAddress : InetAddress.getAllByName(sAddress)) {
            if (oAddress instanceof Inet4Address) {
                return (Inet4Address) oAddress;
            }
        }
        throw new UnknownHostException(sAddress + " has no IPv4 address");
    }

    /** @return the first IPv4 address of the name or dotted address, as a CMN_IpAddr. */
    public static CMN_IpAddr getIpAddr(String sAddress) throws UnknownHostException {
        byte[] ab = getInet4Address(sAddress).getAddress();
        return new CMN_IpAddr((ab[0] & 0xff) << 24 | (ab[1] & 0xff) << 16 | (ab[2] & 0xff) << 8 | (ab[3] & 0xff));
    }
}
