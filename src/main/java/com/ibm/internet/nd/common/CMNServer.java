/*
 * Holds one server of a port: its address, fixed at construction, is what CMNPort matches with
 * equals to find or add it and what ADV_Base hands to each ADV_Thread; the request text, response
 * text and protocol number can be set and read at any time.
 */
package com.ibm.internet.nd.common;

/**
 * A server on a port of a cluster, with the request and response its advisor uses.
 */
public class CMNServer {
    private final String sServerAddress;
    /**
     * These start as empty strings and 0, so a getter returns null only after a setter was given
     * null.
     */
    private String sAdvisorRequest = "";
    private String sAdvisorResponse = "";
    private int iProtocol = 0;

    public CMNServer(String sServerAddress) {
        this.sServerAddress = sServerAddress;
    }

    public String getServerAddress() {
        return sServerAddress;
    }

    public String getAdvisorRequest() {
        return sAdvisorRequest;
    }

    public void setAdvisorRequest(String sAdvisorRequest) {
        this.sAdvisorRequest = sAdvisorRequest;
    }

    public String getAdvisorResponse() {
        return sAdvisorResponse;
    }

    public void setAdvisorResponse(String sAdvisorResponse) {
        this.sAdvisorResponse = sAdvisorResponse;
    }

    public int getProtocol() {
        return iProtocol;
    }

    public void setProtocol(int iProtocol) {
        this.iProtocol = iProtocol;
    }
}
