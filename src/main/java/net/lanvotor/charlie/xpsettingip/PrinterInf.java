/*
 * Holds the fields parsed from one printer's search reply: the MAC as hex text and as its raw 6
 * bytes, three 4-byte arrays (ip, ym, mask) and a 1-byte DHCP flag. It is Serializable so the
 * search screen can put it in an Intent for the settings screen. Setters keep the given arrays and
 * getters return them as they are, so changing a returned array changes this object.
 */
package net.lanvotor.charlie.xpsettingip;

import java.io.Serializable;

public class PrinterInf implements Serializable{
    private String macStr;
    private byte[] macByte;
    private byte[] ipByte;
    private byte[] ymByte;
    private byte[] maskByte;
    private byte[] DHCPByet;

    public String getMacStr() {
        return macStr;
    }

    public void setMacStr(String macStr) {
        this.macStr = macStr;
    }

    public byte[] getMacByte() {
        return macByte;
    }

    public void setMacByte(byte[] macByte) {
        this.macByte = macByte;
    }

    public byte[] getIpByte() {
        return ipByte;
    }

    public void setIpByte(byte[] ipByte) {
        this.ipByte = ipByte;
    }

    public byte[] getYmByte() {
        return ymByte;
    }

    public void setYmByte(byte[] ymByte) {
        this.ymByte = ymByte;
    }

    public byte[] getMaskByte() {
        return maskByte;
    }

    public void setMaskByte(byte[] maskByte) {
        this.maskByte = maskByte;
    }

    public byte[] getDHCPByet() {
        return DHCPByet;
    }

    public void setDHCPByet(byte[] DHCPByet) {
        this.DHCPByet = DHCPByet;
    }


}
