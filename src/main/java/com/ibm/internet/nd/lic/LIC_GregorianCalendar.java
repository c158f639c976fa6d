package com.ibm.internet.nd.lic;

import java.util.GregorianCalendar;

// SKELETON: section 5 fills this in.
public class LIC_GregorianCalendar extends GregorianCalendar {
    public LIC_GregorianCalendar() { }
    public LIC_GregorianCalendar(int iYear, int iMonth, int iDay) { super(iYear, iMonth, iDay); }
    public long LICgetTimeInMillis() { throw new UnsupportedOperationException("TODO"); }
}
