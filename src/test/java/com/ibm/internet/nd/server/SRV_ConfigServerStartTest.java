/*
 * Starts the server's main class in a separate JVM whose working directory is an empty temporary
 * folder, so no license key can be found. The child must exit with status 1 and print to standard
 * error the same not-granted message that RMI_ResponseVector builds for the relative path
 * servers/conf/.
 */
package com.ibm.internet.nd.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start refuses to run without a license key.
 */
public class SRV_ConfigServerStartTest {
    @Rule
    public TemporaryFolder oFolder = new TemporaryFolder();

    @Test
    public void testStartWithoutKey() throws Exception {
        // The child runs on the same Java installation as the test.
        String sJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The compiled classes come first, followed by the test's own class path.
        String sClassPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
                + System.getProperty("java.class.path");
        ProcessBuilder oBuilder = new ProcessBuilder(sJava, "-cp", sClassPath,
                SRV_ConfigServer.class.getName());
        oBuilder.directory(oFolder.getRoot());
        Process oProcess = oBuilder.start();
        // Closing the child's input means it reads end of input at once rather than waiting for
        // commands.
        oProcess.getOutputStream().close();
        // Standard error is read to its end before waitFor, so the child cannot block on a full
        // pipe.
        String sErr = new String(oProcess.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, oProcess.waitFor());
        RMI_ResponseVector v = new RMI_ResponseVector();
        v.addInfo("SRV_LICENSE_NOT_GRANTED", "servers/conf/");
        assertTrue(sErr, sErr.contains(v.toString()));
    }
}
