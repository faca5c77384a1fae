/*
 * Keeps a static name-to-Activity map that lives for the whole process and registers pages under a
 * caller-chosen key.
 */
package com.eldelio.recordworkhour.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称登记需要统一关闭的页面。
 */
public class DestroyActivityUtil {
    private static final Map<String, Activity> destoryMap = new HashMap<>();

    public static void addDestoryActivityToMap(Activity activity, String activityName) {
        // Registering a second page under the same name replaces the first, and the map holds a
        // strong reference to each page it stores.
        destoryMap.put(activityName, activity);
    }
}
