/*
 * Lets the user change a connected printer's network settings by typing addresses into three
 * fields and pressing one of four buttons. Each button builds one command with PosSetting and
 * hands it to the shared MainActivity.binder through writeDataByYouself. The ProcessData callback
 * supplies the command bytes as a one-entry list, and the UiExecute callback shows a toast on
 * success or failure. The three single-field buttons refuse a value equal to a fixed default
 * address, while the set-all button sends all three fields without any check.
 */
package net.lanvotor.charlie.xpsettingip.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.utils.PosSetting;
import net.lanvotor.charlie.xpsettingip.R;

public class IPSettingActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText et_ip,et_yanma,et_mask;
    private Button bt_ip,bt_yanma,bt_mask,bt_setAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipsetting);
        initView();

    }

    private void initView(){
        et_ip = findViewById(R.id.et_ip);
        et_yanma = findViewById(R.id.et_yanma);
        et_mask = findViewById(R.id.et_mask);
        bt_ip = findViewById(R.id.bt_ip);
        bt_yanma = findViewById(R.id.bt_yanma);
        bt_mask = findViewById(R.id.bt_mask);
        bt_setAll = findViewById(R.id.bt_setAll);

        bt_ip.setOnClickListener(this);
        bt_yanma.setOnClickListener(this);
        bt_mask.setOnClickListener(this);
        bt_setAll.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // All three fields are read on every click, even when the button uses only one of them.
        String ip = et_ip.getText().toString();
        String ym = et_yanma.getText().toString();
        String mask = et_mask.getText().toString();
        switch (view.getId()){
            case R.id.bt_ip:
                if (ip == null||"192.168.1.123".equals(ip)){
                    Toast.makeText(this,"地址错误或地址没变!",Toast.LENGTH_LONG).show();
                }else {
                    setIp(ip);
                }
                break;
            case R.id.bt_yanma:
                if (ym == null||"255.255.255.0".equals(ym)){
                    Toast.makeText(this,"掩码错误或地址没变!",Toast.LENGTH_LONG).show();
                }else {
                    setYm(ym);
                }
                break;
            case R.id.bt_mask:
                if (mask == null||"192.168.1.1".equals(mask)){
                    Toast.makeText(this,"网关错误或地址没变!",Toast.LENGTH_LONG).show();
                }else {
                    setMask(mask);
                }
                break;
            case R.id.bt_setAll:
                // No comparison is made here, so unchanged or empty fields are still sent in the
                // combined command.
                setAll(ip,ym,mask);
                break;
        }



    }

    /**
     * The parameter is final so the anonymous callbacks can capture it; the command bytes are
     * built inside processDataBeforeSend, not when the button is clicked.
     */
    private void setIp(final String ip){
        MainActivity.binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
                // Toasts use the Application context rather than the activity.
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送成功，等待打印机响应！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onfailed() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送失败，请检查打印机是否链接。",Toast.LENGTH_LONG).show();
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                List<byte[]> list = new ArrayList<>();
                // One list entry holds the whole encoded command from PosSetting.sendSetip.
                list.add(PosSetting.sendSetip(ip));
                return list;
            }
        });
    }
    /**
     * Same pattern as setIp, with the command built by PosSetting.sendSetym.
     */
    private void setYm(final String ym){
        MainActivity.binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送成功，等待打印机响应！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onfailed() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送失败，请检查打印机是否链接。",Toast.LENGTH_LONG).show();
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                List<byte[]> list = new ArrayList<>();
                list.add(PosSetting.sendSetym(ym));
                return list;
            }
        });
    }
    /**
     * Same pattern as setIp, with the command built by PosSetting.sendSetwg from the third field.
     */
    private void setMask(final String mask){
        MainActivity.binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送成功，等待打印机响应！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onfailed() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送失败，请检查打印机是否链接。",Toast.LENGTH_LONG).show();
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                List<byte[]> list = new ArrayList<>();
                list.add(PosSetting.sendSetwg(mask));
                return list;
            }
        });
    }
    /**
     * Same pattern as setIp, but all three values are encoded into one command.
     */
    private void setAll(final String ip,final String ym,final String mask){

        MainActivity.binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送成功，等待打印机响应！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onfailed() {
                Toast.makeText(IPSettingActivity.this.getApplication(),"发送失败，请检查打印机是否链接。",Toast.LENGTH_LONG).show();
            }
        }, new ProcessData() {
            @Override
            public List<byte[]> processDataBeforeSend() {
                List<byte[]> list = new ArrayList<>();
                // PosSetting.sendSetNet takes the three values in the order ip, ym, mask and
                // returns a single byte array.
                list.add(PosSetting.sendSetNet(ip,ym,mask));
                return list;
            }
        });
    }
}
