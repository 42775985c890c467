/*
 * Launches the app: onCreate makes a broadcast-enabled UDP socket and a PrinterBinder and stores
 * both in static fields. It then routes three buttons through onClick: one connects the binder to
 * the typed address on port 9100, and two open the search and IP-setting screens. The static
 * fields are null until the first onCreate, and each later onCreate replaces them, so code that
 * reads them gets the most recent pair.
 */
package net.lanvotor.charlie.xpsettingip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.DatagramSocket;

import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PrinterBinder;
import net.lanvotor.charlie.xpsettingip.R;

/**
 * The launcher. It holds the UDP socket that the search and save screens share, and the printer
 * binder that IPSettingActivity writes through.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    public static DatagramSocket socket;
    public static PrinterBinder binder;
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Any free port; the printers answer the search to the port it came from.
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (Exception e) {
            // The error is only logged, so the screen still opens; socket keeps its earlier value,
            // which is null on the first start.
            e.printStackTrace();
            Log.d("onCreate","socket error");
        }
        binder = new PrinterBinder();
        et_address = findViewById(R.id.et_address);
        findViewById(R.id.bt_connect).setOnClickListener(this);
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.bt_ipsetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_connect:
                // The text is not checked here: an empty or malformed address goes to the binder
                // as it is, with only surrounding spaces removed by trim.
                connect(et_address.getText().toString().trim());
                break;
            case R.id.bt_search:
                startActivity(new Intent(this, NetSerchingActivity.class));
                break;
            case R.id.bt_ipsetting:
                startActivity(new Intent(this, IPSettingActivity.class));
                break;
        }
    }

    /**
     * Connects the binder to the printer's printing port, 9100.
     */
    private void connect(String address){
        // The outcome comes back only through these two callbacks, each showing a long toast; this
        // method returns nothing.
        binder.connectNet(address, 9100, new UiExecute() {
            @Override
            public void onsucess() {
                Toast.makeText(getApplication(),"连接成功！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onfailed() {
                Toast.makeText(getApplication(),"连接失败，请检查打印机地址。",Toast.LENGTH_LONG).show();
            }
        });
    }
}
