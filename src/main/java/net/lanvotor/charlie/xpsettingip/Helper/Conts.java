/*
 * Shared constants for the printer network screens: the UDP command texts that are sent or
 * matched, the intent action that hands received replies to the main thread, the broadcast target
 * and UDP port 9000.
 */
package net.lanvotor.charlie.xpsettingip.Helper;

public class Conts {
    public static final int ENABLE_BLUETOOTH = 1;
    public static final String UDP_BROADCAST = "udpReceiver";
    public static String DISCONNECT = "com.posconsend.net.disconnetct";
    public static final String UDP_FIND = "XP0001FIND";
    public static final String UDP_FOUND = "XP0001FOUND";
    public static final String UDP_SAVE = "XP0001SAVE";
    /**
     * A setting: the system property broadcast.ip, 255.255.255.255 when it is not set.
     */
    public static final String BROADCAST_IP = System.getProperty("broadcast.ip", "255.255.255.255");
    public static final Integer LISENT_PORT = 9000;
}
