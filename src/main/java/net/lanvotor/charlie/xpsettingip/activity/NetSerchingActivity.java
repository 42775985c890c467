/*
 * Finds printers on the local network by UDP broadcast and lists them by MAC address. A
 * HandlerThread runs a receive loop on the shared MainActivity.socket and forwards each datagram
 * that is long enough and starts with the found header as an intent broadcast. The registered
 * receiver runs on the main thread, parses the bytes into a PrinterInf and appends it to two
 * parallel lists that the adapter and the row click handler read by the same index. The floating
 * button clears both lists and broadcasts the find command from a short-lived thread, and tapping
 * a row opens NetSettingActivity for that printer.
 */
package net.lanvotor.charlie.xpsettingip.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.lanvotor.charlie.xpsettingip.Helper.AppAdapter;
import net.lanvotor.charlie.xpsettingip.Helper.Conts;
import net.lanvotor.charlie.xpsettingip.PrinterInf;
import net.lanvotor.charlie.xpsettingip.R;
import net.lanvotor.charlie.xpsettingip.utils.ByteUtil;

public class NetSerchingActivity extends AppCompatActivity implements View.OnClickListener{
    ListView listView;
    FloatingActionButton refresh;
    /**
     * list holds the MAC text shown by the adapter and listPrinter holds the parsed reply at the
     * same position; both change only on the main thread and always together.
     */
    private List<String> list = new ArrayList<>();
    private List<PrinterInf> listPrinter = new ArrayList<>();

    private AppAdapter mAdapter;
    private Handler mHandler;
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
    private byte[] revData;
    private InetAddress ip;
    /**
     * Volatile so the receive thread sees the write made in onDestroy; the loop checks it only
     * between datagrams.
     */
    volatile boolean isRunning = true;
    // a found reply carries the dhcp flag at offset 33
    private static final int FOUND_MIN_LENGTH = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_seting);
        //init Thread to get data;
        HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mHandler.post(mRunnable);

        BindReceiver();
        initView();
    }

    private void initView(){
        listView = findViewById(R.id.listView);
        refresh = findViewById(R.id.fab);
        //init adappter
        mAdapter = new AppAdapter(getApplicationContext(),list);

        listView.setAdapter(mAdapter);
        refresh.setOnClickListener(this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listPrinter directly, which works because both lists are
                // appended in the same order.
                PrinterInf p = listPrinter.get(i);
                Intent goSetting = new Intent(NetSerchingActivity.this, NetSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("printer",p);

                goSetting.putExtras(bundle);
                startActivity(goSetting);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab:
                refreshTheList();
                break;
        }
    }


    private void refreshTheList() {
        // Both lists are emptied before the new search, so only replies that arrive after the
        // click are listed.
        list.clear();
        listPrinter.clear();
        mAdapter.notifyDataSetChanged();

        try {
            // If resolution fails, ip keeps its previous value, which is null on the first search.
            ip = InetAddress.getByName(Conts.BROADCAST_IP);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("refreshTheList","ip error");
        }

        // The send runs off the main thread because Android rejects network calls made there.
        new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] sendData = Conts.UDP_FIND.getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData,sendData.length,ip,Conts.LISENT_PORT);
                try {
                    MainActivity.socket.send(sendPacket);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (isRunning){
                    // A fresh buffer for each datagram means the array passed on in the broadcast
                    // is not overwritten by the next receive.
                    byte[] buffer = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    // receive blocks until a datagram arrives; any exception, such as a closed
                    // socket, ends the loop and nothing restarts it.
                    MainActivity.socket.receive(packet);
                    String reply = new String(packet.getData(), packet.getOffset(), packet.getLength());
                    // only pass on complete printer replies to the search request
                    if (packet.getLength() >= FOUND_MIN_LENGTH && reply.startsWith(Conts.UDP_FOUND)) {
                        Log.d("get result :", reply);
                        Intent intent = new Intent();
                        intent.setAction(Conts.UDP_BROADCAST);
                        // The whole 1024-byte buffer goes into the extra, not just the received
                        // length; bytes past the datagram stay zero.
                        intent.putExtra(Conts.UDP_BROADCAST, packet.getData());
                        sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
            }
        }
    };


    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Conts.UDP_BROADCAST:
                    revData = intent.getByteArrayExtra(Conts.UDP_BROADCAST);
                    // Repeats the length check on the main thread before convetData reads offset
                    // 33.
                    if (revData == null || revData.length < FOUND_MIN_LENGTH) {
                        break;
                    }
                    PrinterInf printerInf =convetData(revData);
                    // No duplicate check: a printer that answers twice appears in the list twice.
                    listPrinter.add(printerInf);
                    list.add(printerInf.getMacStr());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * Reads fixed offsets after the 11-byte XP0001FOUND header: MAC at 11 for 6 bytes, ip at 19,
     * ym at 23 and mask at 27 for 4 bytes each, and the DHCP flag at 33. Bytes 17 to 18 and 31 to
     * 32 are skipped.
     */
    private PrinterInf convetData(byte[] data){
        PrinterInf p = new PrinterInf();
        p.setMacStr(ByteUtil.toHexString(ByteUtil.subBytes(data,11,6)));
        p.setMacByte(ByteUtil.subBytes(data,11,6));
        p.setIpByte(ByteUtil.subBytes(data,19,4));
        p.setYmByte(ByteUtil.subBytes(data,23,4));
        p.setMaskByte(ByteUtil.subBytes(data,27,4));
        p.setDHCPByet(ByteUtil.subBytes(data,33,1));
        return p;
    }
    private void BindReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Conts.UDP_BROADCAST);
        registerReceiver(myBroadcastReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receive loop ends after the reply that it is waiting for, and its looper thread then.
        isRunning = false;
        mHandler.getLooper().quit();
        // After this, replies the loop still forwards reach no receiver.
        unregisterReceiver(myBroadcastReceiver);
    }
}
