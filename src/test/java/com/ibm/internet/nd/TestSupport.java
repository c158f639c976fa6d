package com.ibm.internet.nd;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Fake servers on 127.0.0.1 and a wait for a command's answer, shared by the tests.
 */
public final class TestSupport {

    /** What a fake server does with one accepted connection. */
    public interface Handler {
        void handle(Socket oSocket) throws IOException;
    }

    private TestSupport() {
    }

    /** A TCP server on a free port of 127.0.0.1 that hands each connection to the handler, then closes it. */
    public static ServerSocket serve(Handler oHandler) throws IOException {
        return serve("127.0.0.1", 0, oHandler);
    }

    /** The same on that address and port (0: a free one). */
    public static ServerSocket serve(String sAddress, int iPort, Handler oHandler) throws IOException {
        ServerSocket oServer = new ServerSocket(iPort, 50, InetAddress.getByName(sAddress));
        Thread oThread = new Thread(() -> {
            while (!oServer.isClosed()) {
                try (Socket oSocket = oServer.accept()) {
                    oSocket.setSoTimeout(5000);
                    oHandler.handle(oSocket);
                } catch (IOException e) {
                    // next connection, or the server was closed
                }
            }
        });
        oThread.setDaemon(true);
        oThread.start();
        return oServer;
    }

    /** A server that, when bReadFirst, reads the request once, then writes the reply and closes. */
    public static ServerSocket serve(String sReply, boolean bReadFirst) throws IOException {
        return serve(sReply.getBytes(StandardCharsets.ISO_8859_1), bReadFirst);
    }

    public static ServerSocket serve(byte[] abReply, boolean bReadFirst) throws IOException {
        return serve(oSocket -> {
            if (bReadFirst) {
                oSocket.getInputStream().read(new byte[4096]);
            }
            OutputStream oOut = oSocket.getOutputStream();
            oOut.write(abReply);
            oOut.flush();
        });
    }

    /** Reads what the peer sends, up to 4096 bytes in one read. */
    public static String read(InputStream oIn) throws IOException {
        byte[] ab = new byte[4096];
        int n = oIn.read(ab);
        return n < 0 ? "" : new String(ab, 0, n, StandardCharsets.ISO_8859_1);
    }

    /** @return a port of 127.0.0.1 on which nothing listens. */
    public static int closedPort() throws IOException {
        try (ServerSocket oServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return oServer.getLocalPort();
        }
    }

    /** Checks the condition every 100 ms until it holds or 15 s have passed. */
    public static void until(BooleanSupplier oCondition) throws InterruptedException {
        for (int i = 0; i < 150 && !oCondition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Runs the command every 100 ms until its answer holds the text or 15 s have passed.
     * @return the last answer
     */
    public static String await(String sCommand, String sExpected) throws InterruptedException {
        String[] asAnswer = new String[1];
        until(() -> (asAnswer[0] = SRV_ConfigServer.execute(sCommand)).contains(sExpected));
        return asAnswer[0];
    }
}
