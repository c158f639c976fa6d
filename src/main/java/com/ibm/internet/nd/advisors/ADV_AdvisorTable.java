package com.ibm.internet.nd.advisors;

import java.util.Vector;

/**
 * The running advisors, known by name and port.
 */
public class ADV_AdvisorTable {
    private final Vector<ADV_Base> vAdvisors = new Vector<ADV_Base>();

    /** @return the advisor of that name (any case) on that port, or null. */
    public synchronized ADV_Base getAdvisor(String sName, int iPort) {
        for (ADV_Base oAdvisor : vAdvisors) {
            if (oAdvisor.getAdvisorName().equalsIgnoreCase(sName) && oAdvisor.getAdviseOnPort() == iPort) {
                return oAdvisor;
            }
        }
        return null;
    }

    public synchronized void addAdvisor(ADV_Base oAdvisor) {
        vAdvisors.add(oAdvisor);
    }

    public synchronized Vector<ADV_Base> getAdvisors() {
        return new Vector<ADV_Base>(vAdvisors);
    }

    /**
     * Takes the advisors of that name out of the table.
     * @param sClusterPort "cluster:port"; port 0 stands for any port
     * @param bStop        also give them the stop signal
     * @param bWait        also wait for them to end (not for the calling advisor itself)
     */
    public void removeAdvisor(String sName, String sClusterPort, boolean bStop, boolean bWait) {
        int iPort = Integer.parseInt(sClusterPort.substring(sClusterPort.lastIndexOf(':') + 1));
        Vector<ADV_Base> vRemoved = new Vector<ADV_Base>();
        synchronized (this) {
            for (ADV_Base oAdvisor : vAdvisors) {
                if (oAdvisor.getAdvisorName().equalsIgnoreCase(sName)
                    && (0 == iPort || oAdvisor.getAdviseOnPort() == iPort)) {
                    vRemoved.add(oAdvisor);
                }
            }
            vAdvisors.removeAll(vRemoved);
        }
        for (ADV_Base oAdvisor : vRemoved) {
            if (bStop) {
                oAdvisor.stopAdvisor();
            }
            if (bWait && Thread.currentThread() != oAdvisor) {
                try {
                    oAdvisor.join(oAdvisor.getTimeoutReceiveMs() + 2000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
