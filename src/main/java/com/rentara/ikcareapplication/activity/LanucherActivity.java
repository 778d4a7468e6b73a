/*
 * Launch screen that shows a language-specific background, then either logs in again with the
 * stored credentials or, after a 1000 ms wait, opens the login screen. A LoginKBPListener,
 * registered with LoginData for the activity's lifetime, receives the login result. On success it
 * stores the zero-padded user id, requests the group list and opens MainActivity; on failure it
 * opens LoginActivity. Both moves go through the UI-handler messages MSG_START_MAIN and
 * MSG_START_LOGIN, and each one finishes this activity.
 */
package com.rentara.ikcareapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.data.listener.GetGrpListData;
import com.rentara.ikcareapplication.data.listener.LoginData;
import com.rentara.ikcareapplication.data.listener.TelrerexDataResultListener;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.telrerex.kbplibrary.KBPClient;

public class LanucherActivity extends BaseActivity {
    private static String TAG = "LanucherActivity" + "Log";
    /**
     * Delay in milliseconds before the login screen opens when no credentials are stored.
     */
    private int interval = 1000;
    /***
     * 进入主页面
     */
    private static final int MSG_START_MAIN = 101;
    /***
     * 进入登录页面
     */
    private static final int MSG_START_LOGIN = 102;
    private LoginKBPListener loginKBPListener;
    private LinearLayout bgLanucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these two calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanucher);
        initView();
        loginKBPListener = new LoginKBPListener();
        // Registered before startLogin calls loadData, so a listener is in place before any login
        // result can arrive.
        LoginData.getInstance().addDataResultListener(loginKBPListener);
        if (CarehubApplication.isLogin()) {
            startLogin();
        } else {
            getUIHandler().send(MSG_START_LOGIN, interval);
        }

    }

    private void initView() {
        bgLanucher = (LinearLayout) findViewById(R.id.bgLanucher);
        // Other languages, including the default "zh", keep the background set in the layout.
        if (CarehubApplication.getLanguage().equals("en")) {
            bgLanucher.setBackgroundResource(R.mipmap.ch_intro_page);
        } else if (CarehubApplication.getLanguage().equals("es")) {
            bgLanucher.setBackgroundResource(R.mipmap.ch_intro_spa);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginKBPListener != null) {
            // Unregistering stops LoginData from calling back into this activity after it is
            // destroyed.
            LoginData.getInstance().removeDataResultListener(loginKBPListener);
        }

    }

    /***
     * 登录用户
     */
    private void startLogin() {
        // When the stored Facebook flag is set, the KBP config is re-sent with "20001" in place of
        // "10000" before logging in.
        if (CarehubApplication.getIsFaceBookLogin()) {
            KBPClient.getInstance().SetKBPConfig("", "", "", "2", "", "", "", "", CarehubApplication.getLanguage(), "20001", "");
        }
        LoginData.getInstance().loadData(CarehubApplication.getUserName(), CarehubApplication.getPassword());
    }

    /***
     * Main消息处理
     *
     * @param msg
     */
    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_START_MAIN:
                startActivity(new Intent(mContext.getApplicationContext(), MainActivity.class).addFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK));
                mContext.finish();
                break;
            case MSG_START_LOGIN:
                // A stored Facebook login is not kept: its credentials and flag are cleared before
                // the login screen opens.
                if (CarehubApplication.getIsFaceBookLogin()) {
                    CarehubApplication.clearUserNamePassword();
                    CarehubApplication.setIsFaceBookLogin(false);
                }
                startActivity(new Intent(mContext.getApplicationContext(), LoginActivity.class).addFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK));
                mContext.finish();
                break;
            default:
                break;
        }

    }

    /***
     * 登录结果监听监听
     */
    private class LoginKBPListener extends TelrerexDataResultListener<LoginKBP> {

        @Override
        public void onSuccess(LoginKBP loginKBP) {
            super.onSuccess(loginKBP);
            loadData();
            if (loginKBP != null) {
                if (!loginKBP.getUserId().equals("")) {
                    // Zero-pads the trimmed numeric id to 11 digits, so "12345" becomes
                    // "00000012345". An empty id leaves the stored value unchanged.
                    String _userId = String.format("%011d", Long.valueOf(loginKBP.getUserId().trim()));
                    CarehubApplication.setUserId(_userId);
                }

            }
            getUIHandler().send(MSG_START_MAIN);
        }

        /**
         * 更新group列表
         */
        private void loadData() {
            GetGrpListData.getInstance().loadData();
        }

        @Override
        public void onFail(LoginKBP loginKBP) {
            super.onFail(loginKBP);
            // Sent with no delay, unlike the no-credentials path in onCreate.
            getUIHandler().send(MSG_START_LOGIN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
