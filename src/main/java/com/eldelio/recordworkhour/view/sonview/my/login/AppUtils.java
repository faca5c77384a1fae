/*
 * Static helpers that convert between dp and px using the display density and read the screen
 * width or height in pixels from the window service.
 */
package com.eldelio.recordworkhour.view.sonview.my.login;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {
    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        // If the density lookup throws, the input is returned merely truncated, as if the density
        // were 1.
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density
            // 2.75 gives 27.5 + 0.5, cast to 28 px.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
        }
        return (int) dpValue;
    }

    /**
     * px转dp
     *
     * @param context  上下文
     * @param pxValue  数值px
     * @return dp值
     */
    public static int px2dp(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 28 px at density 2.75 gives about 10.18 + 0.5, cast to 10
            // dp.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
        }
        return (int) pxValue;
    }
    public static int getPhoneWidthPixels(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a window service the metrics stay at their field defaults, so 0 is returned as
        // the width.
        if (systemService != null) {
            systemService.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }


    /**
     * 获得屏幕高度
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // As for the width, a missing window service yields a height of 0.
        if (systemService != null) {
            systemService.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }
}
