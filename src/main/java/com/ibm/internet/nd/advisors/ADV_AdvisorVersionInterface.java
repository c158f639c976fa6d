package com.ibm.internet.nd.advisors;

/**
 * The interface used for common traits of all advisors.
 *
 */
public interface ADV_AdvisorVersionInterface
{
    /**
     * Every advisor below passes this string to ADV_Base as its version, so all of them report the
     * same one.
     */
    String    VERSION =
        " Version: 08.00.00.12 - 12/01/2015-23:51:25-CST";

   
}
