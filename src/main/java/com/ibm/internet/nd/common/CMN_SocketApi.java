package com.ibm.internet.nd.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The TCP sockets of the advisors, each known by an int id. Text and bytes convert as
 * ISO-8859-1.
 */
public class CMN_SocketApi {
    private final Hashtable<Integer, Socket> htSockets = new Hashtable<Integer, Socket>();
    private int iNextId = 1;

    /**
     * Connects to the address and port.
     * @return the socket's id, or -1 when the connection cannot be made in time.
     */
    public int connect(String sAddress, int iPort, int iTimeoutMs) {
        Socket oSocket = new Socket();
        try {
            oSocket.connect(new InetSocketAddress(sAddress, iPort), iTimeoutMs);
        } catch (IOException | IllegalArgumentException e) {
            try {
                oSocket.close();
            } catch (IOException e2) {
            }
            return -1;
        }
        synchronized (this) {
            int iId = iNextId++;
            htSockets.put(iId, oSocket);
            return iId;
        }
    }

    /**
     * @return the number of bytes sent, or -1.
     */
    public int sendBytes(int iSocket, CMNByteArrayWrapper oBytes) {
        Socket oSocket = htSockets.get(iSocket);
        if (null == oSocket) {
            return -1;
        }
        try {
            oSocket.getOutputStream().write(oBytes.getBytes());
            oSocket.getOutputStream().flush();
            return oBytes.getBytes().length;
        } catch (IOException e) {
            return -1;
        }
    }

    public int send(int iSocket, String sText) {
        return sendBytes(iSocket, new CMNByteArrayWrapper(sText.getBytes(StandardCharsets.ISO_8859_1)));
    }

    /**
     * One read that waits up to the timeout and appends what it read.
     * @return the number of bytes read, 0 when the peer has closed, -1 on timeout or error.
     */
    public int receive(int iSocket, StringBuffer sBuffer, int iTimeoutMs) {
        Socket oSocket = htSockets.get(iSocket);
        if (null == oSocket) {
            return -1;
        }
        try {
            oSocket.setSoTimeout(iTimeoutMs);
            InputStream oIn = oSocket.getInputStream();
            byte[] abBuf = new byte[4096];
            int iRead = oIn.read(abBuf);
            if (iRead < 0) {
                return 0;
            }
            sBuffer.append(new String(abBuf, 0, iRead, StandardCharsets.ISO_8859_1));
            return iRead;
        } catch (IOException e) {
            return -1;
        }
    }

    public void close(int iSocket) {
        Socket oSocket = htSockets.remove(iSocket);
        if (null != oSocket) {
            try {
                oSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
