/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.allelor.netApi;

import android.app.Application;

/**
 * description: sdk的application
 */
public class SDKApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
