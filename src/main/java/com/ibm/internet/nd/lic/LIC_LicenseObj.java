package com.ibm.internet.nd.lic;

import java.io.Serializable;

// SKELETON: section 5 fills this in.
public class LIC_LicenseObj implements LIC_Interface, Serializable {
    protected int status = NOT_GRANTED;
    protected int licenseState;

    public LIC_LicenseObj(String sLicenseOptions, String sCustomerName, String sUniqueIdentifier,
                          String serverType, String sApplication, String sIssuer, int iFinalYear,
                          int iFinalMonth, int iFinalDay, int iLicensedCapabilities, int iLicenseState) {
        licenseState = iLicenseState;
    }
    public int determineStatus(String sLicDir) { throw new UnsupportedOperationException("TODO"); }
    public int getStatus() { throw new UnsupportedOperationException("TODO"); }
    public String statusToString() { throw new UnsupportedOperationException("TODO"); }
    public String dateAsString(LIC_GregorianCalendar gc) { throw new UnsupportedOperationException("TODO"); }
    public LIC_GregorianCalendar getGcFinalDate() { throw new UnsupportedOperationException("TODO"); }
    protected String nodelockString() { throw new UnsupportedOperationException("TODO"); }
    public boolean writeNodelock(String sPath) { throw new UnsupportedOperationException("TODO"); }
}
