/*
 * Finds a local network address by walking the network interfaces and their addresses in
 * enumeration order. It returns the first non-loopback address as text, or null when there is none
 * or the interface list cannot be read.
 */
package com.ibm.moa.tzpublicapp.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Commonly Utils
 */
public class CommonlyUtils {
    /**
     * Return local ip
     *
     * @return ip
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // No address family is checked, so the first match may be IPv6 as well as
                        // IPv4.
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtil.e("%s", ex.toString());
        }
        return null;
    }
}
