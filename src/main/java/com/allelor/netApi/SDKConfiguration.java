/*
 * Carries the context, app id, app key and channel that HNSDK is initialised with, built through
 * the nested Builder. Construction also creates a login module from the context, so each
 * configuration owns its own LoginMudule. HNSDK reaches login, logout and the current account
 * through getLoginModule. Builder values that were never set stay null; for example, skipping
 * setAppChanel leaves getChannel returning null.
 */
package com.allelor.netApi;

import android.content.Context;

import com.allelor.netApi.login.ILoginModule;
import com.allelor.netApi.login.imp.LoginMudule;

/**
 * description: 初始化配置类，用来设置初始化参数：开发者信息，appid,appkey
 */
public class SDKConfiguration {
    private Context context;
    private final String appKey;
    private final String appId;
    private final String chanel;//渠道号
    /**
     * 登录模块对象
     */
    private ILoginModule loginModule;

    private SDKConfiguration(Builder builder) {
        this.context = builder.mContext;
        this.appKey = builder.appkey;
        this.appId = builder.appid;
        this.chanel = builder.chanel;
        // Created at build time with the builder's context, so that context is the one the login
        // module keeps.
        this.loginModule = new LoginMudule(context);
    }


    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return chanel;
    }

    public Context getContext() {
        return context;
    }

    public ILoginModule getLoginModule() {
        return this.loginModule;
    }


    /***************************************************
     * 构造器
     ***************************************************/
    public static class Builder {
        private String appkey;
        private String appid;
        private String chanel;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Sets both ids together, so a repeat call overwrites the earlier pair. build() does not
         * check them, so nulls pass through.
         */
        public Builder init(String appid, String appkey) {
            this.appid = appid;
            this.appkey = appkey;
            return this;
        }

        public SDKConfiguration build() {
            return new SDKConfiguration(this);
        }


        /**
         * 设置渠道信息，默认不选择
         */
        public Builder setAppChanel(String chanel) {
            this.chanel = chanel;
            return this;
        }
    }

}
