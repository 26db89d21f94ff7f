/*
 * Measures reachability: one echo or a few to the Wi-Fi gateway taken from DHCP, one echo to the
 * host given to setLatencyHost, and whether any network is connected. All timing goes through
 * echo, which turns a null address, a timeout or an error into -1, so callers get numbers instead
 * of exceptions.
 */
package com.tencent.gsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network readings in milliseconds; -1 means the echo failed.
 */
public final class NetUtils {
    /**
     * Each echo waits at most this long, so getPingLoss can take up to four seconds.
     */
    private static final int ECHO_TIMEOUT_MS = 1000;
    private static final int LOSS_ECHOES = 4;
    private static volatile String latencyHost;

    /** The host measureLatency echoes, the session's configured host. */
    public static void setLatencyHost(String host) {
        latencyHost = host;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Round trip of one echo to the Wi-Fi gateway. */
    public static long ping(Context context) {
        return echo(gateway(context));
    }

    /** Percent of a few echoes to the Wi-Fi gateway that got no answer. */
    public static long getPingLoss(Context context) {
        InetAddress gateway = gateway(context);
        int lost = 0;
        for (int i = 0; i < LOSS_ECHOES; i++) {
            if (echo(gateway) < 0) {
                lost++;
            }
        }
        // With four echoes the loss is 0, 25, 50, 75 or 100; with no gateway every echo fails,
        // giving 100.
        return lost * 100L / LOSS_ECHOES;
    }

    /** Round trip of one echo to the configured host. */
    public static long measureLatency() {
        // Null until setLatencyHost is called, which GSDKSystem.start does.
        if (latencyHost == null) {
            return -1;
        }
        try {
            // The name is resolved here, before echo starts its clock, so lookup time is not
            // counted; an unknown name gives -1.
            return echo(InetAddress.getByName(latencyHost));
        } catch (UnknownHostException e) {
            return -1;
        }
    }

    private static InetAddress gateway(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // No DHCP info or a zero gateway yields null, and so -1 from echo.
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int gw = dhcp.gateway; // little-endian
        try {
            // The int holds the first octet in its lowest byte, so 0x0100007f becomes 127, 0, 0,
            // 1.
            return InetAddress.getByAddress(new byte[]{(byte) gw, (byte) (gw >> 8), (byte) (gw >> 16), (byte) (gw >> 24)});
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static long echo(InetAddress address) {
        if (address == null) {
            return -1;
        }
        long begin = System.nanoTime();
        try {
            // Only a reachable answer returns a time, truncated to whole ms.
            return address.isReachable(ECHO_TIMEOUT_MS) ? (System.nanoTime() - begin) / 1000000 : -1;
        } catch (IOException e) {
            return -1;
        }
    }
}
