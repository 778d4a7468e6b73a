/*
 * Lets the user pick the Wi-Fi network a device should join and send it with a password. onCreate
 * registers a listener on the shared ClientGetDevWifiListData loader, then either reuses that
 * loader's last successful result or asks it to load for the device name taken from the intent.
 * Results reach onUIHandleMessage through the UI handler, which rebuilds two parallel lists: the
 * WifiBean objects and their SSIDs, which the adapter shows. Tapping the current-network label
 * swaps the form for the list and reloads it; tapping a row swaps back and records that row's
 * type. Save sends the request through KBPClient, and onEventMainThread handles the confirmation
 * by returning the SSID to the caller.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.bean.ui.WifiBean;
import com.rentara.ikcareapplication.data.listener.ClientGetDevWifiListData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.NotifyDevWifiKBP;
import com.rentara.ikcareapplication.kbp.SetDeviceWifiConfirmKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.telrerex.kbplibrary.KBPClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 设置设备所连接的wifi界面
 */

public class AddWifiActivity extends BaseActivity {

    /**
     * Message codes for onUIHandleMessage; the listener's success and failure callbacks post
     * these.
     */
    private static final int MSG_GET_WIFI_SUCCESS = 100;
    private static final int MSG_GET_WIFI_FAIL = 200;

    /**
     * Holds the SSIDs in the same order as list, so one row position indexes both; the adapter
     * counts and draws rows from this list.
     */
    private List<String> wifiLists = new ArrayList<>();     //只用来显示在界面上
    private GetDevWifisListener getDevWifisListener;

    private WIfiAdapter wIfiAdapter;
    private RecyclerView wifi_lists;
    private View viewContent;
    private Button btn_save;
    private LinearLayout lineaEye;
    private ImageView img_wifi_psw_eye;
    private EditText edit_wifi_password;
    private TextView currentWifi;
    private RelativeLayout re_psw;


    /**
     * Replaced rather than filled on each success: it becomes the list object carried by the
     * response. Row clicks read the type from it by adapter position.
     */
    private List<WifiBean> list = new ArrayList<>();   //保存从服务器获取的wifi列表


    private String devType = "";
    private String deviceName = "";
    /**
     * Type of the last tapped row; empty until a row is tapped, and sent with the save request.
     */
    private String type = "";

     /**
      * Result code set on a successful save; AdminActivity.onActivityResult matches the literal
      * 300 to read the returned SSID.
      */
     public static final int RESULTCODE =300;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_select_layout);
        setToolbarTitle(R.string.string_change_wifi);
        // The listener is registered before initwifiData runs, because that method may hand a
        // stored result to it at once, and a load started there needs a listener to report to.
        getDevWifisListener = new GetDevWifisListener();
        ClientGetDevWifiListData.getInstance().addDataResultListener(getDevWifisListener);
        mIntent = getIntent();
        initView();
        // Read after initView but before initwifiData, which needs it; a missing extra leaves it
        // null.
        deviceName =mIntent.getStringExtra("devUsername");
        initwifiData();
    }

    private  void initwifiData()
    {
        // A stored result is reused only when no load is in progress and the last load succeeded;
        // otherwise a new load is requested for this device.
        if(!ClientGetDevWifiListData.getInstance().isLoadData() && ClientGetDevWifiListData.getInstance().isLoadSuccess())
        {
            getDevWifisListener.loadResult(ClientGetDevWifiListData.getInstance().getResult());
        }else
        {
            ClientGetDevWifiListData.getInstance().loadData(deviceName);
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_GET_WIFI_SUCCESS: {
                mLoadingDialog.dismiss();
                NotifyDevWifiKBP notifyDevWifiKBP = (NotifyDevWifiKBP) msg.obj;
                list.clear();
                wifiLists.clear();
                list = notifyDevWifiKBP.getWifis();
                // Each SSID is copied in order. Any entry whose type is "0" sets the label, so
                // with several such entries the last one wins, and with none the label keeps its
                // previous text.
                for (int i = 0; i < list.size(); i++) {
                    wifiLists.add(list.get(i).getSsid());
                    if (list.get(i).getType().equals("0")) {
                        currentWifi.setText(list.get(i).getSsid());
                    }
                }
                wIfiAdapter.notifyDataSetChanged();
                break;
            }
            case MSG_GET_WIFI_FAIL: {
                mLoadingDialog.dismiss();
                // The failed response is shown as an error message; the lists and label keep their
                // previous contents.
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            }
        }
    }


    private void initView() {
        lineaEye = (LinearLayout) findViewById(R.id.lineaEye);
        img_wifi_psw_eye = (ImageView) findViewById(R.id.img_wifi_psw_eye);
        edit_wifi_password = (EditText) findViewById(R.id.edit_wifi_password);
        re_psw = (RelativeLayout) findViewById(R.id.re_psw) ;
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onEventMainThread receives the confirmation.
                mLoadingDialog.show(R.string.string_loading);
                // The SSID sent is whatever the label shows. Type stays empty until a row is
                // picked, so saving without choosing sends an empty type. The password is sent as
                // typed.
                KBPClient.getInstance().ClientSetDevWifi(deviceName,type,currentWifi.getText().toString(),edit_wifi_password.getText().toString());

            }
        });
        //密码可见
        lineaEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePassWord(edit_wifi_password, img_wifi_psw_eye);

            }
        });
        viewContent = findViewById(R.id.viewContent);
        wifi_lists = (RecyclerView) findViewById(R.id.wifi_lists);
        currentWifi = (TextView) findViewById(R.id.currentWifi);
        // Shows the list in place of the form and fetches a fresh one; the result arrives as
        // MSG_GET_WIFI_SUCCESS or MSG_GET_WIFI_FAIL, and both close the dialog.
        currentWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewContent.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                re_psw.setVisibility(View.GONE);
                wifi_lists.setVisibility(View.VISIBLE);
                ClientGetDevWifiListData.getInstance().loadData(deviceName);
                mLoadingDialog.show(R.string.string_loading);
            }
        });

        //recyclerview
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        wifi_lists.setLayoutManager(manager);
        wIfiAdapter = new WIfiAdapter();
        wifi_lists.setAdapter(wIfiAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared loader so it stops calling back into a destroyed screen.
        ClientGetDevWifiListData.getInstance().removeDataResultListener(getDevWifisListener);
    }

    /**
     * 设置当前wifi 返回结果
     *
     * @param setDeviceWifiConfirmKBP
     */
    public void onEventMainThread(SetDeviceWifiConfirmKBP setDeviceWifiConfirmKBP) {
        // A response code of 0 returns the SSID from the confirmation, not the label text, under
        // the extra "cuurentWifi" and closes the screen; any other code shows the fail dialog with
        // the form still open.
        if (setDeviceWifiConfirmKBP != null) {
            mLoadingDialog.dismiss();
            if (setDeviceWifiConfirmKBP.getMyResCode() == 0) {
                String wifi =setDeviceWifiConfirmKBP.getSsid();
                Intent intent =new Intent(this,AdminActivity.class);
                intent.putExtra("cuurentWifi",wifi);
                setResult(RESULTCODE,intent);
                mContext.finish();
            } else {
                showFailDialog();
            }
        }
    }

    /**
     * Forwards loader callbacks as UI handler messages, so list and view updates happen only in
     * onUIHandleMessage.
     */
    private class GetDevWifisListener extends TelrerexDataResultListener<NotifyDevWifiKBP> {
        @Override
        public void onSuccess(NotifyDevWifiKBP notifyDevWifiKBP) {
            super.onSuccess(notifyDevWifiKBP);
            getUIHandler().send(MSG_GET_WIFI_SUCCESS, notifyDevWifiKBP);
        }

        @Override
        public void onFail(NotifyDevWifiKBP notifyDevWifiKBP) {
            super.onFail(notifyDevWifiKBP);
            getUIHandler().send(MSG_GET_WIFI_FAIL, notifyDevWifiKBP);
        }
    }


    private class WIfiAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_lists, parent, false);
            return new WifiHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            WifiHolder wifiHolder = (WifiHolder) holder;
            wifiHolder.tv_wifi.setText(wifiLists.get(position));
            wifiHolder.tv_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewContent.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    re_psw.setVisibility(View.VISIBLE);
                    wifi_lists.setVisibility(View.GONE);
                    type = list.get(position).getType();
                    currentWifi.setText(wifiLists.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return wifiLists.size();
        }

        class WifiHolder extends RecyclerView.ViewHolder {

            private TextView tv_wifi;

            public WifiHolder(View itemView) {
                super(itemView);
                tv_wifi = (TextView) itemView.findViewById(R.id.tv_wifi);
            }
        }
    }
}
