package com.ibm.internet.nd.rmi;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The lines of a response. A message is looked up by its key in RMI_Messages and formatted with
 * its arguments.
 */
public class RMI_ResponseVector extends Vector<String> {
    private static final ResourceBundle oMessages =
        ResourceBundle.getBundle("com.ibm.internet.nd.rmi.RMI_Messages");

    /** Adds the message of that key, formatted with the arguments, as one line. */
    public void addInfo(String sKey, String... asArgs) {
        add(MessageFormat.format(oMessages.getString(sKey), (Object[]) asArgs) + "\n");
    }

    /** Adds the text as it is. */
    public void addDebug(String sText) {
        add(sText);
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        for (String sLine : this) {
            sb.append(sLine);
        }
        return sb.toString();
    }
}
