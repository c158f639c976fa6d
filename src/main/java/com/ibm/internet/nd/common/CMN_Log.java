package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * A log file in the server's log directory. A line whose level is above the log level is left
 * out. The file is opened on the first write and again on a write after close.
 */
public class CMN_Log {
    private final String sFileName;
    private final int iLogLevel = 1;
    private PrintWriter oWriter = null;

    /**
     * @param sFileName the file name inside SRV_ConfigServer.sLogDir
     */
    public CMN_Log(String sFileName) {
        this.sFileName = sFileName;
    }

    public int getLogLevel() {
        return iLogLevel;
    }

    public synchronized void write(int iLevel, String sText) {
        if (iLevel > iLogLevel) {
            return;
        }
        try {
            if (null == oWriter) {
                File oDir = new File(SRV_ConfigServer.sLogDir);
                oDir.mkdirs();
                oWriter = new PrintWriter(new FileWriter(new File(oDir, sFileName), true));
            }
            oWriter.println(new Date() + " " + sText);
            oWriter.flush();
        } catch (IOException e) {
            System.err.println("Cannot write log " + sFileName + ": " + e);
        }
    }

    public synchronized void close() {
        if (null != oWriter) {
            oWriter.close();
            oWriter = null;
        }
    }
}
