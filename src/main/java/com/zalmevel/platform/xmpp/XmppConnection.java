package com.zalmevel.platform.xmpp;

import com.zalmevel.platform.util.LogUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.net.URL;

import weaver.fw.com.WeaverApplication;

/**
 * The one XMPP connection of the app. The IM server runs on the host of the app's server address
 * (port 5222); its XMPP domain is that host name.
 */
public class XmppConnection {

    /** the IM server's XMPP port (5222; a test may point it at another port of this machine) */
    public static int SERVER_PORT = 5222;

    /**
     * "." followed by the XMPP domain: the suffix of the service JIDs ("user@group.domain/...")
     * that MessageService cuts off to read them.
     */
    public static String SERVER_DOMAIN = "";

    private static XMPPTCPConnection connection;

    /** The connection, created for the current server address on first use. */
    public static synchronized XMPPConnection getConnection() {
        if (connection == null) {
            openConnection();
        }
        return connection;
    }

    private static void openConnection() {
        String host = getServerHost();
        ConnectionConfiguration config = new ConnectionConfiguration(host, SERVER_PORT, host);
        config.setReconnectionAllowed(true);
        config.setSendPresence(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // MessageService logs in with SASL PLAIN.
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        SERVER_DOMAIN = "." + host;
        connection = new XMPPTCPConnection(config);
        LogUtils.showErrorLog("xmpp", "connection to " + host + ":" + SERVER_PORT);
    }

    /** The host of the app's server address. */
    public static String getServerHost() {
        String server = WeaverApplication.application.getServerAddressNoEmp();
        try {
            return new URL(server).getHost();
        } catch (Exception e) {
            // an address without a scheme
            String host = server.contains("://") ? server.substring(server.indexOf("://") + 3) : server;
            int end = host.indexOf(':');
            if (end < 0) {
                end = host.indexOf('/');
            }
            return end < 0 ? host : host.substring(0, end);
        }
    }

    /** The XMPP domain, as the JIDs name it. */
    public static String getServiceName() {
        return SERVER_DOMAIN.startsWith(".") ? SERVER_DOMAIN.substring(1) : SERVER_DOMAIN;
    }

    public static boolean isConnected() {
        XMPPTCPConnection conn = connection;
        return conn != null && conn.isConnected();
    }

    /** Whether the connection is logged in as loginID (the local part of its JID). */
    public static boolean isLogin(String loginID) {
        XMPPTCPConnection conn = connection;
        if (conn == null || !conn.isAuthenticated() || loginID == null || conn.getUser() == null) {
            return false;
        }
        String user = conn.getUser();
        int at = user.indexOf('@');
        return (at < 0 ? user : user.substring(0, at)).equalsIgnoreCase(loginID);
    }

    /** Disconnects and forgets the connection, so the next getConnection makes a new one. */
    public static synchronized void closeConnection() {
        if (connection != null) {
            try {
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }

    public static void closeConnectionWithThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                closeConnection();
            }
        }).start();
    }
}
