/*
 * Shows one device's live video on a pager page by moving the single media view held in
 * MainActivity into this page and driving it from EventBus events. getInstanceFragment stores the
 * device and page position in the arguments. onCreate reads them back and registers for EventBus
 * and network-change callbacks, and onDestroy unregisters both. An InviteBean picks the current
 * device, and that page takes the shared view and queues an invite. The invite reply sets
 * checkCode, and only after it is 0 are stream-state events acted on. Order events forward
 * commands to the view, and results go back out over EventBus.
 */
package com.rentara.ikcareapplication.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.activity.interfaces.NetChangeListener;
import com.rentara.ikcareapplication.activity.interfaces.NotifyNetChange;
import com.rentara.ikcareapplication.bean.InviteBean;
import com.rentara.ikcareapplication.bean.event.HDEvent;
import com.rentara.ikcareapplication.db.TableChatChange;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.InviteStreamKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.kbp.MqStateKBP;
import com.rentara.ikcareapplication.util.Constant;
import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.itf.MutilMediaViewInterface;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class DevicePagerFragment extends BaseFragment implements MutilMediaViewInterface, TelrerexDataBaseListener, NetChangeListener {


    /**
     * Message codes for this fragment's UI handler, handled in onUIHandleMessage; the background
     * capture thread and the event callbacks post them through getUIHandler() so that view changes
     * happen there.
     */
    private static final int MSG_CALL_SUCCESS = 200;
    private static final int MSG_CALL_FAIL = 300;
    private static final int MSG_CAP_SUCCESS = 400;
    private static final int MSG_CAP_FAIL = 500;
    private static final int MSG_SHOW = 700;
    private static final int MSG_SHOW_FAIL = 800;
    private static final int MSG_INVITE = 900;

    /**
     * Argument keys written by getInstanceFragment and read back in onCreate.
     */
    public static final String DEVICE_BEAN = "DEVICE_BEAN";
    public static final String DEVICE_INDEX = "DEVICE_INDEX";
    private UserGroupBean deviceBean;
    private int index;


    /**
     * Puts the device and position in the arguments bundle rather than in fields, so the framework
     * restores them when it recreates the fragment.
     */
    public static DevicePagerFragment getInstanceFragment(UserGroupBean deviceBean, int position) {
        synchronized (DevicePagerFragment.class) {
            DevicePagerFragment devicePagerFragment = new DevicePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(DEVICE_BEAN, deviceBean);
            bundle.putInt(DEVICE_INDEX, position);
            devicePagerFragment.setArguments(bundle);
            return devicePagerFragment;
        }
    }

    /**
     * Applies each queued result to the page: capture and call outcomes are re-posted on EventBus,
     * and stream-state results toggle the loading, cache and status views.
     */
    @Override
    protected void onUIHandleMessage(Message uiHandler) {
        super.onUIHandleMessage(uiHandler);
        switch (uiHandler.what) {
            case MSG_CAP_SUCCESS:
                String success = (String) uiHandler.obj;
                File file = new File(success);
                // Asks the media scanner to index the saved JPEG, whose absolute path arrives as
                // the message object from captureCurrent.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                EventBus.getDefault().post(new HomeFragment.CaptureOrOther("success"));
                break;
            case MSG_CAP_FAIL:
                EventBus.getDefault().post(new HomeFragment.CaptureOrOther("fail"));
                break;
            case MSG_CALL_SUCCESS:
                // Call outcomes are re-broadcast as String events carrying the HandlerMessage
                // text, for String subscribers elsewhere.
                EventBus.getDefault().post(new String(HomeFragmentConst.HandlerMessage.CAN_SUCCESS));
                break;
            case MSG_CALL_FAIL:
                EventBus.getDefault().post(new String(HomeFragmentConst.HandlerMessage.CAN_FAIL));
                break;
            case MSG_SHOW_FAIL:
                // Maps stream-state codes "2", "3" and "4" to their message texts, and any other
                // code leaves the views unchanged. For "2" the text is shown only if the shared
                // view exists when this message runs.
                InviteStreamStateKBP inviteStreamStateKBP = (InviteStreamStateKBP) uiHandler.obj;
                if (inviteStreamStateKBP != null) {
                    if (inviteStreamStateKBP.getResultCode().equals("2")) {
                        if (MainActivity.mutilMediaView != null) {
                            progressBar.setVisibility(View.GONE);
                            tvDesc.setVisibility(View.VISIBLE);
                            ll_screenCache.setVisibility(View.VISIBLE);
                            tvDesc.setText(mContext.mResources.getString(R.string.string_errorcode_2));
                        }
                    } else if (inviteStreamStateKBP.getResultCode().equals("4")) {
                        progressBar.setVisibility(View.GONE);
                        ll_screenCache.setVisibility(View.VISIBLE);
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(mContext.mResources.getString(R.string.string_resilt_4));
                    } else if (inviteStreamStateKBP.getResultCode().equals("3")) {
                        progressBar.setVisibility(View.GONE);
                        ll_screenCache.setVisibility(View.VISIBLE);
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(mContext.mResources.getString(R.string.string_result_3));
                    }
                }
                break;
            case MSG_SHOW:
                // Stream state "0" means video is showing, so every overlay is hidden.
                progressBar.setVisibility(View.GONE);
                ll_screenCache.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
                break;
            case MSG_INVITE:
                // Starts the invite for this page's device on the shared view, and does nothing if
                // either is missing.
                if (MainActivity.mutilMediaView != null && deviceBean != null) {
                    MainActivity.mutilMediaView.invite(deviceBean.getGroupId(), 1, "0");
                }
                break;
        }
    }


    /**
     * Set by the InviteBean event and read on rotation. isFirstFrameCanSee is set by firstFrame
     * and cleared when another device is chosen or the network reports code "0".
     */
    private boolean isCurrentDevice = false;
    private TextView tvDesc;
    private InviteBean inviteBean;
    private boolean isFirstFrameCanSee = false;
    private LinearLayout mediaContainer;
    private RelativeLayout reMediaLayout;
    private LinearLayout ll_screenCache;
    private ProgressBar progressBar;
    /**
     * -1 means no invite reply has been taken yet. It is set from the InviteStreamKBP header,
     * reset by PAUSE and by a state event for another device, and stream-state events are handled
     * only while it is 0.
     */
    private int checkCode = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.mediamulti_play_layout, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to come from getInstanceFragment; with no arguments getArguments()
        // returns null and these reads throw.
        deviceBean = getArguments().getParcelable(DEVICE_BEAN);
        index = getArguments().getInt(DEVICE_INDEX);
        // Registered for the fragment's whole life, so off-screen pages still get every event;
        // each handler filters on this page's group id.
        NotifyNetChange.getDefualt().regisNetChange(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        reMediaLayout = (RelativeLayout) rootView.findViewById(R.id.reMediaLayout);
        mediaContainer = (LinearLayout) rootView.findViewById(R.id.mediaContainer);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        ll_screenCache = (LinearLayout) rootView.findViewById(R.id.ll_screenCache);
        tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
        tvDesc.setVisibility(View.GONE);
        // Tapping the error text retries the stream and puts the page back into its loading state.
        // The HDEvent with "0" tells other subscribers the retry uses standard definition.
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.mutilMediaView != null) {
                    //先暂停，再重新邀请
                    MainActivity.mutilMediaView.onPause();
                    MainActivity.mutilMediaView.invite(deviceBean.getGroupId(), 1, "0");
                }
                ll_screenCache.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.GONE);
                //关闭高清
                HDEvent hdEvent = new HDEvent();
                hdEvent.setVedioHD("0");
                EventBus.getDefault().post(hdEvent);
            }
        });
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onDataBaseChange(TableChatChange tableChatChange) {

    }


    /**
     * Every registered page gets this event. Only the page whose group id matches takes the shared
     * view, and the rest still switch to the loading overlay.
     */
    public void onEventMainThread(InviteBean bean) {
        this.inviteBean = bean;
        reMediaLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ll_screenCache.setVisibility(View.VISIBLE);
        if (bean.getInviteId().equals(deviceBean.getGroupId())) { // 如果是当前的
            tvDesc.setVisibility(View.GONE);
            isCurrentDevice = true;
            // Only one media view exists, so this moves it into this page's container. Registering
            // this page as its interface routes firstFrame here.
            MutilMediaView.addMutimediaView(mediaContainer, MainActivity.mutilMediaView);
            MainActivity.mutilMediaView.setMutilMediaViewInterface(this);
            //进行邀请前就得停止去执行以前设备的
            MainActivity.mutilMediaView.onPause();
            // Calling stays blocked from here until firstFrame posts CAN_CALL.
            HomeFragment.isCanCall = false;
            // The MSG_INVITE branch of onUIHandleMessage performs the actual invite and reads
            // nothing from the message beyond its code.
            getUIHandler().send(MSG_INVITE, MSG_CALL_SUCCESS);
        } else {
            isCurrentDevice = false;
            isFirstFrameCanSee = false;
        }
    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NotifyNetChange.getDefualt().unResitNetChange(this);
    }

    @Override
    public void firstFrame() {
        EventBus.getDefault().post(new String(HomeFragmentConst.HandlerMessage.CAN_CALL));
        isFirstFrameCanSee = true;
    }

    @Override
    public void mediaViewPause() {

    }

    @Override
    public void mediaViewResume() {

    }

    @Override
    protected UserGroupBean getUserGoupBean() {
        return null;
    }


    /**
     * EventBus payload carrying one of the Command strings to the current page.
     */
    public static class Order {
        private String order;

        public Order(String order) {
            this.order = order;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }

    /**
     * Values matched exactly, by a String switch, in onEventMainThread(Order).
     */
    public interface Command {
        String LANDSCAPE = "landscape";// 横屏模式
        String PORTRAIT = "portrait";// 竖屏模式
        String STOPSPEAK = "stopSpeak";// 停止讲话
        String STARTSPEAKAUTO = "startSpeakAuto";// 开始讲话 -- 开启自动
        String STAERSPEAKNOTAUTO = "startSpeakNotAuto";// 开始讲话 -- 不开启自动
        String CAPTURECURRENT = "captureCurrent";// 抓拍
        String ONRESUME = "onresume";// resume
        String PAUSE = "pause";// pause
    }

    // eventBus 响应事件
    public void onEventMainThread(Order order) {
        // Commands are ignored unless the shared view exists and sits in this page's container, so
        // only the page holding the view acts on them.
        String command = order.getOrder();
        if (MainActivity.mutilMediaView == null || mediaContainer.getChildCount() <= 0)
            return;
        switch (command) {
            case Command.LANDSCAPE:// 横屏
                MainActivity.mutilMediaView.onLandscape();
                break;
            case Command.PORTRAIT:// 竖屏
                MainActivity.mutilMediaView.onPortrait();
                break;
            case Command.STOPSPEAK:// 停止讲话
                MainActivity.mutilMediaView.stopSpeak();
                break;
            case Command.STARTSPEAKAUTO:// 对话-自动
                MainActivity.mutilMediaView.VoiceCall("1");
                break;
            case Command.STAERSPEAKNOTAUTO:// 对话
                MainActivity.mutilMediaView.VoiceCall("0");
                break;
            case Command.CAPTURECURRENT:// 抓拍
                captureCurrent();
                break;
            case Command.ONRESUME:
                // Shows loading and clears any error text before resuming the view.
                progressBar.setVisibility(View.VISIBLE);
                tvDesc.setText("");
                tvDesc.setVisibility(View.GONE);
                MainActivity.mutilMediaView.onResume();
                break;
            case Command.PAUSE:
                // Besides pausing, this resets checkCode to -1 so the next invite reply is taken
                // fresh, and restores the loading overlay.
                tried = false;
                checkCode = -1;
                reMediaLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                ll_screenCache.setVisibility(View.VISIBLE);
                tvDesc.setText("");
                tvDesc.setVisibility(View.GONE);
                MainActivity.mutilMediaView.onPause();
                break;
        }
    }

    /**
     * Grabs the current frame on the cached executor and writes it to the image cache as a
     * quality-100 JPEG named by the current millisecond time. The result is posted to the UI
     * handler.
     */
    private void captureCurrent() {
        if (MainActivity.mutilMediaView == null) {
            return;
        }
        CarehubApplication.mCachedService.execute(new Runnable() {
            @Override
            public void run() {
                // A null bitmap skips the write, so written stays false and the fail path deletes
                // the empty file.
                Bitmap bmp = MainActivity.mutilMediaView.getCurrentBitmap();
                File imagePath = new File(CarehubApplication.imageCache + File.separator + "cap_" + System.currentTimeMillis() + "_tmp.jpg");
                FileOutputStream fos = null;
                boolean written = false;
                try {
                    fos = new FileOutputStream(imagePath);

                    if (null != fos && bmp != null) {
                        boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        written = compressed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // FileOutputStream creates the file when opened, so any failed or partial
                    // write closes the stream and removes the file.
                    if (!written) {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        imagePath.delete();
                    }
                    // The outcome depends on whether the frame was fully written and the file
                    // exists after the attempt. The path is sent with both messages.
                    if (written && imagePath.exists()) {
                        getUIHandler().send(MSG_CAP_SUCCESS, imagePath.getAbsolutePath());
                    } else {
                        getUIHandler().send(MSG_CAP_FAIL, imagePath.getAbsolutePath());
                    }
                }
            }
        });

    }


    /**
     * tried is reset to false on PAUSE and on a stream-state event for another device.
     */
    private boolean tried = false;
    private int tried_count = 0;

    @Override
    public void netChange(UserGroupBean bean, MqStateKBP mqStateKBP) {
        if (bean.getGroupId().equals(deviceBean.getGroupId())) {
            progressBar.setVisibility(View.GONE);
            tvDesc.setVisibility(View.VISIBLE);
            ll_screenCache.setVisibility(View.VISIBLE);
            if (mqStateKBP != null) {
                if (mqStateKBP.getResultCode().equals("0")) {
                    tvDesc.setText(mContext.mResources.getString(R.string.string_errorcode_1));
                    isFirstFrameCanSee = false;
                }
            } else {
                tvDesc.setText(mContext.mResources.getString(R.string.string_errorcode_2));
            }
        }
    }

    public void onEventMainThread(InviteStreamKBP inviteStreamKBP) {
        // Invite reply for this page's device: result 0 just records checkCode. 14015 re-invites
        // at the definition the reply carries ("1" calls inviteHD, "0" calls invite, any other
        // value sends no invite) and still posts an HDEvent with the reply's codec and definition.
        // Other nonzero codes show the text from Constant.getError. A reply for another device
        // clears the status text.
        if (inviteStreamKBP != null && inviteStreamKBP.getHead() != null && deviceBean != null) {
            if (inviteStreamKBP.getToUserName().equals(deviceBean.getGroupId())) {
                checkCode = inviteStreamKBP.getHead().getResultCode();
                if (checkCode != 0) {
                    progressBar.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.VISIBLE);
                    if (checkCode == 14015) {
                        //按返回的清晰度重新邀请
                        if (MainActivity.mutilMediaView != null) {
                            String hd = inviteStreamKBP.getVedioHD();
                            HDEvent hdEvent = new HDEvent();
                            hdEvent.setAudioCodeC(inviteStreamKBP.getAudioCodeC());
                            hdEvent.setVedioHD(inviteStreamKBP.getVedioHD());
                            if (hd.equals("1")) {
                                MainActivity.mutilMediaView.inviteHD(deviceBean.getGroupId(), 1, "");
                            }
                            if (hd.equals("0")) {
                                MainActivity.mutilMediaView.invite(deviceBean.getGroupId(), 1, "0");
                            }
                            EventBus.getDefault().post(hdEvent);
                        }
                    } else {
                        tvDesc.setText(Constant.getError(checkCode + ""));
                    }
                }
            } else {
                tvDesc.setText("");
                tvDesc.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(InviteStreamStateKBP inviteStreamStateKBP) {
        // Stream state for this device after a successful invite. "0" shows the video and "5" is
        // ignored. With the view present, "2", "3" and "4" pause and re-invite with an empty third
        // argument, and other codes do nothing. Without the view, the state goes to MSG_SHOW_FAIL.
        // A state for another user resets checkCode and tried.
        if (checkCode == 0) {
            if (inviteStreamStateKBP != null) {
                if (inviteStreamStateKBP.getUserName().equals(deviceBean.getGroupId())) {
                    if (inviteStreamStateKBP.getResultCode().equals("0")) {
                        getUIHandler().send(MSG_SHOW);
                    } else if (inviteStreamStateKBP.getResultCode().equals("5")) {
                        // 不处理
                    } else {
                        //发布显示失败的状态重试;
                        if (MainActivity.mutilMediaView != null) {
                            if (inviteStreamStateKBP.getResultCode().equals("2") || inviteStreamStateKBP.getResultCode().equals("4") || inviteStreamStateKBP.getResultCode().equals("3")) {
                                MainActivity.mutilMediaView.onPause();
                                MainActivity.mutilMediaView.invite(deviceBean.getGroupId(), 1, "");
                            }
                        } else {
                            getUIHandler().send(MSG_SHOW_FAIL, inviteStreamStateKBP);
                        }
                    }
                } else {
                    //如果两次呼叫的不同。重置连接状态
                    checkCode = -1;
                    tried = false;
                }
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the current page shows the media layout and drops the loading views once a
        // frame has been seen, and every other page hides everything. Portrait changes nothing
        // here. The hidden layout comes back through the InviteBean event or PAUSE, which set it
        // visible.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (isCurrentDevice) {
                reMediaLayout.setVisibility(View.VISIBLE);
                if (isFirstFrameCanSee) {
                    ll_screenCache.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                //非当前呼叫设备的话，完全不显示
                ll_screenCache.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
                reMediaLayout.setVisibility(View.GONE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
        }
    }


}
