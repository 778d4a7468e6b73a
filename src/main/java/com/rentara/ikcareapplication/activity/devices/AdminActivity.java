/*
 * Shows settings for one device group and opens editors for its location, Wi-Fi and ownership
 * transfer. onCreate reads the group bean from the intent and registers listeners on three shared
 * loaders. It then requests the group detail, the group profile and the device Wi-Fi list. Profile
 * and Wi-Fi results reach onUIHandleMessage through the UI handler. Group detail is handled inside
 * its listener, which picks the admin member and shows that member's name. Each menu row opens its
 * editor only when the signed-in user is that admin; the location and Wi-Fi editors report back
 * through onActivityResult under one request code and are told apart by result code.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.LocatingActivity;
import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;
import com.rentara.ikcareapplication.bean.ui.WifiBean;
import com.rentara.ikcareapplication.data.listener.ClientGetDevWifiListData;
import com.rentara.ikcareapplication.data.listener.GetGrpDetailData;
import com.rentara.ikcareapplication.data.listener.GetUserProfileData;
import com.rentara.ikcareapplication.data.listener.ModUserProfileData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.NotifyDevWifiKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;

import java.util.ArrayList;
import java.util.List;

public class AdminActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the group bean; it is read here and passed on to TransferActivity.
     */
    public static final String EXTRA_USER_GROUP_BEAN = "EXTRA_USER_GROUP_BEAN";
    /**
     * Handler message codes; they are separate from the request and result codes used in
     * onActivityResult, even where the numbers match.
     */
    private static final int MSG_GET_WIFI_SUCCESS = 100;
    private static final int MSG_GET_WIFI_FAIL = 200;
    private static final int MSG_DEV_PROFILE_RESULT = 300;
    private static final int MSG_GET_DETAIL_FAIL = 400;

    private static final int MSG_DEV_PROFILE_FAIL = 500;
    /**
     * Shared by the location and Wi-Fi editors; onActivityResult tells their results apart by
     * result code.
     */
    private static final int REQUEST_CODE =2390;
    private LinearLayout lllocation, llwifi,lltranform,llwifiAdd;
    private TextView tvUserName;
    /**
     * The group's admin member, set by getAdmin once group detail arrives; until then every
     * permission check in onClick fails and shows the admin dialog.
     */
    private UserGroupMemberBean usergrpMember;

    private GetDevProfileKBPListener getDevProfileKBPListener;

    private GetDevWifisListener getDevWifisListener;

    private GetGrpDetailKBPListener getgrpdetailListener;

    private UserGroupBean userGroupBean;

    private TextView DeviceWifi;
    private TextView tvlocation;


    private boolean showLocation = false;

    /**
     * Members from the latest group detail; refilled in place on each success.
     */
    private ArrayList<UserGroupMemberBean> memberBeans = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        mIntent = getIntent();
        if (mIntent != null) {
            userGroupBean = mIntent.getParcelableExtra(EXTRA_USER_GROUP_BEAN);
        }

        if (userGroupBean != null) {
            super.setToolbarTitle(userGroupBean.getGroupId());
        } else {
            super.setToolbarTitle("");
        }

        // Views are bound and listeners registered before any load starts, so the results have a
        // listener to reach.
        inittView();

        initEvent();

        initData();    //获取数据

        initWifi();



    }

    /**
     * Loads the Wi-Fi list for the device user name; with no group bean nothing is loaded and no
     * dialog is shown.
     */
    private void initWifi()
    {
        if(userGroupBean !=null)
        {
            ClientGetDevWifiListData.getInstance().loadData(userGroupBean.getDeviceUserName());
            mLoadingDialog.show(R.string.string_loading);
        }
    }

    /**
     * Group detail and the profile are both requested by group id; with no group bean neither is
     * requested.
     */
    private void initData() {

        if(userGroupBean !=null)
        {
            GetGrpDetailData.getInstance().loadData(userGroupBean.getGroupId());
            GetUserProfileData.getInstance().loadData(userGroupBean.getGroupId());
        }
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_GET_WIFI_SUCCESS: {
                mLoadingDialog.dismiss();
                NotifyDevWifiKBP notifyDevWifiKBP = (NotifyDevWifiKBP) msg.obj;
                // Entries whose type is "0" set the label; with several, the last wins, and with
                // none the label is left as it was.
                List<WifiBean> wifiBeans =notifyDevWifiKBP.getWifis();
                for (int i = 0; i < wifiBeans.size(); i++) {
                    if (wifiBeans.get(i).getType().equals("0")) {
                        DeviceWifi.setText(wifiBeans.get(i).getSsid());
                    }
                }
                break;
            }
            case MSG_GET_WIFI_FAIL: {
                // A failed list shows the generic fail dialog rather than the response's own error
                // message.
                mLoadingDialog.dismiss();
                showFailDialog();
                break;
            }
            case MSG_DEV_PROFILE_RESULT:
            {
                   // The address label changes only when the profile and its address are non-null.
                   GetUserProfileKBP getUserProfileKBP = (GetUserProfileKBP) msg.obj;
                   if(getUserProfileKBP!=null && getUserProfileKBP.getAddress()!=null)
                   {
                       tvlocation.setText(getUserProfileKBP.getAddress());
                   }
                break;
            }
            case MSG_GET_DETAIL_FAIL: {
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            }
            case MSG_DEV_PROFILE_FAIL: {
                mContext.showErroMesseage((SuperKBP) msg.obj);
                break;
            }
        }
    }

    /**
     * Each listener is kept in a field so onDestroy can remove the same instance from its loader.
     */
    private void initEvent() {
        lllocation.setOnClickListener(this);
        llwifi.setOnClickListener(this);
        lltranform.setOnClickListener(this);
        llwifiAdd.setOnClickListener(this);
        getgrpdetailListener = new GetGrpDetailKBPListener();
        getDevWifisListener = new GetDevWifisListener();
        getDevProfileKBPListener =new  GetDevProfileKBPListener();
        GetUserProfileData.getInstance().addDataResultListener(getDevProfileKBPListener);
        ClientGetDevWifiListData.getInstance().addDataResultListener(getDevWifisListener);
        GetGrpDetailData.getInstance().addDataResultListener(getgrpdetailListener);
    }

    private void inittView() {
        DeviceWifi = (TextView) findViewById(R.id.DeviceWifi);
        lllocation = (LinearLayout) findViewById(R.id.ll_location);
        tvlocation =(TextView) findViewById(R.id.tv_location);
        llwifi = (LinearLayout) findViewById(R.id.ll_wifi);
        lltranform = (LinearLayout) findViewById(R.id.ll_tranform);
        llwifiAdd =(LinearLayout) findViewById(R.id.ll_wifi_add);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location:
                // All four rows use the same check: a known admin member whose user name equals
                // the signed-in user. Anyone else gets the admin dialog.
                if (usergrpMember != null && usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    Intent intent =new Intent(this,LocatingActivity.class);
                    // A result with code 20000 and an "address" extra is handled in
                    // onActivityResult.
                    intent.putExtra("deviceProfile","device");
                    startActivityForResult(intent,REQUEST_CODE);
                  
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.ll_tranform:
                if (usergrpMember != null && usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    Intent intent_t = new Intent(this, TransferActivity.class);
                    intent_t.putExtra(EXTRA_USER_GROUP_BEAN,userGroupBean);
                    startActivity(intent_t);
                } else {
                    showAdimDialog();
                }
                break;
            case R.id.ll_wifi: {    //wifi信息
                if ( usergrpMember != null &&usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    Intent intent =new Intent(this,AddWifiActivity.class);
                    // AddWifiActivity uses this extra as the device name for its load and save
                    // requests; its result code 300 is handled in onActivityResult.
                    intent.putExtra("devUsername",userGroupBean.getDeviceUserName());
                    startActivityForResult(intent,REQUEST_CODE);
                    return;

                } else {
                    showAdimDialog();
                }
                break;
            }
            case R.id.ll_wifi_add:
            {
                if (usergrpMember != null && usergrpMember.getIsAdmin() == 1 && usergrpMember.getUserName().equals(CarehubApplication.getUserName())) {
                    // Started without a result, so nothing on this screen updates when it closes.
                    Intent intent =new Intent(this,SetWifiActivity.class);
                    intent.putExtra("devUsername",userGroupBean.getDeviceUserName());
                    startActivity(intent);
                } else {
                    showAdimDialog();
                }
             break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the same shared loader it was added to in initEvent.
        GetGrpDetailData.getInstance().removeDataResultListener(getgrpdetailListener);
        ClientGetDevWifiListData.getInstance().removeDataResultListener(getDevWifisListener);
        GetUserProfileData.getInstance().removeDataResultListener(getDevProfileKBPListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        showLocation = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        showLocation = true;
    }

    /**
     * The loop does not stop at the first match, so with several members flagged admin the last
     * one wins; if none is flagged, usergrpMember keeps any earlier value.
     */
    private void getAdmin() {

        for (int i = 0; i < memberBeans.size(); i++) {
            if (memberBeans.get(i).getIsAdmin() == 1) {
                usergrpMember = memberBeans.get(i);
            }
        }
        // Group detail success calls this straight from the listener rather than through the UI
        // handler, so the label is set via runOnUiThread.
        AdminActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (usergrpMember != null){

                    // The nickname is shown when it is non-null and non-empty; otherwise the user
                    // name is shown.
                    if (usergrpMember.getNickName() != null && !usergrpMember.getNickName().equals("")) {
                        tvUserName.setText(usergrpMember.getNickName());
                    } else {
                        tvUserName.setText(usergrpMember.getUserName());
                    }
                }
            }
        });
    }

    /**
     * 修改位置信息或wifi成功
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20000 carries a location. A non-empty address updates the label and is saved to the
        // group profile with ModUserProfileData, passing the group id first, "0" third, the
        // address eighth and empty strings elsewhere.
        if(requestCode ==REQUEST_CODE&& resultCode ==20000)
        {
            String address =data.getStringExtra("address");
            if(!address.equals(""))
            {
                tvlocation.setText(address);
                ModUserProfileData.getInstance().loadData(userGroupBean.getGroupId(), "", "0", "", "", "", "", address, "", "", "");
            }
        }
        // Code 300 matches AddWifiActivity.RESULTCODE; its "cuurentWifi" extra updates the label
        // when non-empty, without reloading the list.
        if(requestCode ==REQUEST_CODE && resultCode ==300)
        {
            String cuurentWifi = data.getStringExtra("cuurentWifi");
            if(cuurentWifi!=null && !cuurentWifi.equals(""))
            {
                DeviceWifi.setText(cuurentWifi);
            }
        }
    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return userGroupBean;
    }


    /**
     * 显示当前设备的地理位置
     *
     */
    private class GetDevProfileKBPListener extends TelrerexDataResultListener<GetUserProfileKBP> {

        @Override
        public void onSuccess(GetUserProfileKBP kbp) {
            super.onSuccess(kbp);
            getUIHandler().send(MSG_DEV_PROFILE_RESULT, kbp);
        }
        @Override
        public void onFail(GetUserProfileKBP kbp) {
            super.onFail(kbp);
            getUIHandler().send(MSG_DEV_PROFILE_FAIL, kbp);
        }
    }



    /**
     * Loader callbacks become handler messages, so the Wi-Fi label changes only in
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

    /**
     * 用户组详情监听
     */
    private class GetGrpDetailKBPListener extends TelrerexDataResultListener<GetGrpDetailKBP> {

        @Override
        public void onSuccess(GetGrpDetailKBP getGrpDetailKBP) {
            super.onSuccess(getGrpDetailKBP);
            // Members are replaced in place before getAdmin scans them.
            memberBeans.clear();
            memberBeans.addAll(getGrpDetailKBP.getGroupMemberList());

            getAdmin();
        }

        @Override
        public void onFail(GetGrpDetailKBP getGrpDetailKBP) {
            super.onFail(getGrpDetailKBP);
            // Failures go through the handler, which shows the response's error message.
            getUIHandler().send(MSG_GET_DETAIL_FAIL, getGrpDetailKBP);
        }
    }




}
