/*
 * Keeps one process-wide list of open SDK screens: each screen adds itself when created and
 * removes itself when destroyed, and removeAllActivity finishes every listed screen and then
 * empties the list in one call.
 */
package com.allelor.netApi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: SDK界面管理类，登录成功后一次关闭所有打开的SDK界面
 */
public class SDKActivityManager {
    private static final SDKActivityManager ourInstance = new SDKActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static SDKActivityManager getInstance() {
        return ourInstance;
    }

    private SDKActivityManager() {

    }

    /**
     * 界面创建时加入
     */
    public void addActivity(Activity activity) {
        // The contains check keeps each activity listed once, so removeAllActivity finishes it
        // only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 界面销毁时移除
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的界面并清空列表
     */
    public void removeAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
