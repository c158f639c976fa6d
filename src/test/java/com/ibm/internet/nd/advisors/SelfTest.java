/*
 * The self advisor is started with the executor's rate fixed by a property, then stopped once
 * servers/dsloadstat holds that rate as text.
 */
package com.ibm.internet.nd.advisors;

import static com.ibm.internet.nd.server.SRV_ConfigServer.execute;
import static org.junit.Assert.assertEquals;

import com.ibm.internet.nd.TestSupport;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SelfTest {

    /** Writes the executor's connections per second to servers/dsloadstat. */
    @Test
    public void self() throws Exception {
        File oFile = new File("servers/dsloadstat");
        oFile.delete();
        System.setProperty("nd.executor.cps", "1234");
        execute("advisor start self");
        // Four bytes is the length of "1234", so the wait ends once the whole value is written.
        TestSupport.until(() -> oFile.length() == 4);
        execute("advisor stop self");
        assertEquals("1234", Files.readString(oFile.toPath()));
    }
}
