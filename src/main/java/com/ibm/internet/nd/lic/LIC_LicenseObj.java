package com.ibm.internet.nd.lic;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A license read from a key file: the permanent license itself, and the base of
 * LIC_TryAndBuyLicObj. Its values are written to the nodelock in the format that
 * LIC_InputStream describes.
 */
public class LIC_LicenseObj implements LIC_Interface, Serializable {
    // === constructorData ===
    private String sLicenseOptions;
    private String sCustomerName;
    private String sUniqueIdentifier;
    private String serverType;
    private String sApplication;
    private String sIssuer;
    private int iFinalYear;
    private int iFinalMonth;
    private int iFinalDay;
    private int iLicensedCapabilities;

    protected int status = NOT_GRANTED;
    protected int licenseState;

    /**
     * @param iFinalMonth the month of the final date, 1 for January
     * @param iLicenseState NODELOCK_STATE or CERTIFICATE_STATE
     */
    public LIC_LicenseObj(String sLicenseOptions, String sCustomerName, String sUniqueIdentifier,
                          String serverType, String sApplication, String sIssuer, int iFinalYear,
                          int iFinalMonth, int iFinalDay, int iLicensedCapabilities, int iLicenseState) {
        this.sLicenseOptions = sLicenseOptions;
        this.sCustomerName = sCustomerName;
        this.sUniqueIdentifier = sUniqueIdentifier;
        this.serverType = serverType;
        this.sApplication = sApplication;
        this.sIssuer = sIssuer;
        this.iFinalYear = iFinalYear;
        this.iFinalMonth = iFinalMonth;
        this.iFinalDay = iFinalDay;
        this.iLicensedCapabilities = iLicensedCapabilities;
        licenseState = iLicenseState;
    }

    /**
     * A permanent license: PERM_GRANTED until the final date, NOT_GRANTED after it.
     *
     * @param sLicDir the license directory, ending with a separator
     * @return the status, also kept for getStatus()
     */
    public int determineStatus(String sLicDir) {
        LIC_GregorianCalendar gcToday = new LIC_GregorianCalendar();
        if (gcToday.after(getGcFinalDate())) {
            status = NOT_GRANTED;
        } else {
            status = PERM_GRANTED;
        }
        LIC_Utils.LIC_Log(5, "LIC_LicenseObj.determineStatus(): status=" + statusToString());
        return status;
    }

    /**
     * @return the status found by the last determineStatus()
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the name of the status, one of the *_STR constants
     */
    public String statusToString() {
        switch (status) {
            case PERM_GRANTED:
                return PERM_GRANTED_STR;
            case TEMP_GRANTED:
                return TEMP_GRANTED_STR;
            case TEMP_GRANTED_TOEXPIRE:
                return TEMP_GRANTED_TOEXPIRE_STR;
            default:
                return NOT_GRANTED_STR;
        }
    }

    /**
     * @return the day as yyyy-mm-dd
     */
    public String dateAsString(LIC_GregorianCalendar gc) {
        return String.format("%04d-%02d-%02d", gc.get(LIC_GregorianCalendar.YEAR),
                gc.get(LIC_GregorianCalendar.MONTH) + 1, gc.get(LIC_GregorianCalendar.DATE));
    }

    /**
     * @return midnight at the start of the final day, a new calendar on each call
     */
    public LIC_GregorianCalendar getGcFinalDate() {
        return new LIC_GregorianCalendar(iFinalYear, iFinalMonth - 1, iFinalDay);
    }

    /**
     * @return the 11 constructor values, each in double quotes, separated by a space
     */
    protected String nodelockString() {
        return "\"" + sLicenseOptions + "\" \"" + sCustomerName + "\" \"" + sUniqueIdentifier
                + "\" \"" + serverType + "\" \"" + sApplication + "\" \"" + sIssuer
                + "\" \"" + iFinalYear + "\" \"" + iFinalMonth + "\" \"" + iFinalDay
                + "\" \"" + iLicensedCapabilities + "\" \"" + licenseState + "\"";
    }

    /**
     * Writes the values line (nodelockString()) and the line of its digest to the file.
     *
     * @return false when the file cannot be written
     */
    public boolean writeNodelock(String sPath) {
        // === the try object ends its text with '\n' ===
        String sValues = nodelockString().trim();
        try (Writer oOut = new OutputStreamWriter(new FileOutputStream(sPath), StandardCharsets.UTF_8)) {
            oOut.write(sValues + "\n" + LIC_InputStream.digest(sValues) + "\n");
        } catch (Exception e) {
            LIC_Utils.LIC_Log(0, "LIC_LicenseObj.writeNodelock(): " + sPath + ": " + e);
            return false;
        }
        return true;
    }

    public String toString() {
        return sLicenseOptions + " " + sCustomerName + " " + sUniqueIdentifier + " " + serverType
                + " " + sApplication + " " + sIssuer + " "
                + dateAsString(getGcFinalDate()) + " " + iLicensedCapabilities + " "
                + (licenseState == CERTIFICATE_STATE ? CERTIFICATE_STATE_STR : NODELOCK_STATE_STR)
                + " " + statusToString() + "\n";
    }
}
