package com.eldelio.recordworkhour;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one server stand-in for the test JVM (the app's server setting is pointed
 * at it), and waiting for the app's asynchronous work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server is shared by every test in the JVM.
     */
    protected static StubServer server;
    /**
     * Captured when each test instance is created, before any at() call changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws IOException {
        // Started once. Port 0 lets the OS choose a free port. The property must be set before
        // Yunminselecor reads its hosts.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("recordworkhour.server", "http://127.0.0.1:" + server.port());
        }
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Sets the local time the app reads to this week's given weekday at hour:30. */
    protected static void at(int weekday, int hour) {
        // Shifts the default zone by the distance from now to the target, so the local clock reads
        // the target time. Example: now Tuesday 10:00 UTC, at(THURSDAY, 9) gives +47.5 h, and the
        // local time reads Thursday 09:30. The week used follows the default locale's first
        // weekday.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_WEEK, weekday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
    }

    /** Logs the phone in through LoginActivity's SMS form, with the code the server sent. */
    protected static LoginActivity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonenumber)).setText(phone);
        TextView getcode = login.findViewById(R.id.getcode);
        // Fails fast if the code button is not selected after the number is entered.
        assertTrue(getcode.isSelected());
        getcode.performClick();
        // The code is read from the stub server, not from the app.
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        // A countdown such as "59s" shows the app has handled the send before the code is typed.
        waitUntil("the countdown", () -> getcode.getText().toString().matches("\\d+s"));
        ((EditText) login.findViewById(R.id.code)).setText(server.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.protocol)).setChecked(true);
        login.findViewById(R.id.sure).performClick();
        waitUntil("the login", login::isFinishing);
        // the login also asks for the user's info: let it arrive within this test
        waitUntil("the user's info", () -> SharedUtil.getString("registertime") != null);
        return login;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time. Each round also moves the looper 50 ms ahead, so the
        // app's timers run faster than real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** Advances the main looper's clock by the given time, giving worker threads time too. */
    protected static void idle(long millis) {
        // idleFor runs tasks due within the span, the sleep lets worker threads answer, and the
        // final idle runs whatever they posted in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under a view, joined with " | ". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Empty texts are kept, each followed by " | ", e.g. "OK |  | Cancel | ".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The latest dialog, if it is showing, else null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
