/*
 * Runs the app's screens against the StubServer held in AppTestBase's server field. The welcome
 * tests set the privacy flag and launch WelcomeActivity. They then check what the server's answers
 * leave in SharedUtil and whether MainActivity is started. The down-server test stops the server
 * and starts a new one on the same port in a finally block, so later tests can still reach it. The
 * last test logs in, saves the month's first day through the calendar dialog, and reads it back
 * from SharedUtil and from the server's stored records.
 */
package com.eldelio.recordworkhour;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.eldelio.recordworkhour.adapter.Calendar1Adapter;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app joined to the server stand-in. */
public class ServerJoinTest extends AppTestBase {

    @Test
    public void welcomeFlowStoresServerSwitchesAndStartsMain() {
        SharedUtil.putBoolean("privacy", true);
        // counts seeded on an earlier launch are kept; the blacklisted phone (data.json) marks the user
        SharedUtil.putBoolean("longfeed", true);
        SharedUtil.putInt("longfeednum", 2);
        SharedUtil.putString("phonenumber", "13000000000");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The toast is already shown when setup() returns, so it is checked before any waiting.
        assertEquals("请勿篡改app", ShadowToast.getTextOfLatestToast());
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // started Intent out of the condition.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept the first
        // time it is non-null rather than asked for again.
        waitUntil("MainActivity started", () -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(SharedUtil.getBoolean("801"));
        assertEquals("10", SharedUtil.getString("801str"));
        // addjilunum holds the same 10 as 801str, but as an int.
        assertEquals(10, SharedUtil.getInt("addjilunum"));
        assertEquals("5", SharedUtil.getString("802str"));
        assertEquals(2, SharedUtil.getInt("longfeednum"));
        assertFalse(SharedUtil.getBoolean("201"));
        assertEquals(24, SharedUtil.getLong("viptimelookadtime"));
        // The stored link carries the running server's port, so the expected text is built from
        // server.port().
        assertEquals("http://localhost:" + server.port() + "/kefu?from=banner", SharedUtil.getString("205str"));
        assertEquals("127.0.0.1", SharedUtil.getString("ip"));
        assertTrue(SharedUtil.getBoolean("heimindan"));
    }

    @Test
    public void aClosedSplashGoesNoFurther() {
        SharedUtil.putBoolean("privacy", true);
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // the failed signature check finishes it, and Android then destroys it
        assertTrue(splash.get().isFinishing());
        // After finish(), the controller is walked through pause, stop and destroy. Thirty rounds
        // of idle(100) then give queued work time to run. Even so, no activity may be started and
        // no ip stored.
        splash.pause().stop().destroy();
        for (int i = 0; i < 30; i++) {
            idle(100);
        }
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(SharedUtil.getString("ip"));
    }

    @Test
    public void welcomeFlowShowsNetworkErrorWhenServerIsDown() throws Exception {
        SharedUtil.putBoolean("privacy", true);
        // The port is saved before stop() so the finally block can start a server on the same one.
        int port = server.port();
        server.stop();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitUntil("error dialog", () -> shownDialog() != null);
            String shown = texts(shownDialog().getWindow().getDecorView());
            // shown is passed as the message so a failure prints the dialog's whole text.
            assertTrue(shown, shown.contains("温馨提示") && shown.contains("联网") && shown.contains("退出"));
            idle(1000);
            // After another second MainActivity must still not be started, and no switch such as
            // 801str may be stored.
            assertNull(shadowOf(welcome).getNextStartedActivity());
            assertNull(SharedUtil.getString("801str"));
        } finally {
            // server is reassigned, because the stopped instance is not used again.
            server = StubServer.start(port);
        }
    }

    @Test
    public void loggedInDaySavedFromCalendarIsListedByServer() {
        String phone = "13812340003";
        login(phone);
        // what the welcome flow stores from the server's switches and the salary screen
        SharedUtil.putInt("addjilunum", 10);
        SharedUtil.putString("defaultmoney", "20");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        GridView grid = (GridView) ((ViewFlipper) main.findViewById(R.id.flipper)).getChildAt(0);
        Calendar1Adapter days = (Calendar1Adapter) grid.getAdapter();
        // The adapter's start position minus 7 is the cell of day 1, so the click opens the dialog
        // for the first of the month.
        grid.performItemClick(null, days.getStartPositon() - 7, 0);
        Dialog dialog = shownDialog();
        dialog.findViewById(R.id.confirm).performClick();

        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // yyyy-MM-dd matches both the workingDate the server stores and the text under
        // Recordentity1.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        // String.valueOf turns an absent key into the text null, so contains stays false until the
        // list arrives instead of throwing.
        waitUntil("the server's list in the calendar", () -> String.valueOf(SharedUtil.getString("Recordentity1")).contains(date));
        JsonObject record = server.stored("records").stream()
                .filter(r -> r.get("phone").getAsString().equals(phone)).findFirst().get();
        assertEquals(date, record.get("workingDate").getAsString());
        assertEquals("1", record.get("type").getAsString());
        // The defaultmoney of 20 stored above comes back from the server with two decimals.
        assertEquals("20.00", record.get("unitWage").getAsString());
    }
}
