package com.ibm.internet.nd.lic;

import java.util.GregorianCalendar;

/**
 * The calendar of the license classes: a GregorianCalendar in the default time zone.
 */
public class LIC_GregorianCalendar extends GregorianCalendar {
    /**
     * The present moment.
     */
    public LIC_GregorianCalendar() {
    }

    /**
     * Midnight at the start of that day.
     *
     * @param iMonth the month, 0 for January
     */
    public LIC_GregorianCalendar(int iYear, int iMonth, int iDay) {
        super(iYear, iMonth, iDay);
    }

    /**
     * @return the time in milliseconds since 1970-01-01 UTC
     */
    public long LICgetTimeInMillis() {
        return getTimeInMillis();
    }
}
