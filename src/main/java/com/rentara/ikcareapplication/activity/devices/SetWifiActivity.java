/*
 * Collects a Wi-Fi network name and password and sends them to a device through KBPClient. The
 * device name comes from the "devUsername" extra, and the send button stays disabled until both
 * fields hold non-blank text. The confirmation arrives in onEventMainThread, which closes the
 * screen on result code 0 and shows the failure dialog otherwise.
 */
package com.rentara.ikcareapplication.activity.devices;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.kbp.SetDeviceWifiConfirmKBP;
import com.telrerex.kbplibrary.KBPClient;

public class SetWifiActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Button next_remote;
    private EditText text_wifi;
    private EditText edit_wifi_password;
    private LinearLayout lineaEye;
    private ImageView img_wifi_psw_eye;
    private View line_wifi;
    private View line_password;
    private String deviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);
       setToolbarTitle(R.string.string_remote_wifi);
        initView();
    }

    private void initView() {
        deviceName = getIntent().getStringExtra("devUsername");
        lineaEye = (LinearLayout) findViewById(R.id.RemotelineaEye);
        img_wifi_psw_eye = (ImageView) findViewById(R.id.img_wifi_psw_eye_remote);
        edit_wifi_password = (EditText) findViewById(R.id.edit_wifi_password_remote);
        line_wifi = findViewById(R.id.line_wifi);
        line_password = findViewById(R.id.line_password_remote);
        text_wifi = (EditText) findViewById(R.id.text_wifi);
        next_remote = (Button) findViewById(R.id.next_remote);
        // Disabled at start; onTextChanged enables it once both fields are filled.
        next_remote.setEnabled(false);
        lineaEye.setOnClickListener(this);
        next_remote.setOnClickListener(this);
        edit_wifi_password.setOnTouchListener(this);
        text_wifi.setOnTouchListener(this);
        text_wifi.addTextChangedListener(this);
        edit_wifi_password.addTextChangedListener(this);
    }


    /**
     * Highlights the touched field by selecting its underline view and deselecting the other;
     * returning false leaves the event unconsumed, so the EditText still takes focus and places
     * its cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.text_wifi:
                line_wifi.setSelected(true);
                line_password.setSelected(false);
                break;
            case R.id.edit_wifi_password_remote:
                line_wifi.setSelected(false);
                line_password.setSelected(true);
                break;
        }
        return false;
    }

    /**
     * Handles the device's reply to the Wi-Fi request; a null event is ignored and leaves the
     * loading dialog showing.
     */
    public void onEventMainThread(SetDeviceWifiConfirmKBP setWifiKbp) {
        if (setWifiKbp != null) {
            mLoadingDialog.dismiss();
            if (setWifiKbp.getMyResCode() == 0) {
                mContext.finish();
            }else {
                showFailDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RemotelineaEye:
                // Switches the password field between shown and hidden text and updates the eye
                // icon to match.
                showOrHidePassWord(edit_wifi_password, img_wifi_psw_eye);
                break;
            case R.id.next_remote:
                // The loading dialog stays up until onEventMainThread receives the confirmation.
                mLoadingDialog.show(R.string.string_loading);
                // The network name and the password are sent as typed.
                KBPClient.getInstance().ClientSetDevWifi(deviceName, "3", text_wifi.getText().toString() , edit_wifi_password.getText().toString());
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields use this same watcher, so a change in either re-checks both. Text is trimmed
     * first, so a field holding only spaces counts as empty: a name of "  " with any password
     * keeps the button disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String ssid = edit_wifi_password.getText().toString().trim();
        String psw = text_wifi.getText().toString().trim();
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(psw)) {
            next_remote.setBackgroundResource(R.drawable.sign_selector);
            next_remote.setEnabled(true);
        } else {
            next_remote.setBackgroundResource(R.drawable.disable_shape);
            next_remote.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
