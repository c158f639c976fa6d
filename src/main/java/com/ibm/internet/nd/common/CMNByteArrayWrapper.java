package com.ibm.internet.nd.common;

/**
 * Bytes handed to the socket API as they are.
 */
public class CMNByteArrayWrapper {
    private final byte[] abBytes;

    public CMNByteArrayWrapper(byte[] abBytes) {
        this.abBytes = abBytes;
    }

    public byte[] getBytes() {
        return abBytes;
    }
}
