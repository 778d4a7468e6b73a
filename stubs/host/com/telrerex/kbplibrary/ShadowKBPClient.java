package com.telrerex.kbplibrary;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the native libraries behind KBPClient (libqueue, libKBPLibrary), for the care-hub
 * cloud server they talk to, and for the care hubs that server commands. Neither can be had here.
 * It skips System.loadLibrary and answers each native call the app makes as the library would:
 * one reply per request through the real CallBackMessage(method, json), named as PushMessage maps
 * it, with "myResCode" and "head.resultCode" 0 on success or a code Constant.getError knows;
 * pushes and media (OnRecvMediaFreamV/A) likewise, all from a thread of its own.
 * <p>
 * The server keeps, for the process (a new Application starts it afresh): accounts and their
 * profiles, check codes, group-notification settings, offline voice messages and undelivered
 * alarms; care hubs with their family group (group id = the hub's user name, first member =
 * admin), profile, device parameters, accessories, Wi-Fi networks, SD card and recorded clips;
 * the latest release of the app it publishes.
 * Uploaded files are kept in a folder of this machine and handed out as file:// URLs.
 * <p>
 * A care hub is a plain device: the one plugged in next to the phone (plugIn, in setup mode) joins
 * the account whose pairing it hears (what the app writes to an AudioTrack, decoded with the
 * voice stand-in's tone scheme: 50 ms
 * windows after a start tone, the strongest of 19 frequencies per window), streams a changing
 * RGB565 picture and 16 kHz PCM sound when invited, answers talk requests, records clips, reports
 * temperature, SD card and Wi-Fi from values it keeps, and raises alarms when a test or the start
 * asks it to (the public static methods).
 */
@Implements(KBPClient.class)
public class ShadowKBPClient {

    /** Result codes: 1 the hub is offline or not the account's, 2 the request can't be done. */
    private static final int OK = 0, OFFLINE = 1, FAILED = 2, REGISTERED = 11001, WRONG_ACCOUNT = 11002,
            NOT_READY = 14012;
    private static final String[] PROFILE = {"userName", "nickName", "sex", "birthday", "email", "height",
            "blood", "address", "phone", "userImage", "signature"};
    /** The pairing tones: hex digits 0-15, 17 starts a block, 18 ends it (as AddCarehubActivity sets them). */
    private static final int BASE_FREQ = 3000, FREQ_STEP = 200, START = 17, END = 18;
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener EAR = ShadowKBPClient::heard;

    private static KBPClient client;
    private static Object app;
    private static ScheduledExecutorService line;
    private static File store;
    private static final String[] config = new String[11];
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Hub> hubs = new LinkedHashMap<>();
    private static final Map<AudioTrack, Ear> ears = new WeakHashMap<>();
    private static Account session;
    /** The latest release published for the app: {version, "1" if it must be installed, package URL}. */
    private static volatile String[] release;
    /** The hub in setup mode next to the phone: it hears the pairing sound. */
    private static Hub nearby;
    private static volatile Hub streaming;
    private static volatile boolean talking;
    private static int serial, frames;

    @RealObject
    private KBPClient real;

    private static final class Account {
        final String name;
        final String userId;
        String password, checkCode, doNotDisturb = "";
        final Map<String, String> profile = new LinkedHashMap<>();
        final Map<String, String> groupNotifications = new HashMap<>();
        final List<Map<String, Object>> offline = new ArrayList<>();
        final List<Map<String, Object>> alarms = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
            userId = String.valueOf(10001 + accounts.size());
            for (String key : PROFILE) {
                profile.put(key, "");
            }
            profile.put("userName", name);
            profile.put("email", name);
        }
    }

    private static final class Hub {
        final String id;
        String name, image = "", ssid = "";
        Account admin;
        final List<Account> members = new ArrayList<>();
        final Map<String, String> profile = new LinkedHashMap<>();
        /** paramName -> {state, paramters} */
        final Map<String, String[]> params = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> accessories = new LinkedHashMap<>();
        /** ssid -> password of the networks it sees */
        final Map<String, String> wifis = new LinkedHashMap<>();
        final List<Map<String, Object>> clips = new ArrayList<>();
        /** the alarms (msgType) going on until the app turns them off */
        final Set<String> sounding = new LinkedHashSet<>();
        /** The voice messages left in its family group. */
        final List<Map<String, Object>> messages = new ArrayList<>();
        /** Bytes of the phone's voice it has played while talking. */
        volatile long played;
        int temperature = 22;
        long sdUsed, sdTotal = 32L << 30, recording;
        boolean online = true, hd;
        /** It calls its family (an SOS, alarm 1103) until a member answers or refuses. */
        volatile boolean ringing;

        Hub(String name) {
            id = "CH" + (100001 + hubs.size());
            this.name = name != null ? name : "Care Hub " + (hubs.size() + 1);
            for (String key : PROFILE) {
                profile.put(key, "");
            }
            profile.put("userName", id);
            profile.put("nickName", this.name);
            params.put("nightLight", new String[]{"0", ""});
            params.put("chime", new String[]{"1", ""});
            params.put("autoAnswer", new String[]{"0", ""});
            params.put("motion", new String[]{"1", "[]"});
            params.put("none-motion", new String[]{"1", "[]"});
            params.put("temperature", new String[]{"1", "{\"high_temperature\":\"30\",\"low_temperature\":\"10\"}"});
            params.put("reminders", new String[]{"1", "[]"});
            params.put("emergencyContacts", new String[]{"1", "[]"});
            hubs.put(id, this);
        }
    }

    /** A request that fails with a result code. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("result code " + code, null, false, false);
            this.code = code;
        }
    }

    private interface Work {
        void run() throws Exception;
    }

    // ---------------------------------------------------------------- the library's plumbing

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void initAll() {
        client = real;
        process();
    }

    /** Each slot holds its last non-empty value: helpers pass "" for the slots they don't set. */
    @Implementation
    protected void SetKBPConfig(String srvDomainName, String userName, String password, String hwVerson,
                                String hwInfo, String swVersion, String soverDimension, String baiduToken,
                                String sreserver64, String reserver128, String reserver129) {
        process();
        String[] values = {srvDomainName, userName, password, hwVerson, hwInfo, swVersion, soverDimension,
                baiduToken, sreserver64, reserver128, reserver129};
        synchronized (config) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && !values[i].isEmpty()) {
                    config[i] = values[i];
                }
            }
        }
    }

    /** Opens the push channel; pushes go to the signed-in account anyway, so nothing to do here. */
    @Implementation
    protected void ClientCreateConnection(String host, String port) {
        process();
    }

    /** Closes the push channel: the session ends. */
    @Implementation
    protected void ClientMqttLogout() {
        serve(null, () -> {
            session = null;
            streaming = null;
        });
    }

    // ---------------------------------------------------------------- accounts

    @Implementation
    protected void ClientReg(String kind) {
        String user = config(1), password = config(2);
        serve("Reg", () -> {
            if (accounts.containsKey(user)) {
                throw new Fail(REGISTERED);
            }
            if (user.isEmpty() || password.isEmpty()) {
                throw new Fail(WRONG_ACCOUNT);
            }
            accounts.put(user, new Account(user, password));
            reply("Reg", OK);
        });
    }

    /** Login kind "20001" is Facebook: the user is the Facebook id, the password its token. */
    @Implementation
    protected void ClientLogin() {
        String user = config(1), password = config(2);
        boolean facebook = "20001".equals(config(9));
        serve("Login", () -> {
            Account account = accounts.get(user);
            if (account == null && facebook && !user.isEmpty()) {
                account = new Account(user, password);
                accounts.put(user, account);
            }
            if (account == null || !facebook && !account.password.equals(password)) {
                throw new Fail(WRONG_ACCOUNT);
            }
            session = account;
            reply("Login", OK, "userId", account.userId);
        }, "userId", "");
    }

    @Implementation
    protected void ClientLogout() {
        serve("Logout", () -> {
            me();
            session = null;
            streaming = null;
            reply("Logout", OK, "loginOutStatus", 0);
        });
    }

    @Implementation
    protected void ClientChangePassword(String oldPassword, String newPassword) {
        serve("ChangePassword", () -> {
            if (!me().password.equals(oldPassword) || newPassword == null || newPassword.isEmpty()) {
                throw new Fail(WRONG_ACCOUNT);
            }
            me().password = newPassword;
            reply("ChangePassword", OK);
        });
    }

    /** The code is mailed to the account, and returned to the app, which checks what is typed. */
    @Implementation
    protected void ClientGetCheckCode() {
        String user = config(1);
        serve("GetCheckCode", () -> {
            Account account = known(user);
            account.checkCode = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            reply("GetCheckCode", OK, "checkCode", account.checkCode);
        });
    }

    /** The app passes (check code, new password); the account is the configured user. */
    @Implementation
    protected void ClientResetPassword(String checkCode, String password) {
        String user = config(1);
        serve("ResetPassword", () -> {
            Account account = known(user);
            if (account.checkCode == null || !account.checkCode.equals(checkCode) || password == null
                    || password.isEmpty()) {
                throw new Fail(WRONG_ACCOUNT);
            }
            account.password = password;
            account.checkCode = null;
            reply("ResetPassword", OK);
        });
    }

    @Implementation
    protected void ClientGetUserProfile(String userName) {
        serve("GetUserProfile", () -> {
            Map<String, String> profile = hubs.containsKey(userName) ? hub(userName).profile : null;
            if (profile == null) {
                me();
                profile = known(userName).profile;
            }
            reply("GetUserProfile", OK, new LinkedHashMap<String, Object>(profile));
        });
    }

    /**
     * The app's order: target ("" = the signed-in account, else a hub), nickName, sex, birthday,
     * email, height, blood, address, phone, userImage, signature. A null keeps the stored value; a
     * local image file is uploaded.
     */
    @Implementation
    protected void ClientModUserProfile(String target, String a1, String a2, String a3, String a4, String a5,
                                        String a6, String a7, String a8, String a9, String a10) {
        String[] values = {a1, a2, a3, a4, a5, a6, a7, a8, a9, a10};
        serve("ModUserProfile", () -> {
            Map<String, String> profile = target == null || target.isEmpty() ? me().profile : hub(target).profile;
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    profile.put(PROFILE[i + 1], i == 8 ? stored(values[i]) : values[i]);
                }
            }
            reply("ModUserProfile", OK);
        });
    }

    @Implementation
    protected void ClientModUserDonNotDisturb(String doNotDisturb) {
        serve("ModUserDonNotDisturb", () -> {
            me().doNotDisturb = doNotDisturb;
            reply("ModUserDonNotDisturb", OK);
        });
    }

    @Implementation
    protected void ClientGetUserDonNotDisturb() {
        serve("GetUserDonNotDisturb", () -> reply("GetUserDonNotDisturb", OK, "donotDisturb", me().doNotDisturb));
    }

    /** Addresses of this machine's services; the app connects its push channel to "mqtt". */
    @Implementation
    protected void ClientGetServiceAddr() {
        serve("GetSrvAddr", () -> reply("GetSrvAddr", OK, "addressList", Arrays.asList(
                body("serviceCode", "mqtt", "serviceAddr", "127.0.0.1", "port", 1883, "note", "push"),
                body("serviceCode", "sip", "serviceAddr", "127.0.0.1", "port", 5060, "note", "media"),
                body("serviceCode", "sip1", "serviceAddr", "127.0.0.1", "port", 143, "note", "media"))));
    }

    /**
     * Compares the app's version (config slot swVersion) with the release published here
     * (publish): needUpdate 0 when none is newer, 1 when a newer one may be had, 2 when it must.
     */
    @Implementation
    protected void ClientCheckVersion() {
        String version = config(5);
        serve("CheckVersion", () -> {
            String[] r = release;
            if (r == null || compareVersions(r[0], version) <= 0) {
                reply("CheckVersion", OK, "needUpdate", 0, "lastedVersion", version, "updatepackage", "");
            } else {
                reply("CheckVersion", OK, "needUpdate", "1".equals(r[1]) ? 2 : 1, "lastedVersion", r[0],
                        "updatepackage", r[2]);
            }
        });
    }

    /** Dotted version numbers compared part by part ("1.10" after "1.9"); a missing part counts 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Implementation
    protected void ClientGetH5Url(String serverType, String id, String userName) {
        serve("getH5Url", () -> {
            throw new Fail(FAILED); // this server has no web pages
        }, "serviceType", serverType);
    }

    // ---------------------------------------------------------------- groups (a hub's family)

    @Implementation
    protected void ClientGetGroupList() {
        serve("GetGrpList", () -> {
            Account me = me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Hub h : hubs.values()) {
                if (h.members.contains(me)) {
                    list.add(body("groupId", h.id, "deviceUserName", h.id, "groupName", h.name, "groupImage", h.image,
                            "groupMemberCounter", h.members.size(), "isMineGroup", h.admin == me ? 1 : 0,
                            "isGuest", false, "grpWeather", String.valueOf(h.temperature), "userName", me.name));
                }
            }
            reply("GetGrpList", OK, "groupList", list);
        });
    }

    @Implementation
    protected void ClientGetGroupDetail(String groupId) {
        serve("GetGrpDetail", () -> {
            Hub h = hub(groupId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account a : h.members) {
                list.add(body("userName", a.name, "nickName", a.profile.get("nickName"),
                        "userImage", a.profile.get("userImage"), "isAdmin", h.admin == a ? 1 : 0));
            }
            reply("GetGrpDetail", OK, "groupId", groupId, "groupMemberList", list);
        }, "groupId", groupId);
    }

    /** The app passes (group id, invitee's account, text); the invitee joins at once. */
    @Implementation
    protected void ClientAddGroupMember(String groupId, String userName, String textMsg) {
        serve("AddGrpMember", () -> {
            Hub h = hub(groupId);
            Account a = known(userName);
            join(h, a);
            reply("AddGrpMember", OK);
            push(h, "mqtt_ModGroupMemberConfirm", "groupId", h.id, "userName", a.name);
        });
    }

    /** {"groupId":..,"groupUsers":[{"userFriendName":..}]}, or a bare group id: the user leaves. */
    @Implementation
    protected void ClientDelGroupMember(String request) {
        serve("DelGrpMember", () -> {
            String groupId = request;
            List<String> users = new ArrayList<>();
            if (request.trim().startsWith("{")) {
                JsonObject o = JsonParser.parseString(request).getAsJsonObject();
                groupId = text(o, "groupId");
                for (JsonElement e : o.getAsJsonArray("groupUsers")) {
                    users.add(text(e.getAsJsonObject(), "userFriendName"));
                }
            } else {
                users.add(me().name);
            }
            Hub h = hub(groupId);
            for (String user : users) {
                if (!user.equals(me().name) && h.admin != me()) {
                    throw new Fail(FAILED); // only the admin removes others
                }
                leave(h, accounts.get(user));
            }
            reply("DelGrpMember", OK, "groupId", groupId);
            push(h, "mqtt_ModGroupMemberConfirm", "groupId", h.id);
        });
    }

    /** {"friends":[{"friendUserName":hub}]}: the admin unbinds the hub, anyone else leaves it. */
    @Implementation
    protected void ClientDelFriend(String request) {
        serve("DelFriend", () -> {
            for (JsonElement e : JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("friends")) {
                Hub h = hub(text(e.getAsJsonObject(), "friendUserName"));
                for (Account a : h.admin == me() ? new ArrayList<>(h.members) : Collections.singletonList(me())) {
                    leave(h, a);
                }
            }
            reply("DelFriend", OK);
        });
    }

    @Implementation
    protected void ClientModUserGroupProfile(String groupId, String groupName, String groupImage) {
        serve("ModUserGroupProfile", () -> {
            Hub h = hub(groupId);
            if (groupName != null && !groupName.isEmpty()) {
                h.name = groupName;
            }
            if (groupImage != null) {
                h.image = stored(groupImage);
            }
            reply("ModUserGroupProfile", OK);
            push(h, "mqtt_ModUserGroupConfirm", "groupId", h.id, "userName", me().name);
        });
    }

    @Implementation
    protected void ClientModUserGroupAdmin(String groupId, String userName) {
        serve("ModUserGroupAdmin", () -> {
            Hub h = hub(groupId);
            Account a = accounts.get(userName);
            if (h.admin != me() || !h.members.contains(a)) {
                throw new Fail(FAILED);
            }
            h.admin = a;
            reply("ModUserGroupAdmin", OK);
            push(h, "mqtt_ModGroupMemberConfirm", "groupId", h.id, "userName", a.name);
        });
    }

    @Implementation
    protected void ClientGetGroupMsgNotificationsState(String groupId) {
        serve("GetGroupMsgNotificationsState", () -> {
            hub(groupId);
            reply("GetGroupMsgNotificationsState", OK, "groupId", groupId,
                    "notificationsState", me().groupNotifications.getOrDefault(groupId, "1"));
        }, "groupId", groupId);
    }

    @Implementation
    protected void ClientModGroupMsgNotificationsState(String groupId, String enable) {
        serve("ModGroupMsgNotificationsState", () -> {
            hub(groupId);
            me().groupNotifications.put(groupId, enable);
            reply("ModGroupMsgNotificationsState", OK);
        });
    }

    // ---------------------------------------------------------------- messages and files

    /**
     * The app passes (group id, type, local voice file, duration in seconds, "0"): the file is
     * uploaded and the message goes to the other members (offline ones get it at GetOfflineMsg).
     */
    @Implementation
    protected void ClientSendMsgToGrp(String groupId, String msgType, String file, String duration, String mode) {
        serve("SendAudMsgToGrp", () -> {
            Hub h = hub(groupId);
            Map<String, Object> msg = send(me(), h, file, msgType, duration);
            reply("SendAudMsgToGrp", OK, "msgTxtOrFile", file, "msgContent", msg.get("msgContent"),
                    "fileName", msg.get("fileName"), "fileType", msgType, "msgType", msgType, "duration", duration,
                    "toUserName", groupId);
        }, "msgTxtOrFile", file, "toUserName", groupId);
    }

    @Implementation
    protected void ClientGetOfflineMsg() {
        serve("GetOfflineMsg", () -> {
            List<Map<String, Object>> list = new ArrayList<>(me().offline);
            me().offline.clear();
            reply("GetOfflineMsg", OK, "messages", list);
        });
    }

    @Implementation
    protected void ClientUpFile(String file, String fileType) {
        serve("UpFile", () -> {
            me();
            if (!new File(file).isFile()) {
                throw new Fail(FAILED);
            }
            String url = stored(file);
            reply("UpFile", OK, "fileName", url.substring(url.lastIndexOf('/') + 1), "url", url);
        });
    }

    /** (local picture): uploaded as the signed-in account's head picture; the answer gives its URL. */
    @Implementation
    protected void ClientUploadHeadPic(String file) {
        serve("UploadHeadPic", () -> {
            Account me = me();
            if (!new File(file).isFile()) {
                throw new Fail(FAILED);
            }
            String url = stored(file);
            me.profile.put("userImage", url);
            reply("UploadHeadPic", OK, "url", url);
        });
    }

    /** (URL, local path): only this machine's file:// URLs are served. */
    @Implementation
    protected void ClientDownLoad(String url, String path) {
        serve("Download", () -> {
            if (url == null || !url.startsWith("file://") || !new File(url.substring(7)).isFile()) {
                throw new Fail(FAILED);
            }
            File to = new File(path);
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(Paths.get(url.substring(7)), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            reply("Download", OK, "httpUrl", url, "filePathName", path);
        }, "httpUrl", url, "filePathName", path);
    }

    /**
     * The voice file codec (G.722.1 at 24 kbit/s in the library; the app counts 3000 bytes a
     * second): each 16 samples of 16 kHz PCM become the mu-law bytes of their three averages.
     * Appends to the file; returns the bytes written.
     */
    @Implementation
    protected int Pcm2G7221File(String filePath, byte[] pcm, int length) {
        int groups = Math.min(length, pcm.length) / 32;
        byte[] out = new byte[groups * 3];
        for (int g = 0; g < groups; g++) {
            for (int k = 0; k < 3; k++) {
                int from = k * 16 / 3, to = (k + 1) * 16 / 3;
                long sum = 0;
                for (int i = from; i < to; i++) {
                    sum += sample(pcm, g * 16 + i);
                }
                out[g * 3 + k] = ulaw((int) (sum / (to - from)));
            }
        }
        try (OutputStream o = new FileOutputStream(filePath, true)) {
            o.write(out);
            return out.length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Decodes a whole voice file into the buffer (as much as fits); returns the PCM bytes, -1 if unreadable. */
    @Implementation
    protected int G7221File2Pcm(String filePath, byte[] pcm, int length) {
        byte[] in;
        try {
            in = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        int samples = Math.min(in.length / 3 * 16, Math.min(length, pcm.length) / 2);
        for (int i = 0; i < samples; i++) {
            double x = Math.max(0, i * 3 / 16.0 - 0.5);
            int j = (int) x;
            int a = unulaw(in[j]), b = unulaw(in[Math.min(j + 1, in.length - 1)]);
            int v = (int) (a + (b - a) * (x - j));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return samples * 2;
    }

    // ---------------------------------------------------------------- alarms

    @Implementation
    protected void ClientGetAlarmNotifications() {
        serve("GetAlarmNotifications", () -> {
            List<Map<String, Object>> list = new ArrayList<>(me().alarms);
            me().alarms.clear();
            reply("GetAlarmNotifications", OK, "alarmNotifications", list);
        });
    }

    @Implementation
    protected void ClientDeactivateAlert(String deviceId, String msgType, String enable, String time) {
        serve("DeactivateAlert", () -> {
            Hub h = hub(deviceId);
            if ("1".equals(enable)) {
                h.sounding.remove(msgType);
            }
            reply("DeactivateAlert", OK);
        });
    }

    // ---------------------------------------------------------------- the hub's settings

    @Implementation
    protected void ClientGetDeviceParams(String deviceId, String paramName) {
        serve("GetDeviceParams", () -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String[]> e : hub(deviceId).params.entrySet()) {
                if (paramName == null || paramName.isEmpty() || paramName.equals(e.getKey())) {
                    list.add(body("paramName", e.getKey(), "state", e.getValue()[0], "paramters", e.getValue()[1]));
                }
            }
            reply("GetDeviceParams", OK, "params", list);
        });
    }

    /** {"deviceUserName":..,"params":[{"paramName","state","paramters"}]}; a missing value is kept. */
    @Implementation
    protected void ClientModDeviceParams(String request) {
        serve("ModDeviceParams", () -> {
            JsonObject o = JsonParser.parseString(request).getAsJsonObject();
            Hub h = hub(text(o, "deviceUserName"));
            for (JsonElement e : o.getAsJsonArray("params")) {
                JsonObject p = e.getAsJsonObject();
                String[] value = h.params.computeIfAbsent(text(p, "paramName"), k -> new String[]{"1", ""});
                value[0] = text(p, "state") != null ? text(p, "state") : value[0];
                value[1] = text(p, "paramters") != null ? text(p, "paramters") : value[1];
            }
            reply("ModDeviceParams", OK);
        });
    }

    /** Switches a parameter's alarms on ("1") or off; the parameter is named exactly as sent. */
    @Implementation
    protected void ClientModDeviceNotificationState(String deviceId, String paramName, String state) {
        serve("ModDeviceNotificationState", () -> {
            hub(deviceId).params.computeIfAbsent(paramName, k -> new String[]{"1", ""})[0] = state;
            reply("ModDeviceNotificationState", OK);
        });
    }

    /** The app passes (hub, accessory's user name, its nick name, emergency contacts JSON). */
    @Implementation
    protected void ClientAddDeviceAccessory(String deviceId, String accessory, String nickName, String contacts) {
        accessory("AddDeviceAccessory", deviceId, accessory, nickName, contacts);
    }

    @Implementation
    protected void ClientModDeviceAccessory(String deviceId, String accessory, String nickName, String contacts) {
        accessory("ModDeviceAccessory", deviceId, accessory, nickName, contacts);
    }

    private static void accessory(String method, String deviceId, String accessory, String nickName, String contacts) {
        serve(method, () -> {
            Hub h = hub(deviceId);
            if (method.startsWith("Mod") && !h.accessories.containsKey(accessory)) {
                throw new Fail(FAILED);
            }
            Map<String, Object> a = body("deviceUserName", h.id, "accessoryUserName", accessory,
                    "accessoryNickName", nickName, "emergencyContacts", contacts);
            h.accessories.put(accessory, a);
            reply(method, OK, a);
        });
    }

    @Implementation
    protected void ClientDelDeviceAccessory(String deviceId, String accessory) {
        serve("DelDeviceAccessory", () -> {
            if (hub(deviceId).accessories.remove(accessory) == null) {
                throw new Fail(FAILED);
            }
            reply("DelDeviceAccessory", OK, "deviceUserName", deviceId, "accessoryUserName", accessory);
        });
    }

    @Implementation
    protected void ClientGetUserDeviceAccessorys(String deviceId) {
        serve("GetUserDeviceAccessory", () -> reply("GetUserDeviceAccessory", OK,
                "deviceAccessorys", new ArrayList<>(hub(deviceId).accessories.values())));
    }

    @Implementation
    protected void ClientGetDeviceTemperature(String request) {
        serve("GetDeviceTemperature", () -> {
            Account me = me();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("devices")) {
                Hub h = hubs.get(text(e.getAsJsonObject(), "deviceUserName"));
                if (h != null && h.members.contains(me)) {
                    list.add(body("deviceUserName", h.id, "temperature", String.valueOf(h.temperature)));
                }
            }
            reply("GetDeviceTemperature", OK, "devices", list);
        });
    }

    @Implementation
    protected void ClientGetDeviceLocalWeather(String deviceId) {
        serve("GetDeviceLocalWeather", () -> reply("GetDeviceLocalWeather", OK, "deviceUserName", deviceId,
                "temperature", String.valueOf(hub(deviceId).temperature)));
    }

    @Implementation
    protected void ClientGetDevSDSize(String deviceId) {
        serve("NotifyDevSDCard", () -> {
            Hub h = online(deviceId);
            reply("NotifyDevSDCard", OK, "usedSize", size(h.sdUsed), "totalSize", size(h.sdTotal));
        });
    }

    @Implementation
    protected void ClientFormatDeviceSD(String deviceId) {
        serve("FormatDeviceSD", () -> {
            Hub h = online(deviceId);
            for (Map<String, Object> clip : h.clips) {
                new File(((String) clip.get("videoUrl")).substring(7)).delete();
            }
            h.clips.clear();
            h.sdUsed = 0;
            reply("FormatDeviceSD", OK);
        });
    }

    @Implementation
    protected void ClientGetDevWifiList(String deviceId) {
        serve("NotifyDevWifi", () -> {
            Hub h = online(deviceId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String ssid : h.wifis.keySet()) {
                list.add(body("ssid", ssid, "type", ssid.equals(h.ssid) ? "0" : "3"));
            }
            reply("NotifyDevWifi", OK, "wifis", list);
        });
    }

    /** (hub, security type, ssid, password): the hub joins a network it sees, with its password. */
    @Implementation
    protected void ClientSetDevWifi(String deviceId, String type, String ssid, String password) {
        serve("SetDeviceWifiConfirm", () -> {
            Hub h = online(deviceId);
            if (!h.wifis.containsKey(ssid) || !h.wifis.get(ssid).equals(password)) {
                throw new Fail(FAILED);
            }
            h.ssid = ssid;
            reply("SetDeviceWifiConfirm", OK, "ssid", ssid, "userName", h.id, "resultCode", "0");
        }, "ssid", ssid, "userName", deviceId, "resultCode", "1");
    }

    // ---------------------------------------------------------------- live stream, talk, recordings

    @Implementation
    protected void ClientInviteStream(String deviceId, String extParams, String ext, String videoHD) {
        serve("inviteStream", () -> {
            Hub h = online(deviceId);
            h.hd = "1".equals(videoHD);
            talking = false;
            streaming = h;
            reply("inviteStream", OK, "toUserName", h.id, "videoHD", h.hd ? "1" : "0", "audioCodeC", "PCM",
                    "vedioCodeC", "RGB565");
            reply("InviteStreamStatus", OK, "userName", h.id, "resultCode", "0");
        }, "toUserName", deviceId, "videoHD", videoHD);
    }

    @Implementation
    protected void ClientCloseStream(String deviceId, String ext, String sessionId) {
        serve(null, () -> {
            if (streaming != null && streaming.id.equals(deviceId)) {
                streaming = null;
                talking = false;
            }
        });
    }

    @Implementation
    protected void ClientStreamHDActive(String deviceId, String sessionId) {
        serve("StreamHDActive", () -> reply("StreamHDActive", OK, "active", hub(deviceId).hd ? "1" : "0"));
    }

    /** "1" asks to talk (needs the hub's live stream; the hub answers), "0" ends the talk. */
    @Implementation
    protected int ClientStreamSpeakerActive(String deviceId, String active, String forward) {
        serve("streamSpeakerActive", () -> {
            Hub h = hub(deviceId);
            h.ringing = false; // answered ("1") or refused ("0")
            if ("1".equals(active) && streaming != h) {
                throw new Fail(NOT_READY);
            }
            talking = "1".equals(active);
            reply("streamSpeakerActive", OK, "toUserName", h.id, "active", active);
            if (talking) {
                reply("mqtt_streamSpeakerActive", OK, "userName", h.id, "active", "1",
                        "autoAnswer", h.params.get("autoAnswer")[0]);
            }
        });
        return 0;
    }

    /** The phone's voice while talking; the hub plays it. */
    @Implementation
    protected int SendMediaFrameA(byte[] frame, int length) {
        Hub h = streaming;
        if (!talking || h == null) {
            return -1;
        }
        h.played += length;
        return 0;
    }

    /** (hub, "1" start / "0" stop, seconds): the clip goes to the hub's SD card and the album. */
    @Implementation
    protected void ClientManualRecording(String deviceId, String active, String length) {
        serve("ManualRecording", () -> {
            Hub h = online(deviceId);
            if ("1".equals(active)) {
                long start = h.recording = System.currentTimeMillis();
                line.schedule(() -> work(() -> {
                    if (h.recording == start) {
                        record(h);
                    }
                }), Integer.parseInt(length.trim()), TimeUnit.SECONDS);
            } else if (h.recording != 0) {
                record(h);
            }
            reply("ManualRecording", OK, "active", active, "length", length);
        });
    }

    /** ("" = every hub of the account, or one hub; page from "1"), newest first, ten a page. */
    @Implementation
    protected void ClientGetVideoSource(String deviceId, String page) {
        serve("GetVideoSource", () -> {
            Account me = me();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Hub h : hubs.values()) {
                if (h.members.contains(me) && (deviceId == null || deviceId.isEmpty() || h.id.equals(deviceId))) {
                    all.addAll(h.clips);
                }
            }
            all.sort((a, b) -> Integer.parseInt((String) b.get("videoId")) - Integer.parseInt((String) a.get("videoId")));
            int from = Math.min(all.size(), (Math.max(1, Integer.parseInt(page.trim())) - 1) * 10);
            reply("GetVideoSource", OK, "videoSources", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10))));
        });
    }

    @Implementation
    protected void ClientDeleteVideoSource(String videoId) {
        serve("DeleteVideoSource", () -> {
            for (Hub h : hubs.values()) {
                if (h.members.contains(me())) {
                    for (Iterator<Map<String, Object>> it = h.clips.iterator(); it.hasNext(); ) {
                        File file = new File(((String) it.next().get("videoUrl")).substring(7));
                        if (file.getName().equals("clip-" + videoId + ".zip")) {
                            it.remove();
                            h.sdUsed = Math.max(0, h.sdUsed - file.length());
                            file.delete();
                            reply("DeleteVideoSource", OK);
                            return;
                        }
                    }
                }
            }
            throw new Fail(FAILED);
        });
    }

    // ---------------------------------------------------------------- for tests and the start

    /** Starts the server afresh (done by itself when a new Application appears). */
    public static synchronized void reset() {
        if (line != null) {
            line.shutdownNow();
            try {
                line.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        line = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "KBPLibrary");
            t.setDaemon(true);
            return t;
        });
        line.scheduleAtFixedRate(ShadowKBPClient::media, 100, 100, TimeUnit.MILLISECONDS);
        Arrays.fill(config, null);
        accounts.clear();
        hubs.clear();
        synchronized (ears) {
            ears.clear();
        }
        session = null;
        release = null;
        nearby = null;
        streaming = null;
        talking = false;
        serial = 0;
        store = new File(System.getProperty("java.io.tmpdir"), "kbp-server-" + ProcessHandle.current().pid());
        File[] old = store.listFiles();
        for (File f : old != null ? old : new File[0]) {
            f.delete();
        }
        store.mkdirs();
        ShadowAudioTrack.removeAudioDataListener(EAR);
        ShadowAudioTrack.addAudioDataListener(EAR);
    }

    /** Waits until everything asked of the library so far has been answered. */
    public static void idle() {
        call(() -> null);
    }

    /** The server publishes a release of the app; forced ones must be installed to go on. */
    public static void publish(String version, boolean forced, String packageUrl) {
        process();
        release = new String[]{version, forced ? "1" : "0", packageUrl};
    }

    /** Registers an account; returns its user id. */
    public static String addAccount(String name, String password) {
        return call(() -> {
            if (accounts.containsKey(name)) {
                throw new Fail(REGISTERED);
            }
            Account a = new Account(name, password);
            accounts.put(name, a);
            return a.userId;
        });
    }

    /** A new care hub joins the account as a pairing would; returns its user name (= group id). */
    public static String bindHub(String account, String hubName) {
        return call(() -> pair(known(account), new Hub(hubName)).id);
    }

    /**
     * A new care hub is plugged in next to the phone and waits in setup mode (its light blinks)
     * until it hears a pairing sound; returns its user name. With none plugged in, no hub answers.
     */
    public static String plugIn(String hubName) {
        return call(() -> (nearby = new Hub(hubName)).id);
    }

    /** Adds a registered account to the hub's family (a second family account, say). */
    public static void addMember(String hubId, String account) {
        call(() -> {
            Hub h = device(hubId);
            join(h, known(account));
            push(h, "mqtt_ModGroupMemberConfirm", "groupId", h.id, "userName", account);
            return null;
        });
    }

    /**
     * The hub raises an alarm of an AlertsType code ("1101" motion ... "1106" reminder, "1001");
     * returns its uniqueId, or null when the hub's setting for it is off.
     */
    public static String raiseAlarm(String hubId, String msgType) {
        return call(() -> alarm(device(hubId), msgType));
    }

    /** Whether the hub still calls its family (an SOS nobody has answered or refused yet). */
    public static boolean ringing(String hubId) {
        return call(() -> device(hubId).ringing);
    }

    /** The hub records a clip of that many seconds on its own (as on motion); returns its videoId. */
    public static String recordClip(String hubId, int seconds) {
        return call(() -> {
            Hub h = device(hubId);
            h.recording = System.currentTimeMillis() - seconds * 1000L;
            record(h);
            return (String) h.clips.get(h.clips.size() - 1).get("videoId");
        });
    }

    /** The alarms (msgType) the hub has going on: raised and not yet turned off by the app. */
    public static List<String> sounding(String hubId) {
        return call(() -> new ArrayList<>(device(hubId).sounding));
    }

    /** The hub's sensor reads a new temperature; beyond the set limits it raises an alarm. */
    public static void setTemperature(String hubId, int celsius) {
        call(() -> {
            Hub h = device(hubId);
            int before = h.temperature;
            h.temperature = celsius;
            push(h, "NotifyDeviceTemperature", "userName", h.id);
            String[] limits = h.params.get("temperature");
            JsonObject o = JsonParser.parseString(limits[1]).getAsJsonObject();
            int high = Integer.parseInt(text(o, "high_temperature")), low = Integer.parseInt(text(o, "low_temperature"));
            if (celsius > high && before <= high) {
                alarm(h, "1104");
            } else if (celsius < low && before >= low) {
                alarm(h, "1105");
            }
            return null;
        });
    }

    public static void setSdCard(String hubId, long usedMb, long totalMb) {
        call(() -> {
            Hub h = device(hubId);
            h.sdUsed = usedMb << 20;
            h.sdTotal = totalMb << 20;
            return null;
        });
    }

    /** A Wi-Fi network the hub sees. */
    public static void addWifi(String hubId, String ssid, String password) {
        call(() -> device(hubId).wifis.put(ssid, password));
    }

    /** The network is slow for a while: what the app asks meanwhile is answered after that time. */
    public static void stall(long millis) {
        process();
        line.execute(() -> work(() -> Thread.sleep(millis)));
    }

    /** The hub goes off line (its stream stops) or comes back. */
    public static void setOnline(String hubId, boolean online) {
        call(() -> {
            Hub h = device(hubId);
            h.online = online;
            if (!online && streaming == h) {
                streaming = null;
            }
            push(h, "mqtt_MqState", "userName", h.id, "resultCode", online ? "1" : "0");
            return null;
        });
    }

    /** Bytes of the phone's voice the hub has played while talking. */
    public static long talkPlayed(String hubId) {
        return call(() -> device(hubId).played);
    }

    /** The voice messages left in the hub's group, oldest first: the URL of each one's file. */
    public static List<String> voiceMessages(String hubId) {
        return call(() -> {
            List<String> urls = new ArrayList<>();
            for (Map<String, Object> m : device(hubId).messages) {
                urls.add((String) m.get("msgContent"));
            }
            return urls;
        });
    }

    /** Another member sends a voice file (as the app writes them) to the hub's group. */
    public static void sendVoice(String account, String hubId, String file, String seconds) {
        call(() -> {
            Hub h = device(hubId);
            Account a = known(account);
            if (!h.members.contains(a)) {
                throw new Fail(OFFLINE);
            }
            return send(a, h, file, "3", seconds);
        });
    }

    /** The hub's admin renames its group from another phone; the server tells the family's apps. */
    public static void renameHub(String hubId, String name) {
        call(() -> {
            Hub h = device(hubId);
            h.name = name;
            push(h, "mqtt_ModUserGroupConfirm", "groupId", h.id, "userName", h.admin.name);
            return null;
        });
    }

    /** The messages the server keeps for the account until its app fetches them (GetOfflineMsg). */
    public static List<Map<String, Object>> waiting(String account) {
        return call(() -> new ArrayList<>(known(account).offline));
    }

    /** The hub's family as the server keeps it, the admin first. */
    public static List<String> members(String hubId) {
        return call(() -> {
            Hub h = device(hubId);
            List<String> names = new ArrayList<>();
            for (Account a : h.members) {
                names.add(h.admin == a ? 0 : names.size(), a.name);
            }
            return names;
        });
    }

    /** What the server keeps of an account's profile (userName, nickName, sex, birthday, ...). */
    public static Map<String, String> profile(String account) {
        return call(() -> new LinkedHashMap<>(known(account).profile));
    }

    /** The check code last mailed to the account (what its owner reads in the mail), or null. */
    public static String mailedCheckCode(String account) {
        return call(() -> known(account).checkCode);
    }

    // ---------------------------------------------------------------- helpers

    /** A new Application is a new process: the server starts afresh. */
    private static void process() {
        Object now = RuntimeEnvironment.getApplication(); // outside the lock: Robolectric locks it while it makes a new one
        synchronized (ShadowKBPClient.class) {
            if (line == null || now != app) {
                reset();
                app = now;
            }
        }
    }

    private static String config(int slot) {
        process();
        synchronized (config) {
            return config[slot] != null ? config[slot] : "";
        }
    }

    /** Does the work on the library's thread; a request (method != null) gets a reply even if it fails. */
    private static void serve(String method, Work work, Object... echo) {
        process();
        line.execute(() -> {
            try {
                work.run();
            } catch (Fail f) {
                if (method != null) {
                    reply(method, f.code, echo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (method != null) {
                    reply(method, FAILED, echo);
                }
            }
        });
    }

    private static void work(Work work) {
        try {
            work.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static <T> T call(Callable<T> work) {
        process();
        try {
            return line.submit(work).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static void reply(String method, int code, Object... keysAndValues) {
        reply(method, code, body(keysAndValues));
    }

    private static void reply(String method, int code, Map<String, Object> fields) {
        if (client == null) {
            return; // no KBPClient yet: nobody to tell
        }
        Map<String, Object> m = body("myResCode", code, "head", body("resultCode", code));
        m.putAll(fields);
        ReflectionHelpers.callInstanceMethod(client, "CallBackMessage",
                ClassParameter.from(String.class, method), ClassParameter.from(String.class, GSON.toJson(m)));
    }

    /** A push reaches the app when its signed-in account is one of the hub's family. */
    private static void push(Hub h, String method, Object... keysAndValues) {
        if (session != null && h.members.contains(session)) {
            reply(method, OK, keysAndValues);
        }
    }

    private static Account me() {
        if (session == null) {
            throw new Fail(WRONG_ACCOUNT);
        }
        return session;
    }

    private static Account known(String name) {
        Account a = accounts.get(name);
        if (a == null) {
            throw new Fail(WRONG_ACCOUNT);
        }
        return a;
    }

    /** A hub of the signed-in account. */
    private static Hub hub(String id) {
        Hub h = hubs.get(id);
        if (h == null || !h.members.contains(me())) {
            throw new Fail(OFFLINE);
        }
        return h;
    }

    private static Hub online(String id) {
        Hub h = hub(id);
        if (!h.online) {
            throw new Fail(OFFLINE);
        }
        return h;
    }

    private static Hub device(String id) {
        Hub h = hubs.get(id);
        if (h == null) {
            throw new IllegalArgumentException("no care hub " + id);
        }
        return h;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static void join(Hub h, Account a) {
        if (!h.members.contains(a)) {
            h.members.add(a);
        }
        if (h.admin == null) {
            h.admin = a;
        }
    }

    private static void leave(Hub h, Account a) {
        h.members.remove(a);
        if (h.admin == a) {
            h.admin = h.members.isEmpty() ? null : h.members.get(0);
        }
        if (a == session && streaming == h) {
            streaming = null;
        }
    }

    /** The hub joins the account and tells the app that paired it. */
    private static Hub pair(Account a, Hub h) {
        join(h, a);
        if (a == session) {
            reply("AddFriendConfirm", OK, "userName", h.id);
        }
        return h;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String size(long bytes) {
        return bytes >= 1L << 30 ? String.format(Locale.US, "%.1fGB", bytes / (double) (1L << 30))
                : String.format(Locale.US, "%.1fMB", bytes / (double) (1L << 20));
    }

    /** A local file is uploaded to the store and named by its URL; anything else stays as it is. */
    private static String stored(String path) throws IOException {
        File from = new File(path);
        if (path.startsWith("file://") || !from.isFile()) {
            return path;
        }
        File to = new File(store, ++serial + "-" + from.getName());
        Files.copy(from.toPath(), to.toPath());
        return "file://" + to.getAbsolutePath();
    }

    /** A voice message from a member: uploaded, then delivered to the other members. */
    private static Map<String, Object> send(Account from, Hub h, String file, String msgType, String duration)
            throws IOException {
        if (file == null || !new File(file).isFile()) {
            throw new Fail(FAILED);
        }
        String url = stored(file);
        Map<String, Object> msg = body("groupId", h.id, "fromUserName", from.name,
                "fromNickName", from.profile.get("nickName"), "msgType", msgType, "msgContent", url,
                "fileName", url.substring(url.lastIndexOf('/') + 1), "duration", duration, "msgTime", now(),
                "msgId", String.valueOf(++serial));
        h.messages.add(msg);
        for (Account a : h.members) {
            if (a == session && a != from) {
                reply("RecvAudMsg", OK, msg);
            } else if (a != from) {
                a.offline.add(msg);
            }
        }
        return msg;
    }

    private static String alarm(Hub h, String msgType) throws IOException {
        String setting = msgType.equals("1101") ? "motion" : msgType.equals("1102") ? "none-motion"
                : msgType.equals("1104") || msgType.equals("1105") ? "temperature"
                : msgType.equals("1106") ? "reminders" : null;
        if (setting != null && "0".equals(h.params.get(setting)[0])) {
            return null;
        }
        String id = String.valueOf(++serial), when = now();
        h.sounding.add(msgType);
        String content = msgType.equals("1101") ? "Motion detected" : msgType.equals("1102") ? "No motion detected"
                : msgType.equals("1103") ? "Calling you" : msgType.equals("1104") ? "High temperature"
                : msgType.equals("1105") ? "Low temperature" : msgType.equals("1106") ? "Reminder" : "Notice";
        String image = "";
        if (msgType.equals("1101")) {
            File snap = new File(store, "snap-" + id + ".png");
            try (OutputStream o = new FileOutputStream(snap)) {
                ImageIO.write(picture(320, 180, frames), "png", o);
            }
            image = "file://" + snap.getAbsolutePath();
        }
        for (Account a : h.members) {
            a.alarms.add(body("userName", a.name, "msgType", msgType, "alarmId", id,
                    "temperature", "temperature".equals(setting) ? String.valueOf(h.temperature) : "", "createTime", when,
                    "msgContent", content, "deviceNickName", h.name, "normalImgUrl", image));
        }
        h.ringing |= msgType.equals("1103");
        push(h, "pushMsg", "msgTitle", h.name, "msgType", msgType, "msgContent", content, "userName", h.id,
                "msgCustomContent", GSON.toJson(body("msgType", msgType, "uniqueId", id)));
        return id;
    }

    /** The hub stores a clip: one PNG frame a second, zipped, with the first frame as its picture. */
    private static void record(Hub h) throws IOException {
        int seconds = (int) Math.max(1, (System.currentTimeMillis() - h.recording + 500) / 1000);
        h.recording = 0;
        String id = String.valueOf(++serial);
        File clip = new File(store, "clip-" + id + ".zip"), thumb = new File(store, "clip-" + id + ".png");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(clip));
             OutputStream o = new FileOutputStream(thumb)) {
            for (int s = 0; s < seconds; s++) {
                zip.putNextEntry(new ZipEntry(String.format(Locale.US, "frame-%03d.png", s)));
                ImageIO.write(picture(320, 180, frames + 5 * s), "png", zip);
                zip.closeEntry();
            }
            ImageIO.write(picture(320, 180, frames), "png", o);
        }
        h.sdUsed += clip.length();
        h.clips.add(body("videoId", id, "deviceUserName", h.id, "videoUrl", "file://" + clip.getAbsolutePath(),
                "imgUrl", "file://" + thumb.getAbsolutePath(), "dateStr", now(),
                "times", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
    }

    /** The hub's camera: a colour field with a bar sweeping across it. */
    private static int pixel(int x, int y, int w, int h, int t) {
        int bar = t * 16 % w;
        if (x >= bar && x < bar + w / 20) {
            return 0xFFFFFF;
        }
        return (255 * x / w) << 16 | (255 * y / h) << 8 | (t * 8 & 255);
    }

    private static BufferedImage picture(int w, int h, int t) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, pixel(x, y, w, h, t));
            }
        }
        return image;
    }

    /** Every 100 ms while a live stream is open: five 20 ms sound frames, and a video frame every other time. */
    private static void media() {
        Hub h = streaming;
        if (h == null || client == null) {
            return;
        }
        try {
            for (int f = 0; f < 5; f++) {
                byte[] pcm = new byte[640];
                for (int i = 0; i < 320; i++) {
                    int v = (int) (1200 * Math.sin(2 * Math.PI * 220 * (frames * 1600 + f * 320 + i) / 16000.0));
                    pcm[2 * i] = (byte) v;
                    pcm[2 * i + 1] = (byte) (v >> 8);
                }
                client.OnRecvMediaFreamA(h.id, pcm, frames * 5 + f);
            }
            if (frames++ % 2 == 0) {
                int w = h.hd ? 960 : 640, ht = h.hd ? 544 : 352;
                byte[] rgb565 = new byte[w * ht * 2];
                for (int y = 0, i = 0; y < ht; y++) {
                    for (int x = 0; x < w; x++, i += 2) {
                        int c = pixel(x, y, w, ht, frames);
                        int v = (c >> 19 & 31) << 11 | (c >> 10 & 63) << 5 | (c >> 3 & 31);
                        rgb565[i] = (byte) v;
                        rgb565[i + 1] = (byte) (v >> 8);
                    }
                }
                client.OnRecvMediaFreamV(h.id, rgb565, w, ht, 2);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- the hub's ear (pairing)

    /** What the app writes to an AudioTrack reaches the hub in the room. */
    private static void heard(AudioTrack track, byte[] bytes, AudioFormat format) {
        if (format.getEncoding() != AudioFormat.ENCODING_PCM_16BIT || format.getChannelCount() != 1) {
            return;
        }
        Ear ear;
        synchronized (ears) {
            ear = ears.computeIfAbsent(track, t -> new Ear());
        }
        try {
            ear.hear(bytes, format.getSampleRate());
        } catch (RuntimeException e) {
            e.printStackTrace(); // what the hub can't make out is noise to it
        }
    }

    /** The sound of one track, read in 50 ms windows after a start tone. */
    private static final class Ear {
        short[] pcm = new short[0];
        int length, pos, count;
        StringBuilder block;
        final Map<Integer, String> blocks = new TreeMap<>();

        void hear(byte[] bytes, int rate) {
            if (pcm.length < length + bytes.length / 2) {
                pcm = Arrays.copyOf(pcm, length + bytes.length / 2);
            }
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                pcm[length++] = (short) sample(bytes, i / 2);
            }
            int w = rate / 20;
            while (length - pos >= w) {
                if (block == null) {
                    // the start tone lasts two windows; find its onset to a tenth of a window
                    if (power(pos, w, BASE_FREQ + START * FREQ_STEP, rate) > 0.9) {
                        block = new StringBuilder();
                        pos += 2 * w;
                    } else {
                        pos += w / 16;
                    }
                    continue;
                }
                int best = -1;
                double most = 0.5;
                for (int d = 0; d <= END; d++) {
                    double p = power(pos, w, BASE_FREQ + d * FREQ_STEP, rate);
                    if (p > most) {
                        most = p;
                        best = d;
                    }
                }
                pos += w;
                if (best >= 0 && best < 16) {
                    block.append(Character.forDigit(best, 16));
                } else {
                    if (best == END) {
                        block(block.toString());
                        pos += w;
                    }
                    block = null;
                }
            }
            int done = Math.min(pos, length);
            System.arraycopy(pcm, done, pcm, 0, length - done);
            length -= done;
            pos -= done;
        }

        /** Goertzel: the share of the window's energy at freq (1 for a pure tone). */
        double power(int from, int w, int freq, int rate) {
            double c = 2 * Math.cos(2 * Math.PI * freq / rate), s1 = 0, s2 = 0, energy = 0;
            for (int i = from; i < from + w; i++) {
                double s = pcm[i] + c * s1 - s2;
                s2 = s1;
                s1 = s;
                energy += (double) pcm[i] * pcm[i];
            }
            return energy == 0 ? 0 : 2 * (s1 * s1 + s2 * s2 - c * s1 * s2) / (w * energy);
        }

        /** Block i of n: hex digit i, hex digit n, chunk; all n make userId \n ssid \n password in hex. */
        void block(String s) {
            if (s.length() < 3) {
                return;
            }
            int i = Character.digit(s.charAt(0), 16), n = Character.digit(s.charAt(1), 16);
            if (i >= n) {
                return;
            }
            if (n != count) {
                blocks.clear();
                count = n;
            }
            blocks.put(i, s.substring(2));
            if (blocks.size() < n) {
                return;
            }
            String hex = String.join("", blocks.values());
            blocks.clear();
            byte[] bytes = new byte[hex.length() / 2];
            for (int k = 0; k < bytes.length; k++) {
                bytes[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
            }
            String[] heard = new String(bytes, StandardCharsets.UTF_8).split("\n", 3);
            if (heard.length == 3) {
                line.execute(() -> work(() -> joinHeard(heard[0].trim(), heard[1], heard[2])));
            }
        }
    }

    /** The hub in setup mode next to the phone joins the account whose user id it heard, on the Wi-Fi it heard. */
    private static void joinHeard(String userId, String ssid, String password) {
        for (Account a : accounts.values()) {
            if (nearby != null && userId.matches("\\d+") && Long.parseLong(userId) == Long.parseLong(a.userId)) {
                nearby.wifis.put(ssid, password);
                nearby.ssid = ssid;
                pair(a, nearby);
                nearby = null; // paired: out of setup mode
            }
        }
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xFF) | pcm[2 * i + 1] << 8);
    }

    /** G.711 mu-law. */
    private static byte ulaw(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int s = Math.min(Math.abs(sample), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        return (byte) ~(sign | exponent << 4 | (s >> (exponent + 3) & 0x0F));
    }

    private static int unulaw(byte b) {
        int u = ~b & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
