package net.posprinter.utils;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the printer SDK's network setting commands (the SDK is served by no registry). Each
 * command is an ASCII prefix that names what it sets, then each dotted address as four bytes. Text
 * that is not four dotted numbers from 0 to 255 throws IllegalArgumentException.
 */
public class PosSetting {
    public static byte[] sendSetip(String ip) {
        return command("SETIP", ip);
    }

    public static byte[] sendSetym(String ym) {
        return command("SETYM", ym);
    }

    public static byte[] sendSetwg(String wg) {
        return command("SETWG", wg);
    }

    public static byte[] sendSetNet(String ip, String ym, String wg) {
        return command("SETNET", ip, ym, wg);
    }

    private static byte[] command(String prefix, String... addresses) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(prefix.getBytes(), 0, prefix.length());
        for (String address : addresses) {
            String[] parts = address.split("\\.", -1);
            if (parts.length != 4) {
                throw new IllegalArgumentException("not a dotted address: " + address);
            }
            for (String part : parts) {
                int number = Integer.parseInt(part);
                if (number < 0 || number > 255) {
                    throw new IllegalArgumentException("out of range: " + address);
                }
                out.write(number);
            }
        }
        return out.toByteArray();
    }
}
