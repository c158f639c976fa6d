/*
 * Starts the server after a license check, then runs a line-based command loop: each line is split
 * into tokens, dispatched on its first one or two words, and answered with the text of an
 * RMI_ResponseVector. The commands add servers to the shared executor and host table, and start,
 * report on or stop advisors, metric advisors and the SNMP subagent. All of these are kept in
 * static fields and tables shared by the whole process. When the input ends or quit is read, serve
 * stops every advisor, metric advisor and subagent it tracks, and main then releases the server
 * license.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.advisors.ADV_AdvisorTable;
import com.ibm.internet.nd.advisors.ADV_Base;
import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_SocketApi;
import com.ibm.internet.nd.consultant.CSL_Metric;
import com.ibm.internet.nd.consultant.CSL_Target;
import com.ibm.internet.nd.consultant.CSL_TargetSet;
import com.ibm.internet.nd.lic.LIC_Interface;
import com.ibm.internet.nd.lic.LIC_LicenseChecker;
import com.ibm.internet.nd.manager.MGR_HostTable;
import com.ibm.internet.nd.metriccollector.MCL_AppAdvisor;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.snmp.SNM_SaThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The server: checks the license, then reads command lines and answers each.
 */
public class SRV_ConfigServer {
    /**
     * Shared socket layer: MCL_AppAdvisor connects, sends, receives and closes through it by
     * integer socket id.
     */
    public static CMN_SocketApi socketapi = new CMN_SocketApi();
    public static CMNExecutor TheExecutor = new CMNExecutor();
    public static MGR_HostTable TheHostTable = new MGR_HostTable();
    public static ADV_AdvisorTable TheAdvisorTable = new ADV_AdvisorTable();
    public static SRV_HaMonitor HaMonitor = new SRV_HaMonitor();
    public static SRV_KernelApi api = new SRV_KernelApi();
    public static int iModality = 0;
    public static String sLogDir = "servers/logs/";
    /**
     * Set once startSubagent has started sat, whether or not it connected, and cleared by serve
     * when it stops sat; while set, a second subagent start is refused.
     */
    public static boolean bSatRunning = false;
    public static SNM_SaThread sat = null;

    private static final String sLicDir = "servers/conf/";
    private static boolean bModeSSR = false;
    /**
     * Running metric advisors keyed as name + ":" + port, so one advisor of a given name may run
     * per port.
     */
    private static final Hashtable<String, MCL_AppAdvisor> htMetricAdvisors = new Hashtable<String, MCL_AppAdvisor>();

    public static boolean modeSSR() {
        return bModeSSR;
    }

    public static boolean modeKND() {
        return !bModeSSR;
    }

    public static void main(String[] args) {
        LIC_LicenseChecker oChecker = new LIC_LicenseChecker(sLicDir);
        int iStatus = oChecker.getLicenseStatus();
        RMI_ResponseVector v = new RMI_ResponseVector();
        // A license that is not granted ends the process with exit status 1 before any command is
        // read.
        if (LIC_Interface.NOT_GRANTED == iStatus) {
            v.addInfo("SRV_LICENSE_NOT_GRANTED", sLicDir);
            System.err.print(v);
            System.exit(1);
        }
        // A license close to expiry only prints a warning; serving goes on.
        if (LIC_Interface.TEMP_GRANTED_TOEXPIRE == iStatus) {
            v.addInfo("SRV_LICENSE_TO_EXPIRE", String.valueOf(LIC_Interface.EXPIRE_WARN_DAYS));
            System.err.print(v);
        }
        int iLicHandle = oChecker.requestServerLicense();
        serve(args, System.in, System.out);
        oChecker.releaseServerLicense(iLicHandle);
    }

    /**
     * Runs the commands read from in until quit or the end of the input, prints each response to
     * out, then stops all that the commands started. args[0] "ssr" selects SSR mode, else KND.
     */
    public static void serve(String[] args, InputStream in, PrintStream out) {
        // SSR mode needs "ssr" as the first argument; no arguments or any other first argument
        // gives KND.
        bModeSSR = args.length > 0 && "ssr".equals(args[0]);
        BufferedReader oIn = new BufferedReader(new InputStreamReader(in));
        try {
            // Each response is printed and flushed before the next line is read, and the quit line
            // is answered before the loop ends.
            for (String sLine = oIn.readLine(); null != sLine; sLine = oIn.readLine()) {
                out.print(execute(sLine));
                out.flush();
                if ("quit".equals(sLine.trim())) {
                    break;
                }
            }
        } catch (IOException e) {
            out.println(e);
        }
        // Cleanup runs after quit, end of input or a read error alike; each advisor is removed
        // with the same name, port pattern and flags that the advisor stop command uses.
        for (ADV_Base oAdvisor : TheAdvisorTable.getAdvisors()) {
            TheAdvisorTable.removeAdvisor(oAdvisor.getAdvisorName(), "*:" + oAdvisor.getAdviseOnPort(), true, true);
        }
        // The keys are copied first because removing entries while iterating the table's live key
        // set would break that iteration.
        for (String sKey : new Vector<String>(htMetricAdvisors.keySet())) {
            htMetricAdvisors.remove(sKey).stopAdvisor();
        }
        if (bSatRunning) {
            bSatRunning = false;
            sat.stopSubagent();
        }
    }

    /**
     * Runs one command line.
     * @return the response text
     */
    public static String execute(String sCommand) {
        RMI_ResponseVector v = new RMI_ResponseVector();
        Vector<String> vArgs = tokenize(sCommand);
        // The first two tokens joined by a blank: "server add c:80:s" gives "server add", and a
        // single token gives just that token.
        String sVerb = vArgs.isEmpty() ? "" : vArgs.get(0) + (vArgs.size() > 1 ? " " + vArgs.get(1) : "");
        try {
            // A blank line gets an empty response, so serve prints nothing for it.
            if (vArgs.isEmpty()) {
                return "";
            } else if ("quit".equals(vArgs.get(0))) {
                v.addInfo("SRV_QUIT");
            } else if ("server add".equals(sVerb)) {
                addServer(vArgs, v);
            } else if (sVerb.startsWith("advisor ")) {
                advisorCommand(vArgs, v);
            } else if (sVerb.startsWith("metric ")) {
                metricCommand(vArgs, v);
            } else if ("subagent start".equals(sVerb)) {
                startSubagent(vArgs, v);
            } else {
                v.addInfo("SRV_UNKNOWN_COMMAND", sVerb);
            }
        } catch (NumberFormatException e) {
            // Integer.parseInt reports the input as For input string: followed by the quoted text;
            // the prefix is cut so "8x" yields the message value "8x" in quotes.
            v.addInfo("SRV_BAD_NUMBER", e.getMessage().replaceFirst("^For input string: ", ""));
        } catch (ArrayIndexOutOfBoundsException e) {
            // Both arg() and Vector.get throw this for an index past the end, so any missing
            // argument in any command ends here.
            v.addInfo("SRV_MISSING_ARGUMENT", sVerb);
        }
        return v.toString();
    }

    /** Splits the line at blanks; a value in double quotes keeps its blanks. */
    private static Vector<String> tokenize(String sLine) {
        Vector<String> vTokens = new Vector<String>();
        StringBuffer sToken = null;
        boolean bQuoted = false;
        for (char c : sLine.toCharArray()) {
            // A quote toggles quoting and also starts a token, so "" yields an empty token and
            // quotes inside a word are dropped: ab"c d"e becomes abc de. An unclosed quote keeps
            // the rest of the line in one token.
            if ('"' == c) {
                bQuoted = !bQuoted;
                if (null == sToken) {
                    sToken = new StringBuffer();
                }
            } else if (!bQuoted && Character.isWhitespace(c)) {
                if (null != sToken) {
                    vTokens.add(sToken.toString());
                    sToken = null;
                }
            } else {
                if (null == sToken) {
                    sToken = new StringBuffer();
                }
                sToken.append(c);
            }
        }
        if (null != sToken) {
            vTokens.add(sToken.toString());
        }
        return vTokens;
    }

    /** @return the argument at that index; ArrayIndexOutOfBoundsException when it is missing. */
    private static String arg(Vector<String> vArgs, int iIndex) {
        return vArgs.elementAt(iIndex);
    }

    /**
     * Reads the options after the fixed arguments: advisorrequest, advisorresponse and, where
     * bProtocol, protocol, each with a value.
     * @return the values by option name, or null after adding the error to v
     */
    private static Hashtable<String, String> options(Vector<String> vArgs, int iFirst, boolean bProtocol,
                                                     RMI_ResponseVector v) {
        Hashtable<String, String> htOptions = new Hashtable<String, String>();
        // Options come in name and value pairs; a name with no value after it throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (int i = iFirst; i < vArgs.size(); i += 2) {
            String sOption = vArgs.get(i);
            if (!"advisorrequest".equals(sOption) && !"advisorresponse".equals(sOption)
                && !(bProtocol && "protocol".equals(sOption))) {
                v.addInfo("SRV_BAD_OPTION", sOption);
                return null;
            }
            htOptions.put(sOption, arg(vArgs, i + 1));
        }
        return htOptions;
    }

    /** server add cluster:port:server [advisorrequest text] [advisorresponse text] [protocol n] */
    private static void addServer(Vector<String> vArgs, RMI_ResponseVector v) {
        // The limit 3 keeps any further colons in the server part: "c1:80:s" gives c1, 80, s,
        // while "c1:80" has two parts and is rejected as a bad server.
        String[] asParts = arg(vArgs, 2).split(":", 3);
        if (asParts.length < 3 || asParts[0].isEmpty() || asParts[2].isEmpty()) {
            v.addInfo("SRV_BAD_SERVER", arg(vArgs, 2));
            return;
        }
        int iPort = Integer.parseInt(asParts[1]);
        Hashtable<String, String> htOptions = options(vArgs, 3, true, v);
        if (null == htOptions) {
            return;
        }
        // Every number is parsed before the executor is touched, so a bad port or protocol leaves
        // the configuration unchanged.
        int iProtocol = htOptions.containsKey("protocol") ? Integer.parseInt(htOptions.get("protocol")) : 0;
        CMNServer oServer = TheExecutor.addCluster(asParts[0]).addPort(iPort).addServer(asParts[2]);
        if (htOptions.containsKey("advisorrequest")) {
            oServer.setAdvisorRequest(htOptions.get("advisorrequest"));
        }
        if (htOptions.containsKey("advisorresponse")) {
            oServer.setAdvisorResponse(htOptions.get("advisorresponse"));
        }
        if (htOptions.containsKey("protocol")) {
            oServer.setProtocol(iProtocol);
        }
        // Repeated adds of the same server address reuse its one host entry.
        TheHostTable.addHost(asParts[2]);
        v.addInfo("SRV_SERVER_ADDED", asParts[0], asParts[1], asParts[2]);
    }

    /** @return a new object of that class name when it is a oType, else null. */
    private static <T> T make(String sClassName, Class<T> oType) {
        try {
            Class<?> c = Class.forName(sClassName);
            if (oType.isAssignableFrom(c)) {
                return oType.cast(c.getDeclaredConstructor().newInstance());
            }
        } catch (Exception | LinkageError e) {
        }
        return null;
    }

    /** advisor start|report|stop name [port] */
    private static void advisorCommand(Vector<String> vArgs, RMI_ResponseVector v) {
        String sName = arg(vArgs, 2);
        // A fresh advisor is built even for report and stop; it supplies the port when none is
        // given and is discarded unless it is started.
        ADV_Base oNew = make("com.ibm.internet.nd.advisors.ADV_" + sName, ADV_Base.class);
        if (null == oNew) {
            v.addInfo("ADV_UNKNOWN", sName);
            return;
        }
        if (vArgs.size() > 3) {
            oNew.setAdviseOnPort(Integer.parseInt(vArgs.get(3)));
        }
        String sPort = String.valueOf(oNew.getAdviseOnPort());
        ADV_Base oRunning = TheAdvisorTable.getAdvisor(sName, oNew.getAdviseOnPort());
        // The subcommand is checked only after the name, so a bad advisor name is reported before
        // a bad subcommand.
        if ("start".equals(vArgs.get(1))) {
            if (null != oRunning) {
                v.addInfo("ADV_ALREADY_RUNNING", sName, sPort);
                return;
            }
            // The advisor is initialized before its thread starts and is only entered in the table
            // after that.
            oNew.ADV_AdvisorInitialize();
            oNew.start();
            TheAdvisorTable.addAdvisor(oNew);
            v.addInfo("ADV_STARTED", sName, sPort);
        } else if (!"report".equals(vArgs.get(1)) && !"stop".equals(vArgs.get(1))) {
            v.addInfo("SRV_UNKNOWN_COMMAND", "advisor " + vArgs.get(1));
        } else if (null == oRunning) {
            v.addInfo("ADV_NOT_RUNNING", sName, sPort);
        } else if ("report".equals(vArgs.get(1))) {
            v.addAll(oRunning.report());
        } else {
            TheAdvisorTable.removeAdvisor(sName, "*:" + sPort, true, true);
            v.addInfo("ADV_STOPPED", sName, sPort);
        }
    }

    /** metric start name port [advisorrequest text] [advisorresponse text] | metric report|stop name port */
    private static void metricCommand(Vector<String> vArgs, RMI_ResponseVector v) {
        String sName = arg(vArgs, 2);
        // The name is appended directly to the class name prefix, with no separator.
        MCL_AppAdvisor oNew = make("com.ibm.internet.nd.metriccollector.MCL_AppAdvisor" + sName, MCL_AppAdvisor.class);
        if (null == oNew) {
            v.addInfo("MCL_UNKNOWN", sName);
            return;
        }
        // Unlike advisor commands, every metric subcommand requires the port.
        int iPort = Integer.parseInt(arg(vArgs, 3));
        String sKey = sName + ":" + iPort;
        MCL_AppAdvisor oRunning = htMetricAdvisors.get(sKey);
        if ("start".equals(vArgs.get(1))) {
            // The protocol option is not accepted here and gives SRV_BAD_OPTION.
            Hashtable<String, String> htOptions = options(vArgs, 4, false, v);
            if (null == htOptions) {
                return;
            }
            if (!htOptions.isEmpty() && !oNew.requestAndResponseStrIsApplicable()) {
                v.addInfo("MCL_STRINGS_NOT_APPLICABLE", sName);
                return;
            }
            if (null != oRunning) {
                v.addInfo("MCL_ALREADY_RUNNING", sName, String.valueOf(iPort));
                return;
            }
            // One target set per cluster that has the port: its servers are the targets.
            Vector<CSL_TargetSet> vTargetSets = new Vector<CSL_TargetSet>();
            // Clusters without the port get no target set; with none at all, the advisor still
            // starts, and MCL_STARTED reports 0 sets.
            for (CMNCluster oCluster : TheExecutor.getClusters()) {
                CMNPort oPort = oCluster.SelectPort(iPort);
                if (null != oPort) {
                    CSL_TargetSet oSet = new CSL_TargetSet(oCluster.getClusterAddress());
                    // Request and response text that was not given defaults to the empty string.
                    oSet.addMetric(new CSL_Metric(sName, htOptions.getOrDefault("advisorrequest", ""),
                                                  htOptions.getOrDefault("advisorresponse", "")));
                    for (CMNServer oServer : oPort.getServers()) {
                        oSet.addTarget(new CSL_Target(oServer.getServerAddress(), iPort));
                    }
                    vTargetSets.add(oSet);
                }
            }
            // setTargetSets must come before start, because the advisor's thread reads the sets
            // and the port they fix.
            oNew.setTargetSets(vTargetSets);
            oNew.start();
            htMetricAdvisors.put(sKey, oNew);
            v.addInfo("MCL_STARTED", sName, String.valueOf(iPort), String.valueOf(vTargetSets.size()));
        } else if (!"report".equals(vArgs.get(1)) && !"stop".equals(vArgs.get(1))) {
            v.addInfo("SRV_UNKNOWN_COMMAND", "metric " + vArgs.get(1));
        } else if (null == oRunning) {
            v.addInfo("MCL_NOT_RUNNING", sName, String.valueOf(iPort));
        } else if ("report".equals(vArgs.get(1))) {
            v.addAll(oRunning.report());
        } else {
            // stopAdvisor joins the advisor's thread, so this response waits until the running
            // advice has ended.
            htMetricAdvisors.remove(sKey).stopAdvisor();
            v.addInfo("MCL_STOPPED", sName, String.valueOf(iPort));
        }
    }

    /** subagent start [host:port], toward 127.0.0.1:162 unless given */
    private static void startSubagent(Vector<String> vArgs, RMI_ResponseVector v) {
        String sAddress = vArgs.size() > 2 ? vArgs.get(2) : "127.0.0.1:162";
        // The last colon separates the port, so the host part may itself hold colons; "162" and
        // ":162" are rejected.
        int iColon = sAddress.lastIndexOf(':');
        if (iColon <= 0) {
            v.addInfo("SRV_BAD_ADDRESS", sAddress);
            return;
        }
        String sHost = sAddress.substring(0, iColon);
        // The address is parsed before the running check, so a bad port is reported even while a
        // subagent runs.
        int iPort = Integer.parseInt(sAddress.substring(iColon + 1));
        if (bSatRunning) {
            v.addInfo("SNM_ALREADY_RUNNING");
            return;
        }
        sat = new SNM_SaThread(sHost, iPort);
        sat.start();
        bSatRunning = true;
        // The response depends on whether the subagent connected, but it counts as running either
        // way.
        v.addInfo(sat.getDpiConnected() ? "SNM_STARTED" : "SNM_NOT_CONNECTED", sHost, String.valueOf(iPort));
    }
}
