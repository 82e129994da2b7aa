package com.allelor.netApi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * description: SDK工具类，签名、设备标识、网络地址、版本信息
 */
public class Util {
    private static final String PREFS_NAME = "allelor_sdk_device";
    private static final String PREFS_UNIQUE_ID = "unique_id";
    private static final String EMPTY_MAC = "00:00:00:00:00:00";

    /**
     * 中国大陆手机号：11位，1开头，第二位3-9
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * MD5摘要，UTF-8编码，返回32位小写十六进制字符串
     */
    public static String md5(String text) {
        byte[] bytes;
        try {
            // text must not be null, since getBytes on null throws NullPointerException; MD5
            // yields 16 bytes, so the builder ends with 32 characters.
            bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this branch is wrapped as
            // unchecked rather than declared.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255 instead of a negative
            // int.
            int value = b & 0xff;
            // toHexString drops leading zeros, so byte 0x0a alone would give "a"; the padded "0"
            // keeps every byte at two digits, "0a".
            if (value < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(value));
        }
        return builder.toString();
    }

    /**
     * 设备唯一标识：有ANDROID_ID时用ANDROID_ID，否则用保存在SharedPreferences里的UUID(首次生成)
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored UUID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uniqueId = preferences.getString(PREFS_UNIQUE_ID, null);
        // The UUID is made only once and written with commit, which writes synchronously, so later
        // calls and later runs of the app read the same value.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            preferences.edit().putString(PREFS_UNIQUE_ID, uniqueId).commit();
        }
        return uniqueId;
    }

    /**
     * 是否中国大陆手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Null or empty input is rejected before matching; the pattern needs exactly 11 digits, so
        // a leading + or country code fails.
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 是否邮箱地址
     */
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 设备MAC地址，取不到时返回 00:00:00:00:00:00
     */
    public static String getMacIP(Context context) {
        WifiInfo info = getWifiInfo(context);
        String mac = info == null ? null : info.getMacAddress();
        // A null WifiInfo and a null or empty address both give EMPTY_MAC.
        return TextUtils.isEmpty(mac) ? EMPTY_MAC : mac;
    }

    /**
     * 设备IPv4地址：WIFI地址，取不到返回 0.0.0.0
     */
    public static String getIpAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        // WifiInfo的地址是小端序：最低字节是第一段
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * 点分十进制IPv4转数字，"1.2.3.4" -> 16909060
     */
    public static long ipToLong(String ip) {
        long result = 0;
        for (String part : ip.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }

    /**
     * 当前时间，单位秒(统计接口的时间字段有int也有long，int两边都能传)
     */
    public static int getCurrentTime() {
        // Integer division drops the milliseconds before the cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 应用版本号，取不到返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用版本名，取不到返回""
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra info; a NameNotFoundException is logged and turned into
            // null, which the callers map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The service is looked up on the application context rather than the caller's, so the
        // WifiManager holds no short-lived activity context; a null manager gives null, which
        // callers map to defaults.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
