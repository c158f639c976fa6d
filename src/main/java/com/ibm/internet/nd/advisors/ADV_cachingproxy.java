package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMN_Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * A specific advisor extended from ADV_Base. It requests load data from a
 * caching proxy server and converts it into a load value.
 */
public class ADV_cachingproxy extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_CP_NAME = "cachingproxy";
    /**
     * This default port, 80, is handed to ADV_Base. It is the same default the HTTP advisor uses.
     */
    static final int        ADV_CP_DEF_ADV_ON_PORT = 80;
    static final int        ADV_CP_DEF_INTERVAL = 7;

    // <<Constructors>>
    /**
     * This is the constructor for the CP advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_cachingproxy() {
        super(ADV_CP_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_CP_DEF_ADV_ON_PORT, ADV_CP_DEF_INTERVAL, "", false);
        setAdvisor(this);
    }

    // <<Methods>>
    /**
     * This method is called prior to the begining of each cycle. We want to
     * remove the CIBC information.
     */
    public void ADV_AdvisorInitialize() {
        // This runs at the start of every cycle, so the CIBC flag is cleared again each cycle, not
        // just once.
        setCIBC(false);
    } // End AdvisorInitialize

    /**
     * This method is to connect to the caching proxy server and interpret the
     * load information and will return it in destination's dependent unit.
     *
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            the calling thread
     *
     * @return iLoad the number which is in Dependent Units (DU).
     */

    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        // -1 is the failure value. Every path that cannot validate the reply returns it unchanged.
        int iLoad = -1;
        int iRc_send = 1;
        int iRc_recv = 1;
        int iCPReloadingCache = 0;
        int iCPGarbageCollection = 0;
        int iCPCurrentThreads = 0;
        int iCPMaxThreads = 0;

        // The Host header carries the current server, so the request is rebuilt on each call.
        String sSendString = "GET /ndadvisor HTTP/1.1\r\n"
            + "Host:" + myThread.getCurrentServer() + "\r\n"
            + "Accept: */*\r\n"
            + "User-Agent: IBM_Load_Balancer_CP_Advisor\r\n\r\n";

        LOGMSG(5, "CP: ", "Sent request from getLoad function.\n");

        // Send and then receive.
        iRc_send = myThread.send(sSendString);
        LOGMSG(5, "CP: ", "Result of send, iRc=" + iRc_send + "\n");

        // A negative send result skips the receive, and the method returns -1.
        if (iRc_send >= 0) {

            StringBuffer sRecvBuf = new StringBuffer("");

            iRc_recv = myThread.receive(sRecvBuf);

            LOGMSG(5, "CP: ", "Result of receive, iRc=" + iRc_recv + "\n");

            if (iRc_recv >= 0) {

                BufferedReader rd =
                    new BufferedReader(new StringReader(sRecvBuf.toString()));

                String sCPData = "";
                try {
                    // This skips lines until one contains CP-LB-1. If no line does, sCPData ends
                    // as null, which the check below handles.
                    for (sCPData = rd.readLine(); null != sCPData
                        && -1 == sCPData.indexOf("CP-LB-1") // the ACTUAL data we want
                        ; sCPData = rd.readLine()) {
                        // Do nothing
                    }
                    LOGMSG(5, "CP: ", "sCPData is: <" + sCPData + ">\n");
                } catch (IOException e) {
                } // End try/catch

                LOGMSG(5, "CP: ", "Prepare to analyze results\n");

                if (null != sCPData && -1 != sCPData.indexOf("CP-LB-1")) {
                    LOGMSG(5, "CP: ", "Data available for parsing\n");

                    // Both slash and space separate tokens, so "CP-LB-1 0 1 40 200" and
                    // "CP-LB-1/0/1/40/200" both give five tokens.
                    StringTokenizer st = new StringTokenizer(sCPData, "/ ");

                    LOGMSG(5, "CP: ", "Tokens from CP: " + st.countTokens() + "\n");

                    // Five tokens are needed, read in this order: the marker, the reloading-cache
                    // flag, the garbage-collection flag, the current threads and the maximum
                    // threads. Extra tokens are ignored.
                    if (5 <= st.countTokens()) {
                        // The first token must be exactly CP-LB-1. The indexOf check above only
                        // showed that it appears somewhere in the line.
                        String sToken1 = st.nextToken();

                        LOGMSG(5, "CP: ", "Token1=" + sToken1);

                        // Need to make sure we got the correct server
                        if (sToken1.equals("CP-LB-1")) {
                            LOGMSG(5, "CP: ",
                                   "Got back expected string from CP.\n");

                            iCPReloadingCache = CMN_Utilities
                                .StringToInt(st.nextToken());

                            LOGMSG(5, "CP: ", "iCPReloadingCache=" + iCPReloadingCache + "\n");

                            iCPGarbageCollection = CMN_Utilities
                                .StringToInt(st.nextToken());

                            LOGMSG(5, "CP: ", "iCPGarbageCollection=" + iCPGarbageCollection + "\n");

                            iCPCurrentThreads = CMN_Utilities
                                .StringToInt(st.nextToken());

                            LOGMSG(5, "CP: ", "iCPCurrentThreads=" + iCPCurrentThreads + "\n");

                            iCPMaxThreads = CMN_Utilities
                                .StringToInt(st.nextToken());

                            LOGMSG(5, "CP: ", "iCPMaxThreads=" + iCPMaxThreads + "\n");

                            // Simple validity check
                            if (0 != iCPReloadingCache && 1 != iCPReloadingCache) {
                                // A reloading-cache or garbage-collection flag other than 0 or 1
                                // rejects the whole reply with -1.
                                return iLoad;
                            } else if (0 != iCPGarbageCollection
                                && 1 != iCPGarbageCollection) {
                                return iLoad;
                            } else if (iCPCurrentThreads > iCPMaxThreads) {
                                // A reply with more busy threads than the maximum is rejected with
                                // -1.
                                return iLoad;
                            } else if (0 > iCPCurrentThreads
                                || 0 >= iCPMaxThreads) {
                                // A negative current count, or a maximum of zero or less, is
                                // rejected with -1.
                                return iLoad;
                            } else {
                                // iETCThreads only decides saturation. The scaled load below still
                                // uses the raw current thread count.
                                int iETCThreads = iCPCurrentThreads;

                                // Our algorithm for calculating load
                                if (1 == iCPReloadingCache) {
                                    LOGMSG(5, "CP: ", "Reloading cache.\n");

                                    // add a fifth of the thread pool to the
                                    // current number
                                    iETCThreads += iCPMaxThreads / 5;
                                }
                                if (1 == iCPGarbageCollection) {
                                    LOGMSG(5, "CP: ",
                                           "Doing garbage collection.\n");

                                    // add a fifth of the thread pool to the
                                    // current number
                                    iETCThreads += iCPMaxThreads / 5;
                                }

                                // Each set flag adds a fifth of the maximum, using integer
                                // division. For example, with max 200, current 170 and both flags
                                // set, 170 + 40 + 40 = 250 > 200, so the load is 1000.
                                if (iETCThreads > iCPMaxThreads) {
                                    LOGMSG(5, "CP: ",
                                           "Setting iLoad to 1000\n");

                                    iLoad = 1000;
                                }

                                else {
                                    // Do a little scaling here...
                                    iLoad = ((iCPCurrentThreads * 1000) / iCPMaxThreads);
                                    // The load is current/max scaled to 0..1000. For example, 30
                                    // of 200 threads gives 150. Anything under 10, including an
                                    // idle proxy, is raised to 10.
                                    if (10 > iLoad) {
                                        iLoad = 10;
                                    }
                                    LOGMSG(5, "CP: ", "iLoad calculated: " + iLoad + "\n");
                                } // End load scaling...
                            } // End simple validation...
                        } else {
                            LOGMSG(5, "CP: ", "Did not get back "
                                + "expected string from CP "
                                + "so am setting load to -1.\n");

                            // When the first token is not the marker, the load is -1, the same
                            // value as every other failure.
                            iLoad = -1;
                        } // End ensure right server token...
                    } // End enough sToken check...
                } // End of don't have what appears to be our data...
            }
        } // End if iRc_send is true.

        return iLoad;
    } // End getLoad

} // End ADV_cachingproxy
