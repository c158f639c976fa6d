package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

/**
 * A specific advisor extended from ADV_Base. It returns a load of zero if the
 * server is able to be successfully connected to and can reply to a query.
 */
public class ADV_http extends ADV_Base implements ADV_MethodInterface,
    ADV_AdvisorVersionInterface {
    // <<Fields>>
    static final String     ADV_HTTP_NAME = "Http";
    static final int        ADV_HTTP_DEF_ADV_ON_PORT = 80;
    static final int        ADV_HTTP_DEF_INTERVAL = 7;

    /**
     * This fixed HEAD request is used only in SSR mode. It asks for headers only.
     */
    static final String     ADV_IPC_HEAD = "HEAD / HTTP/1.0\r\n"
                                             + "Accept: */*\r\n"
                                             + "User-Agent: IBM_Load_Balancer"
                                             + "_HTTP_Advisor"
                                             + "\r\n\r\n";

    // Versions of string above without HEAD and end
    static final String     ADV_IPC_HEAD_END =
                                             "\r\nAccept: */*\r\n"
                                             + "User-Agent: IBM_Load_Balancer"
                                             + "_HTTP_Advisor"
                                             + "\r\n\r\n";

    // <<Constructors>>
    /**
     * This is the constructor for the HTTP advisor. Nothing much else is needed
     * in order to start this advisor.
     */
    public ADV_http() {
        super(ADV_HTTP_NAME, ADV_AdvisorVersionInterface.VERSION,
              ADV_HTTP_DEF_ADV_ON_PORT, ADV_HTTP_DEF_INTERVAL, "", false);
        setAdvisor(this);
    }

    // <<Methods>>
    /**
     * This method is called prior to the begining of each cycle. At present, it
     * does nothing.
     */
    public void ADV_AdvisorInitialize() {
    } // End AdvisorInitialize

    /**
     * This method is to connect to the machine and the port. It will return
     * success if the server replies as expected, failure otherwise.
     *
     * @param iConnectErr
     *            0 if a connect error did not occur, -1 otherwise.
     * @param myThread
     *            the calling thread
     *
     * @return int The number which is in Dependent Units (DU). This will be -1
     *         on failure, -99 if the expected response was not found, and
     *         0 otherwise.
     */
    public int getLoad(int iConnectErr, ADV_Thread myThread) {
        int iLoad = -1;

        // In SSR mode any reply to the fixed request gives 0. The configured request and expected
        // response are used only in the other branch.
        if (SRV_ConfigServer.modeSSR()) {
            if (myThread.send(ADV_IPC_HEAD) >= 0) {
                StringBuffer sRecvBuf = new StringBuffer("");

                if (myThread.receive(sRecvBuf) >= 0) {
                    iLoad = 0;
                }
            }
        } else {
            // The cluster, port and server come from the thread's current target. If any one is
            // missing, the load stays -1.
            CMNCluster myCluster = SRV_ConfigServer.TheExecutor
                .SelectCluster(myThread.getCurrentCluster());

            if (null != myCluster) {

                CMNPort myPort = myCluster.SelectPort(myThread
                    .getCurrentPort());

                if (null != myPort) {
                    CMNServer myServer = myPort.SelectServer(myThread
                        .getCurrentServer());

                    if (null != myServer) {
                        StringBuffer sSendBuffer = new StringBuffer(
                                                                    myServer
                                                                        .getAdvisorRequest());

                        // The configured request may hold the four characters \r\n as text
                        // (backslash, r, backslash, n). Each becomes a real two-character CR LF,
                        // and the search restarts from the beginning after every replacement.
                        for (int iIndex = sSendBuffer.indexOf("\\r\\n"); iIndex != -1;
                             iIndex = sSendBuffer.indexOf("\\r\\n")) {
                            sSendBuffer.replace(iIndex, iIndex + 4, "\r\n");
                        } // end replacing ADV_REQ

                        // The standard Accept and User-Agent headers and the closing blank line
                        // follow the configured request.
                        myThread.send(sSendBuffer.append(
                                                         ADV_IPC_HEAD_END)
                            .toString());

                        StringBuffer sRecvBuffer = new StringBuffer("");
                        StringBuffer cumBuffer = new StringBuffer("");

                        if (myThread.receive(sRecvBuffer) >= 0) {

                            String sResponse = myServer.getAdvisorResponse();
                            // An empty expected response means any reply counts as up.
                            if (sResponse.equals("")) {
                                iLoad = 0;
                            } else {
                                LOGMSG(3, "HTTP", "AdvisorResponse string : " + sResponse);
                                LOGMSG(3, "HTTP", "ReceivedData string : " + sRecvBuffer);

                                // If the expected text is in the first read, the server is up with
                                // load 0.
                                if (0 <= sRecvBuffer.toString().indexOf(
                                                                        sResponse)) {
                                    iLoad = 0;
                                } else if (!((0 <= sRecvBuffer.toString()
                                    .toLowerCase().indexOf("</body>")) || (0 <= sRecvBuffer
                                    .toString().toLowerCase().indexOf(
                                                                      "</html>")))
                                    && sRecvBuffer.toString().length() > 0) {
                                    // The first read lacked the expected text and had no closing
                                    // body or html tag, so reads continue and accumulate in
                                    // cumBuffer. The tag search ignores case. If receive fails
                                    // before a decision, the load stays -1.
                                    cumBuffer = sRecvBuffer;

                                    // Keep receiving until the expected
                                    // response or the end of the page shows up
                                    for (sRecvBuffer = new StringBuffer(""); 0 <= myThread
                                        .receive(sRecvBuffer); sRecvBuffer = new StringBuffer("")) {
                                        cumBuffer.append(sRecvBuffer);

                                        LOGMSG(3, "HTTP", "ReceivedData string : " + cumBuffer);

                                        // The whole accumulation is searched each time, so
                                        // expected text split across two reads is still found.
                                        if (0 <= cumBuffer.toString()
                                            .indexOf(sResponse)) {
                                            iLoad = 0;
                                            break;
                                        }

                                        else if ((0 <= cumBuffer
                                            .toString().toLowerCase()
                                            .indexOf("</body>"))
                                            || (0 <= cumBuffer.toString()
                                                .toLowerCase().indexOf(
                                                                       "</html>"))
                                            || sRecvBuffer.toString()
                                                .length() <= 0) {
                                            // -99 means the page ended, or an empty read arrived,
                                            // without the expected text. It is distinct from the
                                            // -1 of a failed exchange.
                                            iLoad = -99;
                                            break;
                                        }
                                    } // receive loop
                                } else {
                                    // If the page was already complete or the first read was
                                    // empty, and the expected text was not found, the load is -99.
                                    iLoad = -99;
                                }
                            }
                        }
                    }
                }
            }
        }
        return iLoad;
    } // End getLoad

} // End ADV_http
