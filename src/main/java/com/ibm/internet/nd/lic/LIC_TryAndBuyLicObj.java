/*
 * Models a trial license that starts its TRYANDBUY_DAYS the first time determineStatus sees it in
 * certificate state, and then persists itself as a nodelock file. determineStatus grades the
 * license against today's date and also performs that one-time switch. toString and nodelockString
 * append the expiry to the parent's output.
 */
package com.ibm.internet.nd.lic;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * Title: LIC_TryAndBuyLicObject, non-permanent license valid for
 * TRYANDBUY_DAYS after it is first read
 * </p>
 */

public class LIC_TryAndBuyLicObj extends LIC_LicenseObj implements
		LIC_Interface, Serializable {
	// === constructorData ===
	private LIC_GregorianCalendar gcExpirationDate;

	public LIC_TryAndBuyLicObj(String sLicenseOptions, String sCustomerName,
			String sUniqueIdentifier, String serverType, String sApplication,
			String sIssuer, int iFinalYear, int iFinalMonth, int iFinalDay,
			int iLicensedCapabilities, int iLicenseState) {
		super(sLicenseOptions, sCustomerName, sUniqueIdentifier, serverType,
				sApplication, sIssuer, iFinalYear, iFinalMonth, iFinalDay,
				iLicensedCapabilities, iLicenseState);
		// A certificate has no start date yet, so a placeholder stands until determineStatus sets
		// the real expiry. A nodelock takes its expiry from the final-date arguments, with the
		// month passed as one less.
		if (licenseState == LIC_Interface.CERTIFICATE_STATE) {
			gcExpirationDate = new LIC_GregorianCalendar(1900, 0, 1);
		} else {
			gcExpirationDate = new LIC_GregorianCalendar(iFinalYear,
					(iFinalMonth - 1), iFinalDay);
		}
	}

	public int determineStatus(String sLicDir) {
		LIC_GregorianCalendar gcToday;
		boolean bWriteNodelock = false;
		String sNodelockName = new String("");

		LIC_Utils.LIC_Log(5,
				"LIC_TryAndBuyLicObj.determineStatus(): ======>");
		LIC_Utils
				.LIC_Log(5,
						"LIC_TryAndBuyLicObj.determineStatus(): status="
								+ statusToString());

		gcToday = new LIC_GregorianCalendar(); // gets the present day
		// Past the final date the license is refused, regardless of any trial days left.
		if (gcToday.after(getGcFinalDate())) {
			status = NOT_GRANTED;
		} else {
			// === calculate expireDate for the 1st time reading lb80Try.LIC
			// (a TryAndBuy object)
			if (licenseState == LIC_Interface.CERTIFICATE_STATE) {
				// Expiry is today plus 60 days, capped at the final date. If the final date is
				// only 10 days away, the expiry becomes the final date.
				gcExpirationDate = new LIC_GregorianCalendar();
				gcExpirationDate.add(LIC_GregorianCalendar.DATE,
						LIC_Interface.TRYANDBUY_DAYS);
				if (gcExpirationDate.after(getGcFinalDate())) // sanity check
					gcExpirationDate = getGcFinalDate();
				licenseState = NODELOCK_STATE;
				bWriteNodelock = true;
				sNodelockName = NODELOCK;
				LIC_Utils
						.LIC_Log(5,
								"LIC_TryAndBuyLicObj.determineStatus(): 1st time reading TNB Certificate, expireDate="
										+ dateAsString(gcExpirationDate));
			}

			// This only promotes the status to TEMP_GRANTED. If today is not before the expiry,
			// status keeps the value it had on entry.
			if (gcToday.before(gcExpirationDate)) {
				status = TEMP_GRANTED;
			}

			// === warn during the last days before expiration ===
			LIC_GregorianCalendar gcWarnDate = (LIC_GregorianCalendar) gcExpirationDate
					.clone();
			// The warning starts EXPIRE_WARN_DAYS before expiry. With expiry on the 20th the warn
			// date is the 13th, so on the 16th the status becomes TEMP_GRANTED_TOEXPIRE.
			gcWarnDate.add(LIC_GregorianCalendar.DATE,
					-LIC_Interface.EXPIRE_WARN_DAYS);
			if (gcToday.after(gcWarnDate)
					&& gcToday.before(gcExpirationDate)) {
				status = TEMP_GRANTED_TOEXPIRE;
			}

			// If the nodelock cannot be written, the trial is refused. Once it is written, the try
			// certificate is deleted so it is not read again in CERTIFICATE_STATE and given a
			// fresh trial period.
			if (bWriteNodelock == true) {
				if (writeNodelock(sLicDir + sNodelockName) == false) {
					status = NOT_GRANTED;
				} else {
					try { // === delete try and buy license ===
						File oLic = new File(sLicDir + CERTIFICATE_TRY);
						oLic.delete();
					} catch (Exception e) {
						LIC_Utils
								.LIC_Log(5,
										"LIC_TryAndBuyLicObj.determineStatus(): "
												+ e);
					}
				}
			}
		}
		LIC_Utils
				.LIC_Log(5,
						"LIC_TryAndBuyLicObj.determineStatus(): <====== status="
								+ statusToString());
		return status;
	}

	public String toString() {
		return super.toString() + dateAsString(gcExpirationDate) + "\n"; // '\n'
																			// is
																			// added
	}

	protected String nodelockString() {
		return super.nodelockString()
				+ " "
				+ "\""
				+ (gcExpirationDate.LICgetTimeInMillis() + "")
				+ "\" " + "\"" + status + "\"" + "\n";

	}

}
