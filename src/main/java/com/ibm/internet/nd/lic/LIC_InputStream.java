package com.ibm.internet.nd.lic;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one key file: lb80Full.LIC, lb80Try.LIC or the nodelock. All three have one text
 * format (UTF-8), two lines:
 * <pre>
 * "options" "customer" "id" "serverType" "application" "issuer" "year" "month" "day" "capabilities" "state" ["expiry" "status"]
 * digest
 * </pre>
 * The values line holds the 11 values of the LIC_LicenseObj constructor (month 1 for January,
 * state NODELOCK_STATE 0 or CERTIFICATE_STATE 1), each in double quotes (a value holds no
 * double quote), separated by a space. A try object (LIC_TryAndBuyLicObj.nodelockString())
 * appends two more: its expiry in milliseconds and its status. The digest line is the
 * MESSAGE_DIGEST_METHOD (SHA-1) digest of the UTF-8 bytes of the values line without its line
 * end, in lower case hex.
 * <p>
 * Which license a values line makes:
 * <ul>
 * <li>state CERTIFICATE_STATE: a try certificate, a LIC_TryAndBuyLicObj whose expiry starts on
 * its first determineStatus() (any expiry and status values are not read);</li>
 * <li>state NODELOCK_STATE with 13 values: a try nodelock, a LIC_TryAndBuyLicObj whose expiry
 * comes back from the expiry value (the constructor takes a nodelock's expiry day as its final
 * date, so the day of the expiry is passed as the final date);</li>
 * <li>state NODELOCK_STATE with 11 values: a permanent LIC_LicenseObj.</li>
 * </ul>
 * The stored status is not read back: determineStatus() works it out. Whether the digest
 * matches is for the caller to compare (getDigestStr(), getOrgDigestStr()).
 */
public class LIC_InputStream {
    private static final Pattern oValuePattern = Pattern.compile("\"([^\"]*)\"");
    private final FileInputStream fis;
    private String sDigest = null;
    private String sOrgDigest = null;

    public LIC_InputStream(FileInputStream fis) {
        this.fis = fis;
    }

    /**
     * Reads the key file; the caller closes the stream.
     *
     * @return the license, or null when the file cannot be read or parsed
     */
    public LIC_LicenseObj readObject() {
        try {
            BufferedReader oIn = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            String sValues = oIn.readLine();
            String sDigestLine = oIn.readLine();
            if ((null == sValues) || (null == sDigestLine)) {
                return null;
            }
            List<String> vValues = new ArrayList<>();
            Matcher oMatcher = oValuePattern.matcher(sValues);
            while (oMatcher.find()) {
                vValues.add(oMatcher.group(1));
            }
            if ((vValues.size() != 11) && (vValues.size() != 13)) {
                return null;
            }
            int iFinalYear = Integer.parseInt(vValues.get(6));
            int iFinalMonth = Integer.parseInt(vValues.get(7));
            int iFinalDay = Integer.parseInt(vValues.get(8));
            int iLicensedCapabilities = Integer.parseInt(vValues.get(9));
            int iLicenseState = Integer.parseInt(vValues.get(10));
            LIC_LicenseObj oLicense;
            if (iLicenseState == LIC_Interface.CERTIFICATE_STATE) {
                oLicense = new LIC_TryAndBuyLicObj(vValues.get(0), vValues.get(1), vValues.get(2),
                        vValues.get(3), vValues.get(4), vValues.get(5), iFinalYear, iFinalMonth,
                        iFinalDay, iLicensedCapabilities, iLicenseState);
            } else if (vValues.size() == 13) {
                LIC_GregorianCalendar gcExpiry = new LIC_GregorianCalendar();
                gcExpiry.setTimeInMillis(Long.parseLong(vValues.get(11)));
                oLicense = new LIC_TryAndBuyLicObj(vValues.get(0), vValues.get(1), vValues.get(2),
                        vValues.get(3), vValues.get(4), vValues.get(5),
                        gcExpiry.get(LIC_GregorianCalendar.YEAR),
                        gcExpiry.get(LIC_GregorianCalendar.MONTH) + 1,
                        gcExpiry.get(LIC_GregorianCalendar.DATE), iLicensedCapabilities, iLicenseState);
            } else {
                oLicense = new LIC_LicenseObj(vValues.get(0), vValues.get(1), vValues.get(2),
                        vValues.get(3), vValues.get(4), vValues.get(5), iFinalYear, iFinalMonth,
                        iFinalDay, iLicensedCapabilities, iLicenseState);
            }
            sDigest = digest(sValues);
            sOrgDigest = sDigestLine;
            return oLicense;
        } catch (Exception e) {
            LIC_Utils.LIC_Log(5, "LIC_InputStream.readObject(): " + e);
            return null;
        }
    }

    /**
     * @return the digest of the values line read, in hex; null before a successful readObject()
     */
    public String getDigestStr() {
        return sDigest;
    }

    /**
     * @return the digest line as stored; null before a successful readObject()
     */
    public String getOrgDigestStr() {
        return sOrgDigest;
    }

    /**
     * @return the MESSAGE_DIGEST_METHOD digest of the UTF-8 bytes of the text, in lower case hex
     */
    static String digest(String sText) throws NoSuchAlgorithmException {
        MessageDigest oDigest = MessageDigest.getInstance(LIC_Interface.MESSAGE_DIGEST_METHOD);
        return HexFormat.of().formatHex(oDigest.digest(sText.getBytes(StandardCharsets.UTF_8)));
    }
}
