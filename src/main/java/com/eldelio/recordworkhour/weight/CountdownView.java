/*
 * Counts down to an absolute wall-clock end time. setlongtime stores it and draws at once, a
 * main-thread Handler reposts the same Runnable every second, and detaching drops the pending
 * repost.
 */
package com.eldelio.recordworkhour.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：显示距结束时刻的剩余时间（mm:ss，满一小时为 HH:mm:ss），每秒刷新，到零或离开窗口时停止。
 */
public class CountdownView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endMillis;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Works in whole seconds, truncated: 3,725,900 ms left gives 3725 s, so h=1, m=2, s=5
            // and the text "01:02:05". An end time in the past shows "00:00".
            long left = Math.max(0, endMillis - System.currentTimeMillis()) / 1000;
            long h = left / 3600;
            long m = left / 60 % 60;
            long s = left % 60;
            setText(h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s));
            // Stops rescheduling at zero. Starting again needs another setlongtime call, which is
            // also true after the view was detached.
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setlongtime(long endMillis) {
        this.endMillis = endMillis;
        // Clears any pending tick, so repeated calls never leave two loops running.
        handler.removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
