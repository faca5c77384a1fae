/*
 * Gives each listener instance its own debounce state.
 */
package com.eldelio.recordworkhour.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    // 初始值保证第一次点击总是有效
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        // Example: clicks at 5000, 5600 and 6000 ms. The 5600 click is dropped because 600 < 1000.
        // The 6000 click passes because 1000 >= 1000, since a dropped click does not move
        // lastClickTime.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
