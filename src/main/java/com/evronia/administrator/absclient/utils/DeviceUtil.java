/*
 * Reads facts about the app, device and network for requests and reports, each from a separate
 * Android source, and most methods return "" or 0 when the source fails rather than throwing.
 * getDeviceId falls back in three steps: telephony id, then the Android id, then a random UUID
 * that is stored in AppCache under "device_uuid" so later calls return the same value. Other than
 * that stored UUID, nothing is kept between calls.
 */
package com.evronia.administrator.absclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evronia.administrator.absclient.application.AppCache;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * The app's version name, e.g. "4.3.0"; "" when the package cannot be read.
     */
    public static String getVersionName1(Context context) {
        try {
            // Flag 0 asks for the basic package info only. Any failure, including a null
            // versionName being returned, is turned into "" by the catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The version name with the build number, e.g. "4.3.0.12", for error reports.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "." + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI where the phone permission allows it, else the Android id, else an id made once and
     * kept in AppCache.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing phone permission or a null manager, is
            // swallowed, and id stays null so the next fallback runs.
            id = manager.getDeviceId();
        } catch (Exception e) {
        }
        // A blank id counts as missing, so an id of only spaces also moves on to the Android id.
        if (id == null || id.trim().equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null || id.trim().equals("")) {
            id = AppCache.getString("device_uuid", null);
            // The UUID is made only when nothing is stored yet, so every later call on this
            // install returns the same value.
            if (id == null) {
                id = UUID.randomUUID().toString();
                AppCache.putString("device_uuid", id);
            }
        }
        return id;
    }

    /**
     * 系统版本, e.g. "10"
     */
    public static String getSystemModel() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The first IPv4 address of an up, non-loopback interface; "" when there is none.
     */
    public static String getIP(Context context) {
        try {
            // Interfaces are visited in the order the system lists them, and the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface that only has IPv6 is passed
                    // over.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", the type name of another network, or "" with none.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and having no active network both lead to the "" result below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Anything that is neither Wi-Fi nor mobile, such as Ethernet, returns the system's own
        // type name.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Every mobile subtype not listed above, including unknown ones, is reported as "3G".
            default:
                return "3G";
        }
    }

    /**
     * 状态栏高度, in pixels
     */
    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the platform's own dimension resources, and an id
        // of 0 means it was not found, which gives 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
