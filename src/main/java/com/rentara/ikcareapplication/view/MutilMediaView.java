/*
 * Shows a live device stream on a SurfaceView and acts as the front end for the shared
 * MutilMediaController singleton, which handles invites, talk and voice messages. Each constructor
 * runs initMediaView. That method takes the controller, sets up the surface holder, builds the
 * audio and video runnables and registers this view with KBPClient as the receiver of media
 * frames. Frames then arrive through OnRecvMediaFreamA and OnRecvMediaFreamV and are handed to
 * those runnables, gated by isMute and isOnPause. Lifecycle calls (onResume, onPause, close) are
 * passed on to the controller and the runnables. invite or inviteHD must run before frames are
 * expected, because they clear the pause flag and ask the controller for the stream.
 */
package com.rentara.ikcareapplication.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.rentara.ikcareapplication.view.impl.MutilMediaController;
import com.rentara.ikcareapplication.view.itf.MutilMediaControllerInterface;
import com.rentara.ikcareapplication.view.itf.MutilMediaViewInterface;
import com.rentara.ikcareapplication.view.runnable.AudioRunnable;
import com.rentara.ikcareapplication.view.runnable.PlayRunnable;
import com.telrerex.kbplibrary.KBPClient;
import com.telrerex.kbplibrary.KbpMediaLibJniInterface;

public class MutilMediaView extends SurfaceView implements SurfaceHolder.Callback, MutilMediaControllerInterface, KbpMediaLibJniInterface {
    private MutilMediaViewInterface mutilMediaViewInterface;
    private SurfaceHolder m_surfaceHolder;
    //打开监控
    private MutilMediaController mutilMediaController;
    private ViewGroup parent;
    private boolean isHorizontal = false;

    private AudioRunnable audioRunnable;
    private PlayRunnable playRunnable;
    /**
     * Gates incoming audio: frames reach audioRunnable only while this is true, which setVoice
     * sets and setMute clears.
     */
    private boolean isMute = false;
    /**
     * Set by onPause and cleared by onResume, invite and inviteHD; while it is true, incoming
     * video frames are dropped.
     */
    private boolean isOnPause = false;


    public MutilMediaView(Context context) {
        super(context);
        initMediaView();//初始化
    }

    public MutilMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMediaView();//初始化
    }

    public MutilMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMediaView();//初始化
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MutilMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMediaView();//初始化
    }

    /**
     * 统一添加View到直播view里面
     *
     * @param parent
     * @param mutilMediaView
     */
    public static void addMutimediaView(ViewGroup parent, MutilMediaView mutilMediaView) {
        // Storing the parent is what lets removeFormParent detach the view later; a view added to
        // a layout any other way keeps a null parent and cannot remove itself.
        mutilMediaView.parent = parent;
        parent.addView(mutilMediaView);
    }

    /**
     * 从父类移除
     */
    public void removeFormParent() {
        if (parent != null) {//从父类移除
            parent.removeView(this);
        }
    }

    private void initMediaView() {
        mutilMediaController = MutilMediaController.getInstance();//监控控制类**必须
        m_surfaceHolder = getHolder();
        m_surfaceHolder.addCallback(this);
        m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);

        //音频处理，线程
        audioRunnable = new AudioRunnable(this);
        //视频加载线程
        playRunnable = new PlayRunnable(this);

        // Registers this view with the KBPClient singleton as the target of OnRecvMediaFreamA and
        // OnRecvMediaFreamV, so frames come here once a stream is invited.
        KBPClient.getInstance().setKbpMediaLibJniInterface(this);
    }

    public MutilMediaController getMutilMediaController() {
        // Returns the current singleton rather than the field, so it still yields a controller
        // after close has set the field to null; in that case getInstance builds a fresh one.
        return MutilMediaController.getInstance();
    }


    public void setMutilMediaViewInterface(MutilMediaViewInterface mutilMediaViewInterface) {
        this.mutilMediaViewInterface = mutilMediaViewInterface;
        // The play runnable gets the same listener so it can report video events to the caller
        // directly.
        playRunnable.setMutilMediaViewInterface(mutilMediaViewInterface);
    }

    /******************************************
     * 创建后执行
     ******************************************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    /************************************************************************************************
     * 视频传输
     ************************************************************************************************/
    public Bitmap getCurrentBitmap() {
        // Snapshot of the last decoded frame from the play runnable; null only when that runnable
        // is missing.
        return playRunnable == null ? null : playRunnable.getCurrentBitmap();
    }

    /************************************************************************************************
     * 邀请请求监控 通用的 都要执行这里
     ************************************************************************************************/
    @Override
    public boolean invite(String deviceId, int bHighQs, String vedioHD) {
        // Clearing the pause flag first lets video frames through as soon as the stream starts;
        // the controller is fetched again because close leaves the field null.
        isOnPause = false;
        createAndStart();//视频
        if (null == mutilMediaController) {
            mutilMediaController = MutilMediaController.getInstance();
        }
        return mutilMediaController.invite(deviceId, bHighQs, vedioHD);
    }


    /************************************************************************************************
     * HD高清实时影像
     ************************************************************************************************/
    public boolean inviteHD(String deviceId, int bHighQs, String vedioHD) {
        // Same flow as invite, except that the controller's inviteHD always requests the stream
        // with the forward flag set to "1".
        isOnPause = false;
        createAndStart();//视频
        if (null == mutilMediaController) {
            mutilMediaController = MutilMediaController.getInstance();
        }
        return mutilMediaController.inviteHD(deviceId, bHighQs, vedioHD);
    }

    private void createAndStart() {
        startRunnable();
    }

    private void stopRunnable() {
    }

    private void startRunnable() {
    }

    @Override
    public void closeInvite() {
        if (null != mutilMediaController) {
            mutilMediaController.closeInvite();
        }
        stopRunnable();
    }

    @Override
    public void onResume() {
        isOnPause = false;
        if (null != mutilMediaController) {
            mutilMediaController.onResume();
        }
        if (mutilMediaViewInterface != null) {
            mutilMediaViewInterface.mediaViewResume();
        }

        if (audioRunnable != null) {
            audioRunnable.onResume();
        }
        if (playRunnable != null) {
            playRunnable.onResume();
        }
    }

    @Override
    public void onPause() {
        // The flag is set before anything else so OnRecvMediaFreamV stops feeding the play
        // runnable while the controller closes the stream.
        isOnPause = true;
        if (null != mutilMediaController) {
            mutilMediaController.onPause();
        }

        if (audioRunnable != null) {
            audioRunnable.onPause();
        }
        if (playRunnable != null) {
            playRunnable.onPause();
        }

        if (mutilMediaViewInterface != null) {
            mutilMediaViewInterface.mediaViewPause();
        }
    }

    @Override
    public void close() {
        // The null check makes a second close do nothing; after close, VoiceCall, startSpeak,
        // stopSpeak, startVoice and stopVoice also do nothing until invite or inviteHD fetch a
        // controller again.
        if (null != mutilMediaController) {
            mutilMediaController.close();
            stopRunnable();
            mutilMediaController = null;
        }
    }

    /**
     * 对讲 内部打开 语音对讲
     *
     * @param autoAnswer
     */
    public void VoiceCall(String autoAnswer) {
        if (null != mutilMediaController) {
            mutilMediaController.VoiceCall(autoAnswer);
        }
    }

    /**
     * 生产者/app 开始说话 这里开始
     */
    @Override
    public void startSpeak() {
        if (null != mutilMediaController) {
            mutilMediaController.startSpeak();
        }
    }

    /**
     * 生产者/app 停止说话
     */
    @Override
    public void stopSpeak() {
        if (null != mutilMediaController) {
            mutilMediaController.stopSpeak();
        }
    }

    /**
     * 消费者/云端 开始说话 这里开始  语音留言
     */
    @Override
    public void startVoice(String fileName) {
        if (null != mutilMediaController) {
            mutilMediaController.startVoice(fileName);
        }
    }

    /**
     * 消费者/云端 停止说话 语音留言
     */
    @Override
    public void stopVoice() {
        if (null != mutilMediaController) {
            mutilMediaController.stopVoice();
        }
    }


    /****************************************
     * 视频加载方法
     ***************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is left to the play runnable; without one, the event is not consumed.
        return playRunnable == null ? false : playRunnable.onTouchEvent(event);
    }

    public void onPortrait() {
        if (playRunnable != null) {
            // Portrait turns the gesture detector off and resets the play runnable, while
            // landscape only turns the detector on and keeps the current state.
            playRunnable.setGestureDetector(false);
            playRunnable.reset();
        }
    }

    public void onLandscape() {
        if (playRunnable != null) {
            playRunnable.setGestureDetector(true);
        }
    }

    /****************************************
     * 流数据接收
     ***************************************/
    public void setMute() {
        isMute = false;
    }

    public void setVoice() {
        isMute = true;
    }

    public boolean getVoiceState() {
        return isMute;
    }

    @Override
    public void OnRecvMediaFreamA(String sessionId, byte[] bytes, int FrameNo) {
        // Audio is passed on only while isMute is true; the session id plays no part in routing.
        if (isMute) {//音频
            audioRunnable.OnRecvMediaFreamA(bytes, FrameNo);
        }
    }

    @Override
    public void OnRecvMediaFreamV(String sessionId, byte[] bytes, int FrameNo, int frameSize, int frameType) {
        // Video is dropped while paused; unlike audio, it has no mute gate.
        if (!isOnPause) {//视频
            playRunnable.OnRecvMediaFreamV(bytes, FrameNo, frameSize, frameType);
        }
    }

}
