/*
 * Sets up the application on start: it keeps the application Context in a static field for code
 * that has no Context of its own, then stores the build's channel, read from manifest meta-data,
 * through SharedUtil under "appStore". getContext returns null until onCreate has run.
 */
package com.eldelio.recordworkhour;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eldelio.recordworkhour.util.SharedUtil;

/**
 * 应用入口，保存全局 Context，并记下本次构建的下载渠道（"appStore"）
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Written on each launch, so a value stored by an earlier install is replaced by this
        // build's channel.
        SharedUtil.putString("appStore", getChannel());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 渠道取自清单的 meta-data "CHANNEL"，没有时为空串（调用方用 contains 读取，不能为 null）
     */
    private String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf covers meta-data that the manifest gives as a number rather than
                // text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
