/*
 * Application subclass that runs the app's startup steps and then serves as a static hub for the
 * rest of the app. At process start it installs the crash handler, opens the database, creates the
 * app's external-storage folders, configures the KBP client and the image loader, and sets the
 * default font. Other classes then read the global context, folder paths, image display options
 * and a shared thread pool from it. Login, language, unit and download settings are kept in the
 * private "efergy" SharedPreferences. Registered list adapters are redrawn when the language
 * changes.
 */
package com.rentara.ikcareapplication.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.rentara.ikcareapplication.util.ApplicationUtils;
import com.rentara.ikcareapplication.util.Loggers;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telrerex.kbplibrary.KBPClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import util.CrashHandler;
import util.KBPCallback;

public class CarehubApplication extends Application {
    /***
     * 实现异步加载图片的类
     */
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    /***
     * 通过SharedPreferences保存初始化参数
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * 当前系统版本
     */
    public static String VERSION_RELEASE = Build.VERSION.RELEASE;
    /**
     * 当前语言
     */
    public static String language = Locale.getDefault().getLanguage();
    /**
     * Cached by getAPPVERSION; empty means the version has not been looked up yet.
     */
    private static String APPVERSION = "";
    /**
     * Cached by getIMEI; empty or null means not yet read, so the lookup is retried on the next
     * call.
     */
    private static String IMEI = "";
    /**
     * 获取存储路径
     */
    public static String SDCARD = Environment.getExternalStorageDirectory().getPath();
    /***
     * 服务器信息在本地保存的目录
     */
    private static String serverCache = SDCARD.endsWith(File.separator) ? SDCARD + "efergy"
            + File.separator + ".server" : SDCARD + File.separator + "efergy" + File.separator + ".server";

    /**
     * The ternary only avoids a doubled separator. With SDCARD "/sdcard" this gives
     * "/sdcard/efergy/.voice", and "/sdcard/" gives the same result. downLoadImage, videoCache and
     * carehubApkCache below build their paths the same way under the efergy folder.
     */
    public static String voiceCache = SDCARD.endsWith(File.separator) ? SDCARD + "efergy"
            + File.separator + ".voice" : SDCARD + File.separator + "efergy" + File.separator + ".voice";

    /**
     * Unlike the others, this folder sits directly under SDCARD rather than under efergy. initKBP
     * creates it, and the image loader uses it as its disk cache.
     */
    public static String imageCache = SDCARD.endsWith(File.separator) ? SDCARD
            + "carehub_img" : SDCARD + File.separator + File.separator + "carehub_img";

    public static String downLoadImage = SDCARD.endsWith(File.separator) ? SDCARD + "efergy"
            + File.separator + "carehub_download_img" : SDCARD + File.separator + "efergy" + File.separator + "carehub_download_img";

    public static String videoCache = SDCARD.endsWith(File.separator) ? SDCARD + "efergy"
            + File.separator + "carehub_video" : SDCARD + File.separator + "efergy" + File.separator + "carehub_video";

    public static String carehubApkCache = SDCARD.endsWith(File.separator) ? SDCARD + "efergy"
            + File.separator + "carehub_apk" : SDCARD + File.separator + "efergy" + File.separator + "carehub_apk";
    public static final String DOWN_LOAD_APK_NAME = "carehub";

    /***
     * 当前文件目录
     */
    private File serverDir;
    /**
     * Set by initKBP and handed to the image loader's disk cache in initImageLoder, so initKBP
     * must run first.
     */
    private File imgDir;
    private static File voiceFile;
    private File downLoadDir;
    private File videoDir;
    private File apkDir;
    /**
     * Cleared in onCreate, so each process starts with an empty list.
     */
    public static List<String> listcity = new ArrayList<>();
    private static DisplayImageOptions userDisplayImageOptions;
    private static DisplayImageOptions deviceDisplayImageOptions;
    private static DisplayImageOptions alertsDisplayImageOptions;
    /**
     * Shared unbounded pool: threads are created on demand and idle ones are reused, so long tasks
     * do not queue behind each other.
     */
    public static ExecutorService mCachedService = Executors.newCachedThreadPool();
    /**
     * Set once by initDB; the null check there stops a later onCreate in the same process from
     * replacing it.
     */
    public static EferfyDataBase mDataBase;
    /***
     * 全局context
     */
    private static Context context;
    /***
     * 保存服务器列表的文件
     */
    private static File server_list;
    /**
     * Built when the class loads, so the photo file name is fixed once per process. Its folder is
     * imageCache, which is only created later in initKBP.
     */
    public static File cameraFile = new File(imageCache, ApplicationUtils
            .getPhotoFileName());
    private static String currentPage = "";
    /**
     * Kept apart from the "facebookLogin" preference; setIsFaceBookLogin writes only the
     * preference, not this field.
     */
    public static boolean isFaceBookLogin = false;

    /**
     * Order matters here. context must be set before initKBP, because its calls to getAPPVERSION
     * and getIMEI read it. initKBP must come before initImageLoder, because it sets imgDir for the
     * disk cache.
     */
    @Override
    public void onCreate() {
        // The crash handler is installed ahead of every other startup step.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        context = getApplicationContext();
        mSharedPreferences = getApplicationContext().getSharedPreferences(
                "efergy", MODE_PRIVATE);
        MediaSurfaceConfig.init(context);
        listcity.clear();
        initDB();
        initKBP();
        initImageLoder();
        // Default font for text inflated through Calligraphy; views that set the fontPath
        // attribute can override it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaNeueMed.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * 添加监听列表
     *
     * @param adapter
     */
    public static void addAdapter(RecyclerView.Adapter adapter) {
        // Adding the same adapter twice keeps one entry, and registering does not keep an adapter
        // alive.
        adapters.add(adapter);
    }

    /**
     * A set view of a WeakHashMap: an adapter drops out once nothing else references it. It is not
     * synchronized, so add and notify from one thread.
     */
    private static final Set<RecyclerView.Adapter> adapters = Collections.newSetFromMap(
            new WeakHashMap<RecyclerView.Adapter, Boolean>());

    /***
     * 通知列表改变语言
     */
    public static void notifyLaguageChange() {
        // Redraws every still-registered adapter so its rows rebind and pick up new text. It sets
        // no language itself.
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initDB() {
        if (mDataBase == null) {
            mDataBase = EferfyDataBase.getInstance(context);
        }

    }

    /***
     * 实现异步加载图片
     */
    private void initImageLoder() {
        // Up to 3 download threads run at priority 3 (NORM_PRIORITY 5 minus 2), with a 2 MiB
        // (2,097,152-byte) frequency-limited memory cache holding one copy per image rather than
        // one per size. Disk files go in imgDir under MD5 names, and tasks run first-in,
        // first-out. The connect timeout is 5,000 ms and the read timeout 30,000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(imgDir))
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout, readTimeout
                .build();
        // Must run before any image is displayed. The three option sets below differ only in the
        // placeholder drawable shown while loading, for an empty URI and on failure. RGB_565 uses
        // 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
        mImageLoader.init(config);
        userDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ch_chat_default_user)
                .showImageForEmptyUri(R.mipmap.ch_chat_default_user)
                .showImageOnFail(R.mipmap.ch_chat_default_user)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        deviceDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ch_default_device_image)
                .showImageForEmptyUri(R.mipmap.ch_default_device_image)
                .showImageOnFail(R.mipmap.ch_default_device_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        alertsDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ch_default_image)
                .showImageForEmptyUri(R.mipmap.ch_default_image)
                .showImageOnFail(R.mipmap.ch_default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Creates the cache folders before configuring the KBP client. Each folder is made only when
     * absent, and mkdirs also creates missing parents such as efergy.
     */
    private void initKBP() {
        serverDir = new File(serverCache);
        if (!serverDir.exists()) {
            serverDir.mkdirs();
        }
        imgDir = new File(imageCache);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        voiceFile = new File(voiceCache);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        downLoadDir = new File(downLoadImage);
        if (!downLoadDir.exists()) {
            downLoadDir.mkdirs();
        }
        videoDir = new File(videoCache);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        apkDir = new File(carehubApkCache);
        if (!apkDir.exists()) {
            // Plain mkdir makes only the last level, so this step depends on the earlier mkdirs
            // calls having created the efergy folder.
            apkDir.mkdir();
        }
        // Same path that getServer_list builds lazily when this step has not run.
        server_list = new File(serverCache + File.separator + "list");
        KBPClient.getInstance().setCallBackInterface(new KBPCallback());
        // The version name and device id come through the static getters, which need context to be
        // set already.
        KBPClient.getInstance().setPhoneInfo(VERSION_RELEASE, getAPPVERSION(), getIMEI());
        KBPClient.getInstance().setDomainName("api.carehub-service.example");
        // The language comes from the stored preference (default "zh"), not from the language
        // field above. LanucherActivity repeats this call with "20001" in place of "10000" when
        // the stored Facebook flag is set.
        KBPClient.getInstance().SetKBPConfig("", "", "", "2", "", "", "", "", getLanguage(), "10000", "");

    }

    public static String getDownLoadApk() {
        return carehubApkCache;
    }

    /**
     * Looks up the installed version name once and caches it. If the package lookup fails, it logs
     * and caches "1.0", so later calls return that without retrying.
     */
    public static String getAPPVERSION() {
        if (TextUtils.isEmpty(APPVERSION)) {
            // 查询已安装应用程序的版本号 APPVERSION

            try {
                PackageManager packageManager = getContext().getPackageManager();
                // getPackageName()是当前应用的包名，0代表是获取版本信息
                PackageInfo packInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                APPVERSION = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Loggers.e("telrerex", "", e);
                APPVERSION = "1.0";
            }

        }
        return APPVERSION;
    }

    /**
     * Reads the device id through TelephonyManager. A null or empty result is not cached, so the
     * lookup repeats on the next call.
     */
    public static String getIMEI() {
        if (TextUtils.isEmpty(IMEI)) {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(TELEPHONY_SERVICE);
            IMEI = tm.getDeviceId();
        }
        return IMEI;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Rebuilds the same "<serverCache>/list" path as initKBP when called before it; only the File
     * object is made, nothing is written to disk.
     */
    public static File getServer_list() {
        if (server_list == null) {
            server_list = new File(serverCache + File.separator + "list");

        }
        return server_list;
    }

    /***
     * 通过ImageLoader获取
     *
     * @return
     */
    public static DisplayImageOptions defaultUserDisplayImageOptions() {
        return userDisplayImageOptions;
    }

    public static DisplayImageOptions defaultDeviceDisplayImageOptions() {
        return deviceDisplayImageOptions;
    }

    public static DisplayImageOptions defaultAlertsDisPlayImageOptions() {
        return alertsDisplayImageOptions;
    }

    /***
     * 保存用户是否facebook登录
     *
     * @param facebookLogin true or false
     */
    public static void setIsFaceBookLogin(boolean facebookLogin) {
        // Like every write below, commit runs synchronously and blocks the caller until the disk
        // write finishes.
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putBoolean("facebookLogin", facebookLogin).commit();
    }

    /***
     * 获取facebook用户是否登陆
     *
     * @return
     */
    public static boolean getIsFaceBookLogin() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy",
                    MODE_PRIVATE);
        }
        // Defaults to false when the key was never written.
        return mSharedPreferences.getBoolean("facebookLogin", false);
    }

    /***
     * 保存视频通话是否自动接听
     *
     * @param autoAnswer true 自动接听 false 不自动接听
     */

    public static void setAutoAnsewer(boolean autoAnswer) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putBoolean("AutoAnsewer", autoAnswer).commit();
    }

    /***
     * 返回自动接听是否开启
     *
     * @return true：自动接听 false：不自动接听
     */

    public static boolean getAutoAnsewer() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        return mSharedPreferences.getBoolean("AutoAnsewer", false);
    }

    /***
     * 保存用户的用户名和密码
     *
     * @param uesrName
     * @param password
     */
    public static void saveUserNamePassword(String uesrName, String password) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // The account and the password are committed in two separate writes, then handed to the
        // KBP client as well.
        mSharedPreferences.edit().putString("landed_acount", uesrName).commit();
        mSharedPreferences.edit().putString("landed_password", password)
                .commit();
        KBPClient.getInstance().setUserNamePassword(uesrName, password);
    }

    /***
     * 保存用户昵称
     *
     * @param nickName
     */
    public static void setNickName(String nickName) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putString("nickName", nickName).commit();
    }

    /***
     * 获取用户昵称
     *
     * @return
     */
    public static String getUserNickName() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        return mSharedPreferences.getString("nickName", "");
    }

    /***
     * 保存UserId
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putString("userId", userId).commit();
    }

    /**
     * 获取userId
     *
     * @return
     */
    public static String getUserId_2() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // Returns what setUserId stored, which LanucherActivity zero-pads to 11 digits, or "" if
        // nothing was stored.
        return mSharedPreferences.getString("userId", "");
    }

    /***
     * 返回用户名
     *
     * @return
     */
    public static String getUserName() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        return mSharedPreferences.getString("landed_acount", "");
    }

    /***
     * 返回用户密码
     *
     * @return
     */
    public static String getPassword() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        return mSharedPreferences.getString("landed_password", "");
    }

    /***
     * 清楚用户名和密码
     */
    public static void clearUserNamePassword() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // Writes empty strings rather than removing the keys, which is enough for isLogin to
        // return false.
        mSharedPreferences.edit().putString("landed_acount", "").commit();
        mSharedPreferences.edit().putString("landed_password", "")
                .commit();
    }

    /***
     * 清楚用户密码
     */
    public static void clearPassWord() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // Keeps the account name, so getUserName still returns it while isLogin turns false.
        mSharedPreferences.edit().putString("landed_password", "")
                .commit();
    }

    /***
     * 判断是否已经登陆过
     *
     * @return true or false
     */
    public static boolean isLogin() {
        boolean isLogin = false;
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // True only when both values are non-empty; for example, account "ann" with password ""
        // gives false.
        if (!TextUtils.isEmpty(mSharedPreferences
                .getString("landed_acount", "")) &&
                !TextUtils.isEmpty(mSharedPreferences.getString(
                        "landed_password", ""))) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return isLogin;
    }

    public static String getAlertsCurrentPage() {
        return currentPage;
    }

    public static void setAlertsCurrentPage(String currentPage) {
        // Held only in memory, so it resets to "" when the process restarts.
        CarehubApplication.currentPage = currentPage;
    }

    /***
     * 保存温度转换类型
     *
     * @param tempUnit
     */
    public static void setTempUnit(boolean tempUnit) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putBoolean("tempunit", tempUnit).commit();
    }

    public static boolean getTempUnit() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // Defaults to true when nothing has been saved.
        return mSharedPreferences.getBoolean("tempunit", true);
    }

    /**
     * 保存语言
     *
     * @param language
     */
    public static void setLanguage(String language) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putString("language", language).commit();
    }

    public static String getLanguage() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // Defaults to "zh" when no language has been saved, regardless of the device locale held
        // in the language field.
        return mSharedPreferences.getString("language", "zh");
    }

    /**
     * 保存下载Id
     *
     * @param downLoadId
     */
    public static void setDownLoadID(long downLoadId) {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        mSharedPreferences.edit().putLong("downLoadId", downLoadId).commit();
    }

    public static long getDownLoadId() {
        if (mSharedPreferences == null) {
            mSharedPreferences = getContext().getSharedPreferences(
                    "efergy", MODE_PRIVATE);
        }
        // -1 means no download id has been saved.
        return mSharedPreferences.getLong("downLoadId", -1);
    }

    /***
     * 获取Twitter的Token
     */
    public static String getTwitterAccessTokenKey() {
        // Unlike most accessors, it reads mSharedPreferences without reopening it, so onCreate
        // must have run first. Returns null when no token is stored.
        return mSharedPreferences.getString("access_token", null);
    }

    /***
     * 获取Twitter的TokenSecret
     */
    public static String getTwitterAccessTokenSecret() {
        return mSharedPreferences.getString("access_token_secret", null);
    }

    public static void setTwitterAccessToken(String accessToken, String accessTokenSecret) {
        // Both keys go into one editor and one commit, so they are written together.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("access_token", accessToken);
        editor.putString("access_token_secret", accessTokenSecret);
        editor.commit();
    }


}
