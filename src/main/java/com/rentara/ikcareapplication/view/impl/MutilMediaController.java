/*
 * Holds the process-wide state of one monitoring session: the device id, quality and forward flag
 * of the current stream, whether a talk is active, and the lifecycle state in mediaType. Requests
 * go out through the KBPClient singleton. Replies arrive as EventBus events on the main thread and
 * are turned into string events such as SUCCESS, END and BUSYFAIL for the UI. The controller owns
 * the AudioRecorder, which calls back into it to send talk frames and encode message frames. close
 * tears the session down and clears the singleton, so the next getInstance builds a new controller
 * with a new recorder and a new EventBus registration.
 */
package com.rentara.ikcareapplication.view.impl;

import android.text.TextUtils;

import com.rentara.ikcareapplication.kbp.MQTTStreamSpeakActiveStateKBP;
import com.rentara.ikcareapplication.kbp.StreamSpeakerActiveKBP;
import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.itf.MutilMediaControllerInterface;
import com.rentara.ikcareapplication.view.itf.MutilMediaInterface;
import com.telrerex.kbplibrary.KBPClient;

import de.greenrobot.event.EventBus;

public class MutilMediaController implements MutilMediaInterface, MutilMediaControllerInterface {

    public static final String END = "callEnd";         //结束对话
    public static final String SHOWFAIL = "showFail";
    public static final String BUSYFAIL = "callFail";  //对方占线
    public static final String REMOVE = "removeMessage";
    public static final String NOTREDYFAIL = "not_ready_callFail";
    public static final String SUCCESS = "callSuccess";    //对方同意对话
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile MutilMediaController mutilMediaController;//单例
    public static int handler = 123;
    private final AudioRecorder audioRecorder; //audio 音频录入
    private String deviceId = "";  //设备Id
    private int bHighQs = 0;
    private String vedioHD = "";
    private boolean isSpeaking = false;  //是否邀请过说话
    private MediaType mediaType = MediaType.IDLE;

    private MutilMediaController() {
        // Registration here pairs with unregister in close; the onEventMainThread methods receive
        // events only between the two.
        EventBus.getDefault().register(this);
        audioRecorder = new AudioRecorder(this);
    }

    public static MutilMediaController getInstance() {
        if (mutilMediaController == null) {
            synchronized (MutilMediaController.class) {
                if (mutilMediaController == null) {
                    mutilMediaController = new MutilMediaController();
                }
            }
        }
        return mutilMediaController;
    }

    /**
     * 音频 pcm 编码为 g7221 并写入文件
     *
     * @param fileName
     * @param audiodata
     */
    public void encodeAudioPcmDataFrameToG7221(String fileName, byte[] audiodata) {
        //pcm 转 g7221并输出文件
        KBPClient.getInstance().ClientPcm2G7221File(fileName, audiodata);
    }

    /**
     * 音频 读取 g7221 文件并解码为 pcm
     *
     * @param fileName
     * @param audioEncodeData
     */
    public long getEncodedG7221DataFrame(String fileName, byte[] audioEncodeData) {
        //g7221文件 转 pcm
        return KBPClient.getInstance().ClientG7221File2Pcm(fileName, audioEncodeData);
    }

    /**
     * 音频
     *
     * @param audiodata PCM 数据
     */
    public void sendAudioPcmDataFrameToRemote(byte[] audiodata) {
        KBPClient.getInstance().ClientSendMediaFrameAudio(audiodata);
    }

    public AudioRecorder getAudioRecorder() {
        return audioRecorder;
    }


    @Override
    public void setMutilMediaView(MutilMediaView mediaView) {

    }

    /**
     * @param deviceID    设备的ID
     * @param bighQs      画面清晰度
     * @param needForward
     */
    @Override
    public boolean invite(String deviceID, int bighQs, String needForward) {
        this.deviceId = deviceID;
        this.bHighQs = bighQs;
        // With an empty device id nothing is sent, yet the call still returns true; the forward
        // flag is kept so onResume can request the same stream again.
        if (!TextUtils.isEmpty(deviceId)) {
            KBPClient.getInstance().ClientInviteStream(this.deviceId, "", "", needForward);
            this.vedioHD = needForward;
        }
        return true;
    }

    public boolean inviteHD(String deviceID, int bighQs, String needForward) {
        this.deviceId = deviceID;
        this.bHighQs = bighQs;
        if (!TextUtils.isEmpty(deviceId)) {
            // The HD request always sends "1" as the forward flag and does not update vedioHD, so
            // a later onResume re-invites with the last flag stored by invite.
            KBPClient.getInstance().ClientInviteStream(this.deviceId, "", "", "1");
        }
        return true;
    }

    @Override
    public void closeInvite() {
        if (!TextUtils.isEmpty(deviceId)) {
            KBPClient.getInstance().ClientCloseStream(this.deviceId, "", "");
        }
    }

    @Override
    public void onResume() {//监控请求
        if (!TextUtils.isEmpty(deviceId)) {
            // For example, after invite with "1", a pause and resume send the invite again with
            // "1"; if vedioHD is empty, "0" is sent.
            if (TextUtils.isEmpty(vedioHD))
                invite(deviceId, bHighQs, "0");
            else
                invite(deviceId, bHighQs, vedioHD);
        }
        mediaType = MediaType.RESUME;
    }

    @Override
    public void onPause() {//取消监控请求
        closeInvite();
        // The talk is stopped only if the remote state event set isSpeaking.
        if (isSpeaking)
            stopSpeak();
        mediaType = MediaType.PAUSE;
    }

    @Override
    public void close() {
        // After onPause the stream has already been closed, so close skips closing it and stopping
        // the talk again.
        if (mediaType != MediaType.PAUSE) {
            closeInvite();
            stopSpeak();
        }
        deviceId = "";
        bHighQs = 0;
        handler = 0;
        EventBus.getDefault().unregister(this);
        // Clearing the static instance makes later getInstance calls build a new controller;
        // callers that still hold this one keep a controller whose EventBus registration is gone.
        mutilMediaController = null;
        mediaType = MediaType.CLOSE;
    }

    /**
     * 对讲 内部打开 语音对讲
     *
     * @param needForward
     */
    public void VoiceCall(String needForward) {
        int state = KBPClient.getInstance().ClientStreamSpeakerActive(this.deviceId, "1", needForward);
        // A non-zero return posts SHOWFAIL; a zero return posts nothing here, and SUCCESS is
        // posted by the MQTT state event handler.
        if (state != 0) {
            EventBus.getDefault().post(new String(SHOWFAIL));
        }
    }

    /**
     * 生产者/app 开始说话 这里开始  对讲
     */
    @Override
    public void startSpeak() {
        // Setting talk mode before StartRecord makes it take the SybetorCall path.
        audioRecorder.Set_recordMode(AudioRecorder.MODE_SHUOHUA);
        audioRecorder.StartRecord();
    }

    /**
     * 生产者/app 停止说话 对讲
     */
    @Override
    public void stopSpeak() {
        //取消对话
        KBPClient.getInstance().ClientStreamSpeakerActive(deviceId, "0", "1");
        // The speaker-off request is sent every time, even when no talk was active, before the
        // recorder is stopped.
        isSpeaking = false;
        if (null != audioRecorder) {
            audioRecorder.StopRecord();
        }
    }

    /**
     * 消费者/云端 开始说话 这里开始  语音留言
     */
    @Override
    public void startVoice(String fileName) {
        // Mode and file name must both be set before StartRecord, which reads them.
        audioRecorder.Set_recordMode(AudioRecorder.MODE_LIUYAN);
        audioRecorder.setAudioRecorder_FileName(fileName);
        audioRecorder.StartRecord();
    }

    /**
     * 消费者/云端 停止说话 语音留言
     */
    @Override
    public void stopVoice() {
        // The message's own branch: a talk started meanwhile has taken the record mode.
        audioRecorder.StopRecord(true);
    }


    /**
     * @param result
     * @see EventBus 注解事件 用于处理接收到的 对讲
     */
    public void onEventMainThread(StreamSpeakerActiveKBP result) {
        if (result != null) {
            // Result code 14008 posts BUSYFAIL and 14012 posts NOTREDYFAIL; any non-null result
            // clears isSpeaking.
            if (result.getHead().getResultCode() == Integer.parseInt("14008")) {
                EventBus.getDefault().post(new String(BUSYFAIL));
            }
            isSpeaking = false;

            if (result.getHead().getResultCode() == Integer.parseInt("14012")) {
                EventBus.getDefault().post(new String(NOTREDYFAIL));
                isSpeaking = false;
            }
        }

    }

    /**
     * 远程语音事件,这里开始对讲
     */
    public void onEventMainThread(MQTTStreamSpeakActiveStateKBP result) {
        if (result != null) {
            if (result.getMyResCode() == 0) {
                // Active "1" starts recording, then posts REMOVE before SUCCESS; active "0" stops
                // the talk and posts END.
                if (result.getActive().equals("1")) {
                    startSpeak();
                    EventBus.getDefault().post(new String(REMOVE));
                    EventBus.getDefault().post(new String(SUCCESS));
                    isSpeaking = true;
                }
                if (result.getActive().equals("0")) {
                    stopSpeak();
                    EventBus.getDefault().post(new String(END));
                    isSpeaking = false;
                }
            } else {
                // A non-zero result code is reported as BUSYFAIL whatever the active value is.
                isSpeaking = false;
                EventBus.getDefault().post(new String(BUSYFAIL));
            }
        }
    }

    /**
     * 判断是否使用回声消除命令
     *
     * @return
     */
    public boolean useEchoCancel() {
        //能够使用回声消除，直接消除
        boolean res = audioRecorder.useEchoCancel();
        return res;
    }

    /**
     * Only close reads this state, to skip teardown that onPause has already done.
     */
    public enum MediaType {
        IDLE, RESUME, PAUSE, CLOSE;
    }
}
