/*
 * Static helpers that ask the system ConnectivityManager and WifiManager about the current
 * network, and copy an InputStream into a file. The network helpers report whether the active
 * network is Wi-Fi, the current SSID, the SSIDs of the last scan results, and whether any network
 * is connected. No state is kept between calls; each method looks up its system service from the
 * given Context.
 */
package com.rentara.ikcareapplication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能： 检查网络状态，得到wifi连接的路由信息,写入SD卡
 * 
 */
public class NetTool {
    /**
     * 当前网络是否为wifi连接
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; no active network gives
        // false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 
     * 获取当前连接的路由
     * 
     * @param mContext
     * @return String
     */
    public static String wifiSSID(Context mContext) {
        WifiManager wifiMgr = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiId = null;
        if (info != null) {
            wifiId = info.getSSID();
        }
        // Normalizes the SSID: a quoted value such as "\"Home\"" becomes "Home", "<unknown ssid>"
        // becomes an empty string, and a null connection info leaves the result null.
        if (wifiId != null) {
            if ("<unknown ssid>".equals(wifiId)) {
                wifiId = "";
            } else if (wifiId.startsWith("\"") && wifiId.endsWith("\"")) {
                wifiId = wifiId.substring(1, wifiId.length() - 1);
            }
        }
        return wifiId;
    }

    public static List<String> wifiSSIDLists(Context context) {
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiMgr.getScanResults();
        List<String> list = new ArrayList<String>();
        // One entry per scan result with no de-duplication, so an SSID seen in several results
        // appears several times.
        for (ScanResult result : results) {
            list.add(result.SSID);
        }
        return list;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                // Returns at the first network in the CONNECTED state; an empty or null array
                // gives false.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public static File write2SDFromInput(String path, InputStream input) {
        File file = null;
        // A null input returns null before any file is created.
        if (input == null)
            return null;
        file = new File(path);
        // The input stream is read but never closed here, so the caller keeps ownership of it.
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8096];
            int temp;
            // read returns -1 at end of stream, and the loop ends on any non-positive count.
            while ((temp = input.read(buffer)) > 0) {
                output.write(buffer, 0, temp);

            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, reading or writing makes the method return null instead
            // of the file.
            file = null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing also turns the result into null, even after a complete
                // write.
                file = null;
            }
        }
        return file;
    }

}
