/*
 * Chooses one license object from files in a directory and answers status and server-license
 * requests from it. The constructor calls getLicense once. getLicense authenticates candidate
 * files with parseAndAuthenticateFile, ranks them by what determineStatus reports, and the winner
 * is kept in licObject. getLicenseStatus re-evaluates that object and may swap in a permanent full
 * certificate. The request and release methods count handles only while the held license is
 * temporary.
 */
package com.ibm.internet.nd.lic;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LIC_LicenseChecker implements LIC_Interface {
    // === some statics ===
    private static final int INVALID_LIC = -1;
    /**
     * Returned by requestServerLicense when the held license is not temporary, or when no license
     * is held.
     */
    private static final int SERVER_RELEASED = 0;
    /**
     * File names are appended to this directly, so it needs its trailing separator.
     */
    private String licDir;
    private LIC_LicenseObj licObject;
    private int licCount = 0;

    // === constructor ===
    public LIC_LicenseChecker(String sLicDir) {
        licDir = sLicDir;
        licObject = getLicense();
    }

    /**
     * Candidates are tried in a fixed order: a permanent nodelock, a permanent full certificate, a
     * temporary nodelock, then the try certificate. The try object is returned whatever its
     * status, and null comes back only when that file is also absent or fails authentication.
     */
    public LIC_LicenseObj getLicense() {
        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.getLicense(): =======>");

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.getLicense(): looking for nodelock");
        LIC_LicenseObj licObject1 = parseAndAuthenticateFile(NODELOCK);
        if ((null != licObject1) && (licObject1.determineStatus(licDir) == PERM_GRANTED))
            return licObject1;

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.getLicense(): looking for " + CERTIFICATE_PERM);
        LIC_LicenseObj licObject2 = parseAndAuthenticateFile(CERTIFICATE_PERM);
        if ((null != licObject2) && (licObject2.determineStatus(licDir) == PERM_GRANTED))
            return licObject2;

        if (null != licObject1) {
            int iStatus = licObject1.determineStatus(licDir);
            if ((iStatus == TEMP_GRANTED) || (iStatus == TEMP_GRANTED_TOEXPIRE))
                return licObject1;
        }

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.getLicense(): looking for " + CERTIFICATE_TRY);
        LIC_LicenseObj licObject3 = parseAndAuthenticateFile(CERTIFICATE_TRY);
        if (null != licObject3) {
            // The status is not tested here, but for a try-and-buy object this call can write the
            // nodelock file and delete the try certificate.
            licObject3.determineStatus(licDir);
        }

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.getLicense(): <=======");
        return licObject3;
    }

    /**
     * Returns NOT_GRANTED when no license is held. Otherwise it recomputes the status on each
     * call, so a trial can age into TEMP_GRANTED_TOEXPIRE or NOT_GRANTED.
     */
    public int getLicenseStatus() {
        int iStatus = NOT_GRANTED;
        int iStatusStarting;
        if (null != licObject) {
            iStatus = licObject.determineStatus(licDir);
            iStatusStarting = licObject.getStatus();
            // When the license is not permanent, a full certificate that authenticates supplies
            // the return value. It replaces licObject only if it reports PERM_GRANTED.
            if ((LIC_Interface.TEMP_GRANTED == iStatusStarting)
                    || (LIC_Interface.TEMP_GRANTED_TOEXPIRE == iStatusStarting)
                    || (LIC_Interface.NOT_GRANTED == iStatusStarting)) {
                LIC_Utils.LIC_Log(5,
                        "LIC_LicenseChecker.getLicenseStatus(): looking for " + CERTIFICATE_PERM);
                LIC_LicenseObj licObject2 = parseAndAuthenticateFile(CERTIFICATE_PERM);
                if (null != licObject2) {
                    iStatus = licObject2.determineStatus(licDir);
                    if (iStatus == PERM_GRANTED)
                        licObject = licObject2;
                }
            }
        }
        return iStatus;
    }

    // === Locates, parses, and authenticates license file ===
    private LIC_LicenseObj parseAndAuthenticateFile(String sFileName) {
        FileInputStream fis = null;
        LIC_InputStream lis = null;
        LIC_LicenseObj entry = null;
        String sFilePath = licDir + sFileName;

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.parseAndAuthenticateFile(): =======>");
        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.parseAndAuthenticateFile(): sFileName=" + sFileName);

        try {
            /* open a stream on the license file */
            fis = new FileInputStream(sFilePath);
            lis = new LIC_InputStream(fis);

            // Parse LicenseObj
            entry = lis.readObject();
            if (entry != null) {

                // === Authentication of the license object ===
                LIC_Utils.LIC_Log(5,
                        "LIC_License.parseAndAuthenticate(): lis.getDigestStr()=" + lis.getDigestStr());
                LIC_Utils.LIC_Log(5,
                        "LIC_License.parseAndAuthenticate(): lis.getOrgDigestStr()=" + lis.getOrgDigestStr());
                if ((lis.getDigestStr() == null) || (lis.getOrgDigestStr() == null)
                        || (!lis.getDigestStr().equals(lis.getOrgDigestStr()))) {
                    LIC_Utils.LIC_Log(5,
                            "LIC_LicenseChecker.parseAndAuthenticate(): oldDigest DOES NOT match new Digest");
                    entry = null;
                } else {
                    LIC_Utils.LIC_Log(5,
                            "LIC_LicenseChecker.parseAndAuthenticate(): oldDigest matches new Digest");
                }
            }
            fis.close();
        } catch (FileNotFoundException e1) {
            LIC_Utils.LIC_Log(5,
                    "LIC_LicenseChecker.parseAndAuthenticate(): file " + sFilePath + " not found");
        } catch (Exception e) {
            LIC_Utils.LIC_Log(0,
                    "LIC_LicenseChecker.parseAndAuthenticate(): " + e);
        }

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.parseAndAuthenticateFile(): <=======");
        return entry;
    }

    /**
     * For a temporary license the handle is licCount before incrementing, so the first call
     * returns 0 and the next returns 1. Otherwise SERVER_RELEASED comes back and the count is
     * unchanged.
     */
    public int requestServerLicense() {
        int licHandle = SERVER_RELEASED;

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.requestServerLicense(): =======>");

        if ((licObject != null) &&
                ((licObject.getStatus() == TEMP_GRANTED) ||
                        (licObject.getStatus() == TEMP_GRANTED_TOEXPIRE))) {
            LIC_Utils.LIC_Log(5,
                    "LIC_LicenseChecker.requestServerLicense(): licCount=" + licCount);
            licHandle = licCount++;
        }

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.requestServerLicense(): <======= licHandle=" + licHandle);
        return licHandle;
    }

    /**
     * The handle is only logged. For a temporary license, licCount drops by one but never below
     * zero, and rc is always 0.
     */
    public int releaseServerLicense(int licHandle) {
        int rc = 0;

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.releaseServerLicense(): ========>");
        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.releaseServerLicense(): licHandle=" + licHandle);

        if ((licObject != null) &&
                ((licObject.getStatus() == TEMP_GRANTED) ||
                        (licObject.getStatus() == TEMP_GRANTED_TOEXPIRE))) {
            LIC_Utils.LIC_Log(5,
                    "LIC_LicenseChecker.releaseServerLicense(): licCount=" + licCount);
            if (licCount != 0)
                licCount--;
        }

        LIC_Utils.LIC_Log(5,
                "LIC_LicenseChecker.releaseServerLicense(): <======= rc=" + rc);
        return rc;
    }
}
