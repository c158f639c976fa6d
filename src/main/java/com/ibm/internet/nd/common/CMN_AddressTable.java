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
}
