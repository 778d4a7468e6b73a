/*
 * Walks the user through adding a device by sending Wi-Fi credentials as sound, with four panels
 * (steps ONE, TWO, THREE and FAILE) that setVisibility switches between after each click. The SSID
 * field opens a list of nearby networks, and the beep button encodes the SSID, password and user
 * id into tones played by VoicePlayer. When playback ends, a two-minute MSG_ADD_TIME_OUT is queued
 * on the UI handler. A database group change of type LOCALADD cancels that timeout and finishes
 * the activity, while confirm packets that arrive through the onEventAsync handlers are passed to
 * the UI handler, which shows the failure panel unless the packet reports success. The help button
 * loads an FAQ page in a WebView that only follows http and https links.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.kbp.AddFriendConfirmKBP;
import com.rentara.ikcareapplication.kbp.ModDeviceWifiConfirmKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.util.NetTool;
import com.rentara.ikcareapplication.view.CommonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class AddCarehubActivity extends BaseActivity implements View.OnClickListener, TelreRexGoupChangeListner {

    static {
        // Runs once when the class is initialized, so the native library is loaded before onCreate
        // builds the VoicePlayer.
        System.loadLibrary("voiceRecog");
    }

    /**
     * Each value maps to exactly one visible panel in setVisibility.
     */
    private enum STEP {ONE, TWO, THREE, FAILE};

    /**
     * Message "what" codes for the UI handler, handled in onUIHandleMessage.
     */
    private static final int MSG_CHECK_OK = 100;
    private static final int MSG_CHECK_NO = 200;
    private static final int MSG_PLAY_START = 300;
    private static final int MSG_PLAY_END = 400;
    private static final int MSG_SCROLL = 1000;
    private static final int MSG_ADD_SUCCESS = 500;
    /**
     * Used as the request code checked in onActivityResult, not as a handler message.
     */
    private static final int MSG_WIFI_SET = 600;
    private static final int MSG_ADD_FAIL = 700;
    private static final int MSG_FINISH = 800;
    private static final int MSG_ClICK_HOME = 900;
    private static final int MSG_ADD_TIME_OUT = 1100;
    /**
     * 120 * 1000 = 120000 ms, the two minutes allowed after playback ends before the add is
     * treated as failed.
     */
    private static final int TIME_OUT_LENGTH = 120 * 1000;

    private WebView webView;

    private EditText text_wifi;

    private EditText edit_wifi_password;

    private VoicePlayer player;

    private Button btn_next;

    private Button btn_next_two;

    private Button btn_beep;

    private Button btn_help;

    private Button btn_try_again;

    private View line_password;

    private ImageView img_wifi_psw_eye;

    private View stepone;
    private View steptwo;
    private View stepthree;
    private View stepfail;

    private RelativeLayout re_psw;

    private View viewContent;

    private RecyclerView wifi_lists;

    private WIfiAdapter wIfiAdapter;

    /**
     * Backs WIfiAdapter, which reads this field on every call. That is why replacing the list in
     * onClick and then calling notifyDataSetChanged is enough to show the new scan.
     */
    private List<String> wifiLists = new ArrayList<>();

    private boolean hasSendvoice = false;
    private boolean sendingVoice = false;
    private boolean isSendVoice = false;
    /**
     * Starts true so the first playVoice call can play. onPlayStart clears it and onPlayEnd sets
     * it again, so a second play cannot start while tones are still going out.
     */
    private boolean isVoiceStop = true;
    /**
     * Null until a click or handler message assigns a step.
     */
    private STEP step;

    private CommonDialog commonDialog;
    /**
     * Shown after the user confirms the beep dialog; dismissed on timeout or failure.
     */
    private CommonDialog connecting;
    private LinearLayout lineaFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_carehub);
        // Registered under the class name, and onDestroy removes it with the same key, so both
        // calls must keep building the key the same way.
        mDataBase.addGroupChangeListner(getClass().getName(), this);
        mIntent = this.getIntent();
        if (mIntent != null) {
            mTitle = mIntent.getStringExtra("title");
            super.setToolbarTitle(mTitle);
        } else {
            super.setToolbarTitle("");
        }
        // initView must run before initEvent, which attaches listeners to the views it finds.
        initTitle();
        initView();
        initEvent();
        initSendVoice();
    }

    private void initEvent() {
        btn_next.setOnClickListener(this);
        btn_next_two.setOnClickListener(this);
        btn_beep.setOnClickListener(this);
        btn_help.setOnClickListener(this);
        btn_try_again.setOnClickListener(this);

        img_wifi_psw_eye.setOnClickListener(this);

        text_wifi.setOnClickListener(this);

        setLineState(new EditText[]{edit_wifi_password}, new View[]{line_password});
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);

        lineaFail = (LinearLayout) findViewById(R.id.lineaFail);

        re_psw = (RelativeLayout) findViewById(R.id.re_psw);
        viewContent = findViewById(R.id.viewContent);

        wifi_lists = (RecyclerView) findViewById(R.id.wifi_lists);

        line_password = findViewById(R.id.line_password);

        img_wifi_psw_eye = (ImageView) $id(R.id.img_wifi_psw_eye);

        stepfail = findViewById(R.id.step_fail);
        stepthree = findViewById(R.id.step_three);
        steptwo = findViewById(R.id.step_two);
        stepone = findViewById(R.id.step_one);

        btn_next = (Button) $id(R.id.btn_next);
        btn_next_two = (Button) $id(R.id.btn_next_two);

        btn_help = (Button) $id(R.id.btn_help);
        btn_beep = (Button) $id(R.id.btn_beep);
        btn_try_again = (Button) $id(R.id.btn_try_again);

        text_wifi = (EditText) findViewById(R.id.text_wifi);
        edit_wifi_password = (EditText) findViewById(R.id.edit_wifi_password);
        // Pre-fills the SSID field with the network the phone is currently on.
        text_wifi.setText(NetTool.wifiSSID(mContext));
        // Enabled from the start; MSG_CHECK_OK and MSG_CHECK_NO can later turn it on or off and
        // swap its background.
        btn_next_two.setEnabled(true);
        btn_next_two.setBackgroundResource(R.drawable.sign_selector);

        RecyclerView.LayoutManager mManager = new LinearLayoutManager(mContext);
        wifi_lists.setLayoutManager(mManager);
        wIfiAdapter = new WIfiAdapter();
        wifi_lists.setAdapter(wIfiAdapter);
        setWebView();
    }

    private void setWebView() {
        // Returning false leaves the long press unconsumed, so the WebView's default handling
        // still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        /* 设置缓存模式*/
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        /*设置Java、Js交互接口*/
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /* 自适应手机支持缩放功能*/
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /*禁止文件访问*/
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        // Zoom is supported, but the built-in zoom controls are turned off.
        webSettings.setSupportZoom(true);

        webSettings.setLoadWithOverviewMode(true);

        // shouldOverrideUrlLoading always returns true, so the WebView never navigates on its own.
        // Only http and https links are reloaded in this view; a link such as "mailto:x" is simply
        // dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebUrl(url)) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog that the help button opened.
                mLoadingDialog.dismiss();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private void initSendVoice() {
        autoSetAudioVolumn();
        // Installs a global UTF-8 string codec on DataEncoder. It falls back to the platform
        // charset only if the UTF-8 lookup throws; onDestroy clears it again.
        DataEncoder.setStringEncoder(new StringEncoder() {
            @Override
            public byte[] string2Bytes(String _s) {
                byte[] bytes = null;
                try {
                    bytes = _s.getBytes("utf8");
                } catch (java.io.UnsupportedEncodingException e) {
                }
                if (bytes == null) {
                    bytes = _s.getBytes();
                }
                return bytes;
            }

            @Override
            public String bytes2String(byte[] _bytes, int _off, int _len) {
                String s = null;
                try {
                    s = new String(_bytes, _off, _len, "utf8");
                } catch (java.io.UnsupportedEncodingException e) {
                }
                if (s == null) {
                    s = new String(_bytes, _off, _len);
                }
                return s;
            }
        });
        int sampleRate = 16000;
        int baseFreq = 3000; // Hz
        // Builds 19 tones spaced 200 Hz apart: i = 0 gives 3000 Hz and i = 18 gives 3000 + 18 *
        // 200 = 6600 Hz. That stays below the 8000 Hz Nyquist limit of a 16000 Hz sample rate.
        int[] freqs = new int[19];
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = i * 200 + baseFreq;
        }
        player = new VoicePlayer(sampleRate); // 16000 samples per second
        player.setFreqs(freqs); // Set freqs to player
        player.setListener(new VoicePlayerListener() {
            // Marks the send as finished and re-arms the failure timeout. Removing any pending
            // MSG_ADD_TIME_OUT first means a replay restarts the two-minute window instead of
            // adding a second timer.
            public void onPlayEnd(VoicePlayer _player) {
                hasSendvoice = true;
                sendingVoice = false;
                isSendVoice = true;
                isVoiceStop = true;
                getUIHandler().removeMessages(MSG_ADD_TIME_OUT);
                getUIHandler().send(MSG_ADD_TIME_OUT, TIME_OUT_LENGTH);
            }

            public void onPlayStart(VoicePlayer _player) {
                hasSendvoice = false;
                sendingVoice = true;
                isVoiceStop = false;
            }

        });
    }

    /**
     * Sets the music stream to 60% of its maximum, truncated to an int. For example, a maximum of
     * 16 gives (int) 9.6 = 9. Passing flags 0 changes the volume without showing the system volume
     * UI.
     */
    public void autoSetAudioVolumn() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * 0.6), 0);
    }

    private void initTitle() {
        setToolbarLeftImg(R.mipmap.ch_topbar_left_icon);
    }

    @Override
    protected void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case MSG_CHECK_OK:
                btn_next_two.setEnabled(true);
                btn_next_two.setBackgroundResource(R.drawable.sign_selector);
                break;

            case MSG_CHECK_NO:
                btn_next_two.setEnabled(false);
                btn_next_two.setBackgroundResource(R.drawable.disable_shape);
                break;

            case MSG_ADD_TIME_OUT:
            case MSG_ADD_FAIL:
                if (connecting != null) {
                    connecting.dismiss();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                step = STEP.FAILE;
                setVisibility();
                break;

            case MSG_FINISH:
                // Hands result code 1100 back to the caller before closing.
                setResult(1100);
                mContext.finish();
                break;

            case MSG_ADD_SUCCESS:
                // Cancels the timeout before checking the packet. Only an AddFriendConfirmKBP with
                // result code 0 is left alone; a non-zero code, or any other type such as
                // ModDeviceWifiConfirmKBP, posts MSG_ADD_FAIL. The finishing step itself comes
                // from onGroupChange.
                getUIHandler().removeMessages(MSG_ADD_TIME_OUT);
                SuperKBP superKBP = (SuperKBP) msg.obj;
                if (superKBP instanceof AddFriendConfirmKBP){
                    if (superKBP.getMyResCode() != 0) {
                        getUIHandler().send(MSG_ADD_FAIL);
                    }
                } else {
                    getUIHandler().send(MSG_ADD_FAIL);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDataBase.removeGroupChangeListner(getClass().getName(), this);
        // The listener is cleared before stop so the player has no callback into this activity
        // while it shuts down.
        if (player != null) {
            player.setListener(null);
            player.stop();
            player = null;
        }
        // Removes the static codec installed in initSendVoice.
        DataEncoder.setStringEncoder(null);
        wIfiAdapter = null;
        wifiLists.clear();
        wifiLists = null;
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to setVisibility at the end, so each click redraws the panel
        // for the current step.
        switch (v.getId()) {

            // Swaps the form for the network list, loads a fresh SSID scan into wifiLists and
            // refreshes the adapter. Tapping an entry or touching the activity brings the form
            // back.
            case R.id.text_wifi:
                wifi_lists.setVisibility(View.VISIBLE);
                re_psw.setVisibility(View.GONE);
                viewContent.setVisibility(View.GONE);
                btn_next_two.setVisibility(View.GONE);
                wifiLists.clear();
                wifiLists = NetTool.wifiSSIDLists(mContext);
                wIfiAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_help:
                // The loading dialog opened here is closed in onPageFinished.
                mLoadingDialog.show(R.string.string_loading);
                lineaFail.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("http://vendor.example/carehub/phone/carehub-faqs.html");
                break;

            // Returns to the first step and hides the FAQ page, showing the failure layout again
            // in its place.
            case R.id.btn_try_again:
                step = STEP.ONE;
                lineaFail.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                break;

            case R.id.btn_next:
                step = STEP.TWO;
                break;

            // Plays the tones first, then opens the confirm dialog. Its left button replays only
            // when no send is in progress; its right button swaps this dialog for the "connecting"
            // dialog. The dialog is not cancelable, so the user has to pick one of the two
            // buttons.
            case R.id.btn_beep: {
                playVoice();
                commonDialog = CommonDialog.getInstance(CommonDialog.DialogType.STANDARD,
                        new int[]{R.string.string_wifi_configure_dialog,
                                R.string.string_try_again, R.string.string_ok});
                commonDialog.show(getFragmentManager().beginTransaction(), "wififragment");
                commonDialog.setCallBackView(new CommonDialog.ClickCallBack() {
                    @Override
                    public void ClickView(int resid) {
                        switch (resid) {
                            case R.id.left:
                                if (!sendingVoice) {
                                    playVoice();
                                }
                                break;
                            case R.id.right:
                                isSendVoice = false;
                                commonDialog.dismiss();
                                connecting = CommonDialog.getInstance(CommonDialog.DialogType.SIMPLE,
                                        new int[]{R.mipmap.ch_carehub_loading_move,
                                                R.mipmap.ch_carehub_loading_middle,
                                                R.string.string_connecting});
                                connecting.show(getFragmentManager().beginTransaction(), "connecting");
                                break;
                        }
                    }
                });
                commonDialog.setCancelable(false);
                break;
            }

            case R.id.img_wifi_psw_eye:
                showOrHidePassWord(edit_wifi_password, img_wifi_psw_eye);
                break;

            case R.id.btn_next_two:
                step = STEP.THREE;
                break;
        }
        setVisibility();
    }

    /**
     * Does nothing while a send is still running (isVoiceStop false), and skips playback when the
     * user id is empty. The SSID is trimmed but the password is passed exactly as typed.
     */
    private void playVoice() {
        if (isVoiceStop) {
            hasSendvoice = true;
            setVoiceMiddle();
            if (!CarehubApplication.getUserId_2().equals("")) {
                String[] encodeData = DataEncoder.encodeZSSSIDWiFi(text_wifi.getText().toString().trim(),
                        edit_wifi_password.getText().toString(), CarehubApplication.getUserId_2());
                player.play(encodeData, 1, 3000);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with result code 32767 copies the chosen SSID from the
        // "wifi_select" extra into the field.
        if (requestCode == MSG_WIFI_SET && resultCode == 32767) {
            text_wifi.setText(data.getStringExtra("wifi_select"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        wifi_lists.setVisibility(View.GONE);
        re_psw.setVisibility(View.VISIBLE);
        viewContent.setVisibility(View.VISIBLE);
        btn_next_two.setVisibility(View.VISIBLE);
        return super.onTouchEvent(event);
    }


    /**
     * Holds no data of its own; the item count and each row's text come from the activity's
     * wifiLists field.
     */
    private class WIfiAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_lists, parent, false);
            return new WifiHolder(view);
        }

        class WifiHolder extends RecyclerView.ViewHolder{

            private TextView tv_wifi;

            public WifiHolder(View itemView) {
                super(itemView);
                tv_wifi = (TextView) itemView.findViewById(R.id.tv_wifi);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            WifiHolder wifiHolder = (WifiHolder) viewHolder;
            wifiHolder.tv_wifi.setText(wifiLists.get(position));
            // A new listener is attached on each bind and keeps the position it was bound with.
            // Tapping the row closes the list and copies that SSID into text_wifi.
            wifiHolder.tv_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifi_lists.setVisibility(View.GONE);
                    re_psw.setVisibility(View.VISIBLE);
                    viewContent.setVisibility(View.VISIBLE);
                    btn_next_two.setVisibility(View.VISIBLE);
                    text_wifi.setText(wifiLists.get(position));
                }
            });
        }


        @Override
        public int getItemCount() {
            return wifiLists.size();
        }
    }

    /**
     * Shows exactly one of the four panels for the current step and hides the other three.
     */
    private void setVisibility() {
        switch (step) {
            case ONE:
                stepone.setVisibility(View.VISIBLE);
                steptwo.setVisibility(View.GONE);
                stepthree.setVisibility(View.GONE);
                stepfail.setVisibility(View.GONE);
                break;

            case TWO:
                stepone.setVisibility(View.GONE);
                steptwo.setVisibility(View.VISIBLE);
                stepthree.setVisibility(View.GONE);
                stepfail.setVisibility(View.GONE);
                break;

            case THREE:
                stepone.setVisibility(View.GONE);
                steptwo.setVisibility(View.GONE);
                stepthree.setVisibility(View.VISIBLE);
                stepfail.setVisibility(View.GONE);
                break;

            case FAILE:
                stepone.setVisibility(View.GONE);
                steptwo.setVisibility(View.GONE);
                stepthree.setVisibility(View.GONE);
                stepfail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onGroupChange(TableChatChange chatChange) {
        if (MainActivity.listchangetype == MainActivity.LISTCHANGETYPE.LOCALADD) {
            getUIHandler().removeMessages(MSG_ADD_TIME_OUT);
            EventBus.getDefault().post(new Integer(R.mipmap.ch_big_successful_icon));
            getUIHandler().send(MSG_FINISH);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Named after greenrobot EventBus's onEventAsync convention, which delivers on a background
     * thread. The packet is handed to the UI handler so that the view changes in MSG_ADD_SUCCESS
     * run on the UI thread.
     */
    public void onEventAsync(AddFriendConfirmKBP kbp) {
        getUIHandler().send(MSG_ADD_SUCCESS, kbp);
    }

    /**
     * Goes through the same MSG_ADD_SUCCESS path, where any type other than AddFriendConfirmKBP
     * leads to MSG_ADD_FAIL.
     */
    public void onEventAsync(ModDeviceWifiConfirmKBP kbp) {
        getUIHandler().send(MSG_ADD_SUCCESS,kbp);
    }

}
