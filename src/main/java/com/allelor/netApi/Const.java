/*
 * Holds the SDK's endpoint URLs as mutable static strings that start from built-in defaults.
 * initUrl can overwrite them from an optional properties asset. HNSDK.initConfigeration calls it
 * right after storing the configuration, because initUrl reads its context from that
 * configuration. LOGO_IMAGE_URL stays null until HNSDK's logo request succeeds.
 */
package com.allelor.netApi;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * description: 相关配置文件，包括域名，参数等
 */

public class Const {
    public static String BASE_URL = "http://web.sdkhost.example:86/api/";
    public static String TJ_BASE_URL = "http://stats.sdkhost.example:8081/index.php/Api/";

    public static String BASE_PROTOCOL_URL = "http://web.sdkhost.example:86/api/index/getprotocol";
    public static String BASE_CERTIFICATION_URL = "http://web.sdkhost.example:86/api/index/certification?";
    public static String BASE_RESET_PSW_URL = "http://web.sdkhost.example:86/api/index/editpass?";
    public static String LOGO_IMAGE_URL;

    public static final String CLIENT_TYPE_ANDROID = "Android";
    public static final long THREE_DAYS_LATER = 259200000;

    /**
     * 动态适配请求地址
     */
    public static void initUrl() {
        // Any failure is caught and printed, leaving the defaults in place. This includes a
        // missing asset, or a configuration not yet set, where getConfiguration() returns null and
        // getContext() throws.
        try {
            Context ctx = HNSDK.getInstance().getConfiguration().getContext();
            InputStream is = ctx.getResources().getAssets().open("allelor.properties");
            if (is != null) {
                Properties props = new Properties();
                props.load(is);
                is.close();
                String host = props.getProperty("webHost");
                String tjHost = props.getProperty("tjHost");
                // A missing key keeps the default URLs.
                if (host != null) {
                    Const.BASE_URL = host + "/api/";
                    Const.BASE_PROTOCOL_URL = host + "/api/index/getprotocol";
                    Const.BASE_CERTIFICATION_URL = host + "/api/index/certification?";
                    Const.BASE_RESET_PSW_URL = host + "/api/index/editpass?";
                }
                // tjHost is applied independently of webHost, so either key may be present alone.
                if (tjHost != null) {
                    Const.TJ_BASE_URL = tjHost + "/index.php/Api/";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
