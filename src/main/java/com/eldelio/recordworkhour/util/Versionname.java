/*
 * Builds a display label for the installed build: a prefix chosen by install channel name, then
 * the package versionName and the versionCode in parentheses.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;

import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;

public class Versionname {
    public static String getviersion(String appStore,Context context){
        // Matching is exact and case-sensitive, and a null appStore makes the String switch throw
        // NullPointerException. Example: "oppo" with versionName 2.3.1 and versionCode 40 gives
        // "o2.3.1(40)".
        switch (appStore) {
            case "vivo":
                // Every case reads the package info twice, once for the name and once for the
                // code.
                return "v" + WelcomeActivity.getPackageInfo(context).versionName + "(" + WelcomeActivity.getPackageInfo(context).versionCode + ")";
            case "MKT-BAIDU":
                return "M" + WelcomeActivity.getPackageInfo(context).versionName + "(" + WelcomeActivity.getPackageInfo(context).versionCode + ")";
            case "三星":
                return "s" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "小米":
                return "x" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "oppo":
                return "o" + WelcomeActivity.getPackageInfo(context).versionName + "(" + WelcomeActivity.getPackageInfo(context).versionCode + ")";
            case "百度":
                return "b" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "应用宝":
                return "y" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "华为":
                return "h" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            // The only case whose prefix is longer than one letter.
            case "OSS":
                return "oss" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "魅族":
                return "m" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "豌豆荚":
                return "w" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            case "荣耀":
                return "r" + WelcomeActivity.getPackageInfo(context).versionName + "(" + (WelcomeActivity.getPackageInfo(context).versionCode ) + ")";
            // Any unlisted channel gets the same "v" prefix as "vivo", so the two labels cannot be
            // told apart.
            default:
                return "v" + WelcomeActivity.getPackageInfo(context).versionName + "(" + WelcomeActivity.getPackageInfo(context).versionCode + ")";
        }
    }
}
