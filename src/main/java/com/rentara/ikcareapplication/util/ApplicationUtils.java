package com.rentara.ikcareapplication.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.rentara.db.Chat;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.chat.MessageType;
import com.rentara.ikcareapplication.activity.devices.SetAlertInfoActivity;
import com.rentara.ikcareapplication.kbp.RecvAudMsgKBP;
import com.rentara.ikcareapplication.kbp.getOfflineMessageKBP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用工具：文件名、前台判断、服务器消息转聊天记录、界面跳转
 */
public class ApplicationUtils {
    private static final ApplicationUtils instance = new ApplicationUtils();
    private static long lastNameTime;

    public static ApplicationUtils getInstance() {
        return instance;
    }

    public void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void startActivityForReult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /** A bare photo file name ("IMG_yyyyMMdd_HHmmss.jpg"); the caller puts it under imageCache. */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** A new voice file path under CarehubApplication.voiceCache, another on every call. */
    public static String getVoiceFileName() {
        return CarehubApplication.voiceCache + File.separator + "voice_" + uniqueTime() + ".g7221";
    }

    /** A new video file path under CarehubApplication.videoCache, another on every call. */
    public static String getVideoFileName() {
        return CarehubApplication.videoCache + File.separator + "video_" + uniqueTime() + ".mp4";
    }

    /** A new picture file path under CarehubApplication.downLoadImage, another on every call. */
    public static String getDownLoadFileName() {
        return CarehubApplication.downLoadImage + File.separator + "img_" + uniqueTime() + ".jpg";
    }

    /** The current time in ms, made larger than any given before so names never repeat. */
    private static synchronized long uniqueTime() {
        lastNameTime = Math.max(System.currentTimeMillis(), lastNameTime + 1);
        return lastNameTime;
    }

    /** Whether this app's process is the one the user sees. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** The position of the device deviceUserName in groups, or -1. */
    public static int getIndex(String deviceUserName, List<UserGroupBean> groups) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getDeviceUserName() != null
                    && groups.get(i).getDeviceUserName().equals(deviceUserName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens SetAlertInfoActivity for the group, with the title under the string_tag key.
     */
    public static void putAlertInfoDataAndJump(Context context, UserGroupBean userGroupBean, int titleRes) {
        Intent intent = new Intent(context, SetAlertInfoActivity.class);
        intent.putExtra(context.getString(R.string.string_tag), context.getString(titleRes));
        intent.putExtra("groupBean", userGroupBean);
        context.startActivity(intent);
    }

    /** A stored offline chat message as a Chat of the signed-in user. */
    public static Chat makeChatByMessages(getOfflineMessageKBP.Messages messages) {
        return makeChat(messages.getGroupId(), messages.getFromUserName(), messages.getFromNickName(),
                messages.getMsgType(), messages.getMsgContent(), messages.getMsgTime(),
                messages.getDuration(), messages.getMsgId());
    }

    /** A voice message just received as a Chat of the signed-in user. */
    public static Chat getChatByRecvAudMsgKBP(RecvAudMsgKBP kbp) {
        return makeChat(kbp.getGroupId(), kbp.getFromUserName(), kbp.getFromNickName(),
                kbp.getMsgType(), kbp.getMsgContent(), kbp.getMsgTime(), kbp.getDuration(),
                kbp.getMsgId());
    }

    /**
     * msgContent is the server's URL of the voice; fileName a new local path to download it to.
     * The message is unread. A msgTime that can't be read is replaced by the time of arrival.
     */
    private static Chat makeChat(String groupId, String fromUserName, String fromNickName,
                                 String msgType, String msgContent, String msgTime,
                                 String duration, String msgId) {
        Date date = DateUtil.parseDatetime(msgTime);
        long time = date != null ? date.getTime() : System.currentTimeMillis();
        Chat chat = new Chat();
        chat.setUserName(CarehubApplication.getUserName());
        chat.setGroupId(groupId);
        chat.setFromUserName(fromUserName);
        chat.setNickName(fromNickName);
        int type = MessageType.VOICE.getType();
        try {
            type = Integer.parseInt(msgType);
        } catch (NumberFormatException e) {
            // a missing type is a voice message, the only kind the chat shows
        }
        chat.setMsgType(type);
        chat.setMsgContent(msgContent);
        chat.setFileName(getVoiceFileName());
        chat.setCreateDate(time);
        chat.setMsgTime(DateUtil.timeWithMS(time));
        chat.setDuration(duration);
        chat.setMsgId(msgId);
        chat.setIsRead(0);
        chat.setIsUpload(1);
        chat.setIsSuccess("1");
        return chat;
    }
}
