/*
 * Starts WelcomeActivity from a launcher intent and prints each screen's visible texts and any new
 * toasts. It taps agree if a dialog is showing, then follows the activities each screen starts. If
 * that chain does not end on MainActivity, it starts MainActivity directly. settle advances looper
 * time and real time together, so other threads can finish their work while queued main-thread
 * tasks run.
 */
package com.eldelio.recordworkhour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, start.sh): launches the app under Robolectric the way the launcher
 * does, against the server stand-in already listening, and prints what the user would see.
 * Not part of the test run (its name has no "Test").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity front = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        print("start", front);
        // The most recent dialog still showing after setup is taken as the privacy prompt.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            print("dialog", privacy.getWindow().getDecorView());
            System.out.println("== tap 同意");
            // Tapping agree before following lets the welcome screen go on to start its next
            // activity.
            privacy.findViewById(R.id.agree).performClick();
        }
        Activity next = follow(front);
        if (!(next instanceof MainActivity)) {
            System.out.println("== the flow stopped before MainActivity; starting MainActivity directly");
            // Settling lets MainActivity's startup work on the main looper run before the screen
            // is printed.
            next = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(3000);
        }
        print("front", next);
    }

    /** Runs the main looper (splash delay, server answers) and follows each started activity. */
    private Activity follow(Activity current) {
        // At most ten hops, so screens that keep starting each other cannot loop forever.
        for (int step = 0; step < 10; step++) {
            settle(3000);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed only once.
            Intent started = shadowOf(current).getNextStartedActivity();
            // No intent, or one without an explicit component, ends the chain at the current
            // screen.
            if (started == null || started.getComponent() == null) {
                return current;
            }
            System.out.println("== started " + started.getComponent().getShortClassName());
            try {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity is built with the intent it was started with, so its extras
                // reach it.
                current = Robolectric.buildActivity(type, started).setup().get();
            } catch (ClassNotFoundException e) {
                return current;
            }
        }
        return current;
    }

    private static void settle(long millis) {
        // Each pass moves the looper clock on by 100 ms and then sleeps 50 ms for other threads.
        // 3000 ms of wall time allows at most about 60 passes, roughly 6 s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            printToast();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    /**
     * Count of toasts already printed, shared by all calls.
     */
    private static int toastsSeen;

    private static void printToast() {
        // Only the latest toast text is printed; if two appeared between checks, the earlier one
        // is skipped.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(String what, Activity activity) {
        System.out.println("== " + what + ": " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printToast();
        // Passing null when no dialog is showing makes print(String, View) print nothing, so no
        // "dialog:" line appears.
        print("dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
        print("screen", activity.getWindow().getDecorView());
    }

    private static void print(String what, View root) {
        if (root != null) {
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            // Texts start with " | ", so trim leaves a screen with "Title" and "OK" printed as
            // "screen: | Title | OK".
            System.out.println(what + ": " + texts.toString().trim());
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips hidden or gone views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons count too, since they are TextViews; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
