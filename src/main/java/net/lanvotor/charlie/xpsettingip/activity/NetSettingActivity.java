/*
 * Shows one printer found by the search screen and sends it a new network configuration. The
 * PrinterInf arrives as the "printer" extra; its 4-byte arrays fill twelve fields, one per byte,
 * and its flag byte sets the DHCP box. Pressing the button reads the fields back, builds a save
 * datagram that starts with XP0001SAVE followed by the printer's MAC, and sends it from a
 * background thread on the shared MainActivity.socket. The datagram goes to the broadcast address,
 * not to the printer's own ip.
 */
package net.lanvotor.charlie.xpsettingip.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.DatagramPacket;
import java.net.InetAddress;

import net.lanvotor.charlie.xpsettingip.Helper.Conts;
import net.lanvotor.charlie.xpsettingip.PrinterInf;
import net.lanvotor.charlie.xpsettingip.R;
import net.lanvotor.charlie.xpsettingip.utils.ByteUtil;

public class NetSettingActivity extends AppCompatActivity implements View.OnClickListener{
    @BindView(R.id.tv_macStr)
    public TextView macStr;
    @BindView(R.id.et_ip1)
    public EditText ip1;
    @BindView(R.id.et_ip2)
    public EditText ip2;
    @BindView(R.id.et_ip3)
    public EditText ip3;
    @BindView(R.id.et_ip4)
    public EditText ip4;
    @BindView(R.id.et_yam1)
    public EditText ym1;
    @BindView(R.id.et_yam2)
    public EditText ym2;
    @BindView(R.id.et_yam3)
    public EditText ym3;
    @BindView(R.id.et_yam4)
    public EditText ym4;
    @BindView(R.id.et_mask1)
    public EditText mask1;
    @BindView(R.id.et_mask2)
    public EditText mask2;
    @BindView(R.id.et_mask3)
    public EditText mask3;
    @BindView(R.id.et_mask4)
    public EditText mask4;
    @BindView(R.id.cb_dhcp)
    public CheckBox dhcp;

    @BindView(R.id.bt_setting)
    public Button setting;

    /**
     * Must be passed as the "printer" extra; initView reads it without a null check.
     */
    private PrinterInf printerInf;

    /**
     * These first hold the values from the search reply; getYmByte, getMaskByte and getDhcpByte
     * later replace the last three with the entered values, while getIpByte writes to ipNew
     * instead.
     */
    private byte[] ipByte,ymByte,maskByte,dhcpByte;
    private byte[] ipNew,ymNew,maskNew,dhcpNew;
    InetAddress ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_setting);
        ButterKnife.bind(this);
        printerInf = (PrinterInf) getIntent().getSerializableExtra("printer");
        initView();
    }
    private void initView(){
        macStr.setText(printerInf.getMacStr());
        ipByte = printerInf.getIpByte();
        ymByte = printerInf.getYmByte();
        maskByte = printerInf.getMaskByte();
        dhcpByte = printerInf.getDHCPByet();
        // One field per byte, so the fields follow the same byte order as the reply.
        ip1.setText("" + ByteUtil.byteToInt(ipByte[0]));
        ip2.setText("" + ByteUtil.byteToInt(ipByte[1]));
        ip3.setText("" + ByteUtil.byteToInt(ipByte[2]));
        ip4.setText("" + ByteUtil.byteToInt(ipByte[3]));
        ym1.setText("" + ByteUtil.byteToInt(ymByte[0]));
        ym2.setText("" + ByteUtil.byteToInt(ymByte[1]));
        ym3.setText("" + ByteUtil.byteToInt(ymByte[2]));
        ym4.setText("" + ByteUtil.byteToInt(ymByte[3]));
        mask1.setText("" + ByteUtil.byteToInt(maskByte[0]));
        mask2.setText("" + ByteUtil.byteToInt(maskByte[1]));
        mask3.setText("" + ByteUtil.byteToInt(maskByte[2]));
        mask4.setText("" + ByteUtil.byteToInt(maskByte[3]));
        // Only a zero flag clears the box; any nonzero value checks it.
        if (ByteUtil.byteToInt(dhcpByte[0]) == 0){
            dhcp.setChecked(false);
        }else {
            dhcp.setChecked(true);
        }
        setting.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_setting:
                sendData();
                break;
        }
    }

    // save command: header, mac, fixed bytes, ip, netmask, gateway, port byte, dhcp flag
    private byte[] getConfigData(){
        // Size worked through: 10 header bytes plus 6 MAC bytes is 16, the fixed pair makes 18,
        // the three 4-byte arrays make 30, then one port byte and one DHCP byte give 32 bytes.
        byte[] config;
        config = byteMerger(Conts.UDP_SAVE.getBytes(),printerInf.getMacByte());
        config = byteMerger(config,new byte[]{34,0});
        config = byteMerger(config,getIpByte());
        config = byteMerger(config,getYmByte());
        config = byteMerger(config,getMaskByte());
        // Only one byte of the value 9100 fits in this array.
        byte[] port = {ByteUtil.intToByte(9100)};
        config = byteMerger(config,port);
        // The DHCP byte comes from the checkbox as it stands when the button is pressed, not from
        // the original reply.
        config = byteMerger(config,getDhcpByte(dhcp.isChecked()));
        return config;
    }

    private void sendData(){
        try {
            // If resolution fails, ip keeps its previous value, which is null on the first send.
            ip = InetAddress.getByName(Conts.BROADCAST_IP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("sendData","ip error");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The config is built on this thread, so a NumberFormatException from an empty
                    // or non-numeric field is caught below: nothing is sent and only a stack trace
                    // is printed.
                    byte[] sendData = getConfigData();
                    DatagramPacket sendPacket = new DatagramPacket(sendData,sendData.length,ip,Conts.LISENT_PORT);
                    MainActivity.socket.send(sendPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Returns a new array holding byte_1 and then byte_2; for example, 10 header bytes and 6 MAC
     * bytes give 16 bytes, and neither input changes.
     */
    private static byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }
    /**
     * The text is trimmed by the callers, so " 192 " parses, but an empty string throws.
     */
    private byte getbyte(String k){
        return ByteUtil.intToByte(Integer.parseInt(k));
    }
    /**
     * The result is stored in ipNew and also returned.
     */
    private byte[] getIpByte(){
        ipNew = new byte[4];
        ipNew[0] = getbyte(ip1.getText().toString().trim());
        ipNew[1] = getbyte(ip2.getText().toString().trim());
        ipNew[2] = getbyte(ip3.getText().toString().trim());
        ipNew[3] = getbyte(ip4.getText().toString().trim());
        return ipNew;
    }
    private byte[] getYmByte(){
        ymByte = new byte[4];
        ymByte[0] = getbyte(ym1.getText().toString().trim());
        ymByte[1] = getbyte(ym2.getText().toString().trim());
        ymByte[2] = getbyte(ym3.getText().toString().trim());
        ymByte[3] = getbyte(ym4.getText().toString().trim());
        return ymByte;
    }
    private byte[] getMaskByte(){
        maskByte = new byte[4];
        maskByte[0] = getbyte(mask1.getText().toString().trim());
        maskByte[1] = getbyte(mask2.getText().toString().trim());
        maskByte[2] = getbyte(mask3.getText().toString().trim());
        maskByte[3] = getbyte(mask4.getText().toString().trim());
        return maskByte;
    }
    /**
     * A checked box gives the byte 1 and an unchecked box gives 0.
     */
    private byte[] getDhcpByte(boolean check){
        dhcpByte = new byte[1];
        if (check){
            dhcpByte[0] = ByteUtil.intToByte(1);
        }else {
            dhcpByte[0] = ByteUtil.intToByte(0);
        }
        return dhcpByte;
    }
}
