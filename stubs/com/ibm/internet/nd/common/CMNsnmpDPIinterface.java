package com.ibm.internet.nd.common;

// SKELETON: section 6 fills this in (stand-in for the SNMP DPI library).
public class CMNsnmpDPIinterface {
    public long mkDPIset(long lSet, String sGroup, String sInstance, int iType, CMNsnmpDPIsetValue oValue) { throw new UnsupportedOperationException("TODO"); }
    public long mkDPItrap(int iGeneric, int iSpecific, long lSet, String sEnterprise) { throw new UnsupportedOperationException("TODO"); }
    public int DPIpacketLen(long lPacket) { throw new UnsupportedOperationException("TODO"); }
    public int DPIsendPacketToAgent(int iHandle, long lPacket, int iLen) { throw new UnsupportedOperationException("TODO"); }
    public void freePacket(long lPacket) { throw new UnsupportedOperationException("TODO"); }
}
