package com.ibm.internet.nd.lic;

import java.io.FileInputStream;

// SKELETON: section 5 fills this in.
public class LIC_InputStream {
    public LIC_InputStream(FileInputStream fis) { }
    public LIC_LicenseObj readObject() { throw new UnsupportedOperationException("TODO"); }
    public String getDigestStr() { throw new UnsupportedOperationException("TODO"); }
    public String getOrgDigestStr() { throw new UnsupportedOperationException("TODO"); }
}
