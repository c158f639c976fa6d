/*
 * Checks that the license check refuses, with NOT_GRANTED, a missing or short certificate, a
 * certificate whose digest does not match, a permanent certificate past its final date, and try
 * licenses past their final date or expiry. Each test works in its own temporary folder. The
 * helpers write raw key text, read a key back and require its digest to match, or build a new
 * checker on the folder. The constants used without qualification come through
 * LIC_LicenseChecker's interface LIC_Interface.
 */
package com.ibm.internet.nd.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The refusals of the license check. No test writes a key that grants: every key written here
 * has a passed date or a digest that does not match.
 */
public class LIC_LicenseCheckerTest implements LIC_Interface {
    /**
     * A fresh folder is made for each test and removed after it, so files written by one test are
     * never seen by another.
     */
    @Rule
    public TemporaryFolder oFolder = new TemporaryFolder();
    private String sLicDir;

    @Before
    public void setUp() {
        // The trailing separator lets file names be appended directly.
        sLicDir = oFolder.getRoot().getPath() + File.separator;
    }

    /**
     * A new checker is built on each call, so the status reflects the files on disk at that
     * moment.
     */
    private int checkerStatus() {
        return new LIC_LicenseChecker(sLicDir).getLicenseStatus();
    }

    private void write(String sName, String sText) throws Exception {
        Files.write(new File(sLicDir + sName).toPath(), sText.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the key file back; its digest must match. */
    private LIC_LicenseObj readBack(String sName) throws Exception {
        // The stream is closed on return or on a failed assertion; equal digest strings mean the
        // stored digest matches the content read.
        try (FileInputStream fis = new FileInputStream(sLicDir + sName)) {
            LIC_InputStream lis = new LIC_InputStream(fis);
            LIC_LicenseObj oLicense = lis.readObject();
            assertNotNull(oLicense);
            assertEquals(lis.getDigestStr(), lis.getOrgDigestStr());
            return oLicense;
        }
    }

    @Test
    public void testNoOrUnreadableFile() throws Exception {
        // The folder is still empty here, so there is no certificate at all.
        assertEquals(NOT_GRANTED, checkerStatus());
        // Only three fields and a digest of 0: a line too short to be a full license is refused as
        // well.
        write(CERTIFICATE_PERM, "\"opt\" \"cust\" \"2999\"\n0\n");
        assertEquals(NOT_GRANTED, checkerStatus());
    }

    @Test
    public void testWrongDigest() throws Exception {
        // All eleven fields with a final date of 2999-12-31, but a digest line that does not match
        // them, so only the digest causes the refusal.
        write(CERTIFICATE_PERM, "\"opt\" \"cust\" \"id\" \"type\" \"app\" \"issuer\" \"2999\" \"12\" \"31\" \"1\" \"0\"\n"
                + "da39a3ee5e6b4b0d3255bfef95601890afd80709\n");
        assertEquals(NOT_GRANTED, checkerStatus());
    }

    @Test
    public void testPermanentPastFinalDate() throws Exception {
        // A final date of 2001-02-03, already passed, with a matching digest written by
        // writeNodelock.
        LIC_LicenseObj oLicense = new LIC_LicenseObj("opt", "cust", "id", "type", "app", "issuer",
                2001, 2, 3, 1, NODELOCK_STATE);
        assertTrue(oLicense.writeNodelock(sLicDir + CERTIFICATE_PERM));
        // The round trip formats the stored final date back as 2001-02-03, so year, month and day
        // keep their places.
        assertEquals("2001-02-03", oLicense.dateAsString(readBack(CERTIFICATE_PERM).getGcFinalDate()));
        assertEquals(NOT_GRANTED, checkerStatus());
        // Writing into a subfolder that does not exist returns false instead of throwing.
        assertFalse(oLicense.writeNodelock(sLicDir + "missing" + File.separator + NODELOCK));
    }

    @Test
    public void testTryPastFinalDateOrExpiry() throws Exception {
        // a try certificate past its final date: refused, and no nodelock is made from it
        new LIC_TryAndBuyLicObj("opt", "cust", "id", "type", "app", "issuer", 2001, 2, 3, 1,
                CERTIFICATE_STATE).writeNodelock(sLicDir + CERTIFICATE_TRY);
        // The key read back is still a try license, so the kind of license survives writing and
        // reading.
        assertTrue(readBack(CERTIFICATE_TRY) instanceof LIC_TryAndBuyLicObj);
        assertEquals(NOT_GRANTED, checkerStatus());
        // The refused try certificate yields no nodelock, and the certificate itself is left in
        // place.
        assertFalse(new File(sLicDir + NODELOCK).exists());
        assertTrue(new File(sLicDir + CERTIFICATE_TRY).exists());

        // a try nodelock keeps its expiry (2001), not its final date (2999); its digest is wrong
        write(NODELOCK, "\"opt\" \"cust\" \"id\" \"type\" \"app\" \"issuer\" \"2999\" \"12\" \"31\" \"1\" \"0\""
                + " \"981158400000\" \"1\"\n0\n");
        // This is read directly, not through readBack, because its digest does not match and
        // readBack would fail its assertion.
        try (FileInputStream fis = new FileInputStream(sLicDir + NODELOCK)) {
            LIC_LicenseObj oLicense = new LIC_InputStream(fis).readObject();
            assertTrue(oLicense instanceof LIC_TryAndBuyLicObj);
            assertEquals(NOT_GRANTED, oLicense.determineStatus(sLicDir));
        }
    }
}
