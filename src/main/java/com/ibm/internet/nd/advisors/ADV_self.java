package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class that holds the advisor information for the self advisor.
 * The self advisor writes the executor CPS value
 * to the dsloadstat file and does no server advising.
 */
public class ADV_self extends ADV_Base implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{

	/**
	 * This is the name of the logical advisor
	 */
	static final String ADV_SELF_NAME = "Self";
	/**
	 * The default port number of the Self advisor
	 */
	static final int ADV_SELF_DEF_ADV_ON_PORT = 12345;
	/**
	 * The default interval at which to advise
	 */
	static final int ADV_SELF_DEF_INTERVAL = 7;

	String sInstallPath;	// install directory

	/**
	 * Constructor of the advisor class.
	 */
	public ADV_self() {
			super(ADV_SELF_NAME,
				ADV_AdvisorVersionInterface.VERSION,
				ADV_SELF_DEF_ADV_ON_PORT,
				ADV_SELF_DEF_INTERVAL,
				"",
				false);
			// Empty until ADV_AdvisorInitialize runs. Until then the file name alone is used,
			// which Java resolves against the current working directory.
			sInstallPath = "";
			setAdvisor(this);
	}

	/**
	 * this method is called after the advisor thread is started. It should perform any initialization
	 * work necessary for the advisor.
	 */
	public void ADV_AdvisorInitialize() {
      // Suppress analyzing all servers because this is not a server based advisor
      suppressAnalyzingAllServers();

      // Get the install directory from the logdir.
      sInstallPath = SRV_ConfigServer.sLogDir;
      // The install path is the log directory cut before its first "logs". For example,
      // "/x/servers/logs/" gives "/x/servers/". With no "logs", the whole log directory is used.
      int index = sInstallPath.indexOf("logs");
      if (-1 != index)
      {
          sInstallPath = sInstallPath.substring(0, index);
      }
	}

	/**
	 * Method that does the actual work of writing the CPS value
	 * @param iConnectErr     0 if a connect error did not occur, -1 otherwise.
	 * @param oThread	<b>oThread</b> is the advisor thread.
	 * @exception No exceptions are thrown.
	 * @return zero
	 */
	public int getLoad(int iConnectErr, ADV_Thread oThread) {

		// The load is always 0; the CPS value only goes to the file.
		int iLoad = 0;

        int iCps = getExecutorCPS();
		printLoadStatus(iCps);

		return(iLoad);
	}

    /**
     * writes the CPS value
     */
    public void printLoadStatus(int iCPS)
    {
        String sFile = "dsloadstat";
        FileOutputStream fos = null;

	    try {
		    // The file name is appended directly, so the path must already end with a separator.
		    File fOutputFile = new File(sInstallPath + sFile);
		    // The file is overwritten on every call.
		    fos = new FileOutputStream(fOutputFile);
		    DataOutputStream os   = new DataOutputStream(fos);

		    String sCps = Integer.toString(iCPS);
		    // The value is written as decimal text with no newline. For example, 1234 is written
		    // as the four bytes "1234".
		    os.writeBytes(sCps);
		    os.flush();

		    fos.close();

		    LOGMSG(5, "ADV_self: ",
		    	"Wrote value " + sCps +
			    " into file " + sInstallPath + sFile +
			    "\n");

	    } catch(IOException ioe) {
		    LOGMSG(0, "ADV_self: ",
		    	"Unable to write to dsloadstat file:" + "\n" +
		    	ioe + "\n");
	    } finally {
		    // Closes the file after a failed write too; a second close does nothing.
		    try {
			    if (null != fos) {
				    fos.close();
			    }
		    } catch (IOException ioe) {
		    }
	    }
    }

}
