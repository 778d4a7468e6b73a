/*
 * Keeps a fixed lookup table that turns a method name taken from a message into the KBP class that
 * parses it. The static initializer fills the table once through the private put helper, which
 * trims and uppercases each name before storing it. After that, getMethodClass answers lookups.
 * Because getMethodClass looks the string up exactly as given, a caller gets a class back only if
 * it has already trimmed and uppercased the name the same way; otherwise the result is null. No
 * instance can be created, and only code inside this class can add entries, so the table stays as
 * built during class initialization.
 */
package com.rentara.ikcareapplication.kbp.KBPParse;

import com.rentara.ikcareapplication.kbp.AddDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.AddDeviceBindKBP;
import com.rentara.ikcareapplication.kbp.AddFriendConfirmKBP;
import com.rentara.ikcareapplication.kbp.AddFriendKBP;
import com.rentara.ikcareapplication.kbp.AddGroupMemberConfirmKBP;
import com.rentara.ikcareapplication.kbp.AddGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.AddHealthRecordKBP;
import com.rentara.ikcareapplication.kbp.AddMedAlarmClockKBP;
import com.rentara.ikcareapplication.kbp.AddMedicationKBP;
import com.rentara.ikcareapplication.kbp.ChangePasswordKBP;
import com.rentara.ikcareapplication.kbp.CheckVersionKBP;
import com.rentara.ikcareapplication.kbp.ClientDeactivateAlertDataKBP;
import com.rentara.ikcareapplication.kbp.ClientFormatDeviceSDKBP;
import com.rentara.ikcareapplication.kbp.ClientGetDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.ClientGetGroupMsgNotificationsStateKBP;
import com.rentara.ikcareapplication.kbp.ClientGetVideoSourceKBP;
import com.rentara.ikcareapplication.kbp.ClientManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ClientModDeviceNotificationStateKBP;
import com.rentara.ikcareapplication.kbp.ClientModGroupMsgNotificationsStateKBP;
import com.rentara.ikcareapplication.kbp.ClientModUserGroupProfileKBP;
import com.rentara.ikcareapplication.kbp.ClientStreamHDActiveKBP;
import com.rentara.ikcareapplication.kbp.CommitAlarmDataKBP;
import com.rentara.ikcareapplication.kbp.DelDeviceBindKBP;
import com.rentara.ikcareapplication.kbp.DelFriendKBP;
import com.rentara.ikcareapplication.kbp.DelGrpMemberKBP;
import com.rentara.ikcareapplication.kbp.DelHealthRecordKBP;
import com.rentara.ikcareapplication.kbp.DelMedAlarmClockKBP;
import com.rentara.ikcareapplication.kbp.DelMedicationKBP;
import com.rentara.ikcareapplication.kbp.DeleteDeviceAccessoryKBP;
import com.rentara.ikcareapplication.kbp.DeleteVideoSourceKBP;
import com.rentara.ikcareapplication.kbp.DeviceScheduleKBP;
import com.rentara.ikcareapplication.kbp.DownloadKBP;
import com.rentara.ikcareapplication.kbp.GetAlarmNotificationsKBP;
import com.rentara.ikcareapplication.kbp.GetAnswerVoiceKBP;
import com.rentara.ikcareapplication.kbp.GetCheckCodeKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceBindInfoKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceBindListKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceConfigKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.GetDeviceLocalWeatherKBP;
import com.rentara.ikcareapplication.kbp.GetFriendKBP;
import com.rentara.ikcareapplication.kbp.GetGrpDetailKBP;
import com.rentara.ikcareapplication.kbp.GetGrpListKBP;
import com.rentara.ikcareapplication.kbp.GetGrpOfflineMsgCntKBP;
import com.rentara.ikcareapplication.kbp.GetGuestUserKBP;
import com.rentara.ikcareapplication.kbp.GetH5UrlKBP;
import com.rentara.ikcareapplication.kbp.GetHealthCareUrlKBP;
import com.rentara.ikcareapplication.kbp.GetHealthRecordListKBP;
import com.rentara.ikcareapplication.kbp.GetLatestImageKBP;
import com.rentara.ikcareapplication.kbp.GetMedAlarmClockListKBP;
import com.rentara.ikcareapplication.kbp.GetMedicationListKBP;
import com.rentara.ikcareapplication.kbp.GetMemoryLineUrlKBP;
import com.rentara.ikcareapplication.kbp.GetNewsUrlKBP;
import com.rentara.ikcareapplication.kbp.GetOfflineMsgCntKBP;
import com.rentara.ikcareapplication.kbp.GetOfflineMsgKBP;
import com.rentara.ikcareapplication.kbp.GetSDCardKBP;
import com.rentara.ikcareapplication.kbp.GetShareDevicesKBP;
import com.rentara.ikcareapplication.kbp.GetSrvAddrKBP;
import com.rentara.ikcareapplication.kbp.GetUserDeviceAccessorysKBP;
import com.rentara.ikcareapplication.kbp.GetUserDonNotDisturbKBP;
import com.rentara.ikcareapplication.kbp.GetUserProfileKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamKBP;
import com.rentara.ikcareapplication.kbp.InviteStreamStateKBP;
import com.rentara.ikcareapplication.kbp.LoginKBP;
import com.rentara.ikcareapplication.kbp.LogoutKBP;
import com.rentara.ikcareapplication.kbp.MQTTStreamSpeakActiveStateKBP;
import com.rentara.ikcareapplication.kbp.ManualRecordingKBP;
import com.rentara.ikcareapplication.kbp.ModDeviceConfigKBP;
import com.rentara.ikcareapplication.kbp.ModDeviceWifiConfirmKBP;
import com.rentara.ikcareapplication.kbp.ModGroupMemberConfirmKBP;
import com.rentara.ikcareapplication.kbp.ModGrpMemberDetailKBP;
import com.rentara.ikcareapplication.kbp.ModHealthRecordKBP;
import com.rentara.ikcareapplication.kbp.ModMedAlarmClockKBP;
import com.rentara.ikcareapplication.kbp.ModUserDonNotDisturbKBP;
import com.rentara.ikcareapplication.kbp.ModUserGroupAdminkBP;
import com.rentara.ikcareapplication.kbp.ModUserGroupConfirmKBP;
import com.rentara.ikcareapplication.kbp.ModUserProfileKBP;
import com.rentara.ikcareapplication.kbp.ModeDeviceDataKBP;
import com.rentara.ikcareapplication.kbp.MqStateKBP;
import com.rentara.ikcareapplication.kbp.NotifyDevWifiKBP;
import com.rentara.ikcareapplication.kbp.NotifyDeviceTemperatureKBP;
import com.rentara.ikcareapplication.kbp.OfflineNotifyKBP;
import com.rentara.ikcareapplication.kbp.PushMsgKBP;
import com.rentara.ikcareapplication.kbp.RecvAudMsgKBP;
import com.rentara.ikcareapplication.kbp.RegKBP;
import com.rentara.ikcareapplication.kbp.RegisterCheckKBP;
import com.rentara.ikcareapplication.kbp.ResetPasswordKBP;
import com.rentara.ikcareapplication.kbp.SendAudMsgToGrpKBP;
import com.rentara.ikcareapplication.kbp.SendMessageKBP;
import com.rentara.ikcareapplication.kbp.SendMsgToGrpKBP;
import com.rentara.ikcareapplication.kbp.SetDeviceWifiConfirmKBP;
import com.rentara.ikcareapplication.kbp.StreamSpeakerActiveKBP;
import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.rentara.ikcareapplication.kbp.UpLoadFileKBP;
import com.rentara.ikcareapplication.kbp.UploadHeadPicKBP;
import com.rentara.ikcareapplication.kbp.UploadImageKBP;
import com.rentara.ikcareapplication.kbp.UploadLogKBP;
import com.rentara.ikcareapplication.kbp.getOfflineMessageKBP;

import java.util.HashMap;

/**
 *  方法名到 KBP 解析类的映射表
 */
public class PushMessage {
    /**
     * Holds normalized method names (trimmed, uppercased) as keys and KBP subclass types as
     * values; it is written only by put during static initialization and read by getMethodClass. A
     * later put for an existing key replaces the earlier value, as HashMap.put does, so the last
     * registration of a name is the one returned.
     */
    private static final HashMap<String, Class> methodClassMaps = new HashMap<String, Class>();

    static {
        // Parse 对应的类通配表
        put("AddFriendConfirm", AddFriendConfirmKBP.class);
        // Each key is written in mixed case here but stored uppercased, so this entry is found
        // under 'MODDEVICEWIFICONFIRM', not under the literal as written.
        put("ModDeviceWifiConfirm", ModDeviceWifiConfirmKBP.class);
        put("AddGroupMemberConfirm", AddGroupMemberConfirmKBP.class);
        put("GetCheckCode", GetCheckCodeKBP.class);
        put("Reg", RegKBP.class);
        put("ChangePassword", ChangePasswordKBP.class);
        put("ResetPassword", ResetPasswordKBP.class);
        put("Login", LoginKBP.class);
        put("Logout", LogoutKBP.class);
        // The lowercase first letter makes no difference after normalization: this entry is stored
        // under 'OFFLINENOTIFY', the same key 'OfflineNotify' would produce.
        put("offlineNotify", OfflineNotifyKBP.class);
        put("GetSrvAddr", GetSrvAddrKBP.class);
        put("NotifyDevWifi", NotifyDevWifiKBP.class);
        put("AddFriend", AddFriendKBP.class);
        put("DelFriend", DelFriendKBP.class);
        put("GetFriend", GetFriendKBP.class);
        put("GetGrpList", GetGrpListKBP.class);
        put("GetGrpDetail", GetGrpDetailKBP.class);
        put("AddGrpMember", AddGrpMemberKBP.class);
        put("DelGrpMember", DelGrpMemberKBP.class);
        put("ModGrpMemberDetail", ModGrpMemberDetailKBP.class);
        put("SendMsgToGrp", SendMsgToGrpKBP.class);
        put("Download", DownloadKBP.class);
        put("UploadHeadPic", UploadHeadPicKBP.class);
        put("UploadLog", UploadLogKBP.class);
        put("UploadImage", UploadImageKBP.class);
        // A lookup for 'GETOFFLINEMSG' does not return this class, because the same name is
        // registered again further down with getOfflineMessageKBP and that later put replaces this
        // value.
        put("GetOfflineMsg", GetOfflineMsgKBP.class);
        put("GetOfflineMsgCnt", GetOfflineMsgCntKBP.class);
        put("GetGrpOfflineMsgCnt", GetGrpOfflineMsgCntKBP.class);
        put("GetMemoryLineUrl", GetMemoryLineUrlKBP.class);
        put("GetLatestImage", GetLatestImageKBP.class);
        // 'CHECKVERSION' is registered again near the end with the same class, so the second put
        // leaves the mapping unchanged.
        put("CheckVersion", CheckVersionKBP.class);
        put("ModUserProfile", ModUserProfileKBP.class);
        put("GetUserProfile", GetUserProfileKBP.class);
        put("AddHealthRecord", AddHealthRecordKBP.class);
        put("DelHealthRecord", DelHealthRecordKBP.class);
        put("ModHealthRecord", ModHealthRecordKBP.class);
        put("GetHealthRecordList", GetHealthRecordListKBP.class);
        put("AddDeviceBind", AddDeviceBindKBP.class);
        put("DelDeviceBind", DelDeviceBindKBP.class);
        put("GetDeviceBindList", GetDeviceBindListKBP.class);
        put("GetDeviceLocalWeather", GetDeviceLocalWeatherKBP.class);
        put("ModDeviceConfig", ModDeviceConfigKBP.class);
        put("GetDeviceConfig", GetDeviceConfigKBP.class);
        put("GetNewsUrl", GetNewsUrlKBP.class);
        put("GetGuestUser", GetGuestUserKBP.class);
        put("RegisterCheck", RegisterCheckKBP.class);
        put("DeviceSchedule", DeviceScheduleKBP.class);
        put("GetAnswerVoice", GetAnswerVoiceKBP.class);
        put("GetShareDevices", GetShareDevicesKBP.class);
        put("CommitAlarmData", CommitAlarmDataKBP.class);
        put("RecvAudMsg", RecvAudMsgKBP.class);
        put("GetDeviceBindInfo", GetDeviceBindInfoKBP.class);
        put("GetHealthCareUrl", GetHealthCareUrlKBP.class);
        put("GetMedAlarmClockList", GetMedAlarmClockListKBP.class);
        put("AddMedAlarmClock", AddMedAlarmClockKBP.class);
        put("DelMedAlarmClock", DelMedAlarmClockKBP.class);
        put("ModMedAlarmClock", ModMedAlarmClockKBP.class);
        put("GetMedicationList", GetMedicationListKBP.class);
        put("AddMedication", AddMedicationKBP.class);
        put("DelMedication", DelMedicationKBP.class);
        put("sendMessage", SendMessageKBP.class);
        put("getH5Url", GetH5UrlKBP.class);
        put("ModUserGroupAdmin", ModUserGroupAdminkBP.class);
        // Keys need not match class names: 'GETDEVICEPARAMS' resolves to GetDeviceDataKBP, and the
        // next line maps 'MODDEVICEPARAMS' to ModeDeviceDataKBP.
        put("GetDeviceParams", GetDeviceDataKBP.class);
        put("ModDeviceParams", ModeDeviceDataKBP.class);
        put("UpFile", UpLoadFileKBP.class);
        put("pushMsg", PushMsgKBP.class);
        // The 'mqtt_' prefix is part of the key and survives uppercasing, so
        // 'MQTT_MANUALRECORDING' and the 'MANUALRECORDING' entry two lines below are separate keys
        // mapped to different classes.
        put("mqtt_ManualRecording", ManualRecordingKBP.class);
        put("GetAlarmNotifications", GetAlarmNotificationsKBP.class);
        put("ManualRecording", ClientManualRecordingKBP.class);
        put("ModUserGroupProfile", ClientModUserGroupProfileKBP.class);
        put("GetVideoSource", ClientGetVideoSourceKBP.class);
        put("DeleteVideoSource", DeleteVideoSourceKBP.class);
        put("NotifyDevSDCard", GetSDCardKBP.class);
        put("FormatDeviceSD", ClientFormatDeviceSDKBP.class);
        put("GetDeviceTemperature", ClientGetDeviceTemperatureKBP.class);
        // Replaces the GetOfflineMsgKBP value stored earlier under 'GETOFFLINEMSG', so
        // getMethodClass returns getOfflineMessageKBP for that name.
        put("GetOfflineMsg", getOfflineMessageKBP.class);
        put("InviteStreamStatus", InviteStreamStateKBP.class);
        put("inviteStream", InviteStreamKBP.class);
        put("ModDeviceNotificationState", ClientModDeviceNotificationStateKBP.class);
        put("GetGroupMsgNotificationsState", ClientGetGroupMsgNotificationsStateKBP.class);
        put("ModGroupMsgNotificationsState", ClientModGroupMsgNotificationsStateKBP.class);
        put("ModUserDonNotDisturb", ModUserDonNotDisturbKBP.class);
        put("GetUserDonNotDisturb", GetUserDonNotDisturbKBP.class);
        // 'STREAMSPEAKERACTIVE' here and 'MQTT_STREAMSPEAKERACTIVE' on the next line differ only
        // by the prefix and resolve to different classes.
        put("streamSpeakerActive", StreamSpeakerActiveKBP.class);
        put("mqtt_streamSpeakerActive", MQTTStreamSpeakActiveStateKBP.class);
        put("mqtt_ModUserGroupConfirm", ModUserGroupConfirmKBP.class);
        put("mqtt_ModGroupMemberConfirm", ModGroupMemberConfirmKBP.class);
        put("StreamHDActive", ClientStreamHDActiveKBP.class);
        put("SendAudMsgToGrp", SendAudMsgToGrpKBP.class);
        put("SetDeviceWifiConfirm", SetDeviceWifiConfirmKBP.class);
        put("mqtt_MqState", MqStateKBP.class);
        put("DeactivateAlert", ClientDeactivateAlertDataKBP.class);
        put("CheckVersion", CheckVersionKBP.class);
        put("AddDeviceAccessory", AddDeviceAccessoryKBP.class);
        put("DelDeviceAccessory", DeleteDeviceAccessoryKBP.class);
        // Both 'MODDEVICEACCESSORY' and 'ADDDEVICEACCESSORY' resolve to AddDeviceAccessoryKBP, so
        // modify and add messages are parsed by the same class.
        put("ModDeviceAccessory",AddDeviceAccessoryKBP.class);
        put("GetUserDeviceAccessory", GetUserDeviceAccessorysKBP.class);
        // Once this last put runs, the table holds one entry per distinct normalized name, and the
        // names repeated above count only once.
        put("NotifyDeviceTemperature", NotifyDeviceTemperatureKBP.class);
    }

    /**
     * Normalizes the name before storing it, so the stored keys do not depend on spacing or case
     * in the literals above; for example, ' Login ' and 'Login' both become 'LOGIN'. The bounded
     * parameter type makes the compiler reject any class that does not extend SuperKBP, even
     * though the map itself stores raw Class values. A null method throws NullPointerException at
     * trim.
     */
    private static void put(String method, Class<? extends SuperKBP> Clazz) {
        // toUpperCase() without arguments uses the default locale, so a caller preparing a name
        // for lookup must uppercase it the same way for the keys to match.
        methodClassMaps.put(method.trim().toUpperCase(), Clazz);
    }

    /**
     * Private so that the class serves only as a static holder and is never instantiated.
     */
    private PushMessage() {
    }

    /**
     * Returns the registered class for an already normalized name, or null when there is no entry.
     * The argument is not trimmed or uppercased here, so getMethodClass("Login") returns null
     * while getMethodClass("LOGIN") returns LoginKBP.class. A null argument also yields null,
     * since no null key is ever stored, so callers must check the result before using it.
     */
    public static Class getMethodClass(String method) {
        // Reads need no locking: the map is fully built during class initialization, which the JVM
        // completes before any thread can call this method, and nothing writes to it afterwards.
        if (methodClassMaps.containsKey(method)) {
            return methodClassMaps.get(method);
        }
        return null;
    }
}
