/*
 * Tests signing in against the StubServer. The one-tap screen must fall back to LoginActivity, and
 * SMS login must store the user and move guest days from SharedUtil to the server. LoginActivity's
 * phone number and code checks are tested, and a wrong code must sign nobody in. records() turns
 * one phone's stored records into sorted "type date" strings, so checks do not depend on upload
 * order. tap() idles a second before each click and 100 ms after it.
 */
package com.eldelio.recordworkhour.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static String startedBy(android.app.Activity activity) {
        // Each call removes the intent it returns from Robolectric's queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tap(View view) {
        idle(1000);
        view.performClick();
        idle(100);
    }

    private static List<String> records(String phone) {
        return server.stored("records").stream().filter(r -> phone.equals(r.get("phone").getAsString()))
                .map(r -> r.get("type").getAsString() + " " + r.get("workingDate").getAsString()).sorted()
                .collect(Collectors.toList());
    }

    @Test
    public void oneTapFallsBackToSmsLogin() {
        OneKeyLoginActivity off = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // Without AlicomAuth the screen finishes during setup and starts LoginActivity.
        assertTrue(off.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedBy(off));

        SharedUtil.putBoolean("AlicomAuth", true);
        OneKeyLoginActivity on = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        // With AlicomAuth set, it finishes only after the SDK's call fails, so the test waits
        // instead of checking right after setup.
        waitUntil("the carrier SDK's failure", on::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedBy(on));
    }

    @Test
    public void smsLoginStoresTheUserAndUploadsGuestDaysOnce() throws Exception {
        // One-day Recordentity JSON with the date as %s. The two keys get different dates so each
        // upload can be told apart.
        String day = "{\"data\":[{\"workingDate\":\"%s\",\"recordid\":\"0\",\"dayDuration\":\"8\",\"dayIncome\":\"200\","
                + "\"unitWage\":\"25\",\"remark\":\"\",\"jiabanTime\":\"2\",\"jiabanPrice\":\"30\",\"jiabanBeizhu\":\"\"}]}";
        SharedUtil.putString("Recordentity1", String.format(day, "2024-03-05"));
        SharedUtil.putString("Recordentity", String.format(day, "2024-03-06"));

        login("13800060001");
        assertNotNull(SharedUtil.getString("userID"));
        assertEquals("13800060001", SharedUtil.getString("phonenumber"));
        waitUntil("both guest days on the server", () -> records("13800060001").size() == 2);
        // Days from Recordentity1 are uploaded with type 1 and those from Recordentity with type
        // 2.
        assertEquals("[1 2024-03-05, 2 2024-03-06]", records("13800060001").toString());
        waitUntil("the uploaded days gone from the device", () -> SharedUtil.getString("Recordentity1") == null
                && SharedUtil.getString("Recordentity") == null);

        // another account on this device gets none of them
        login("13900060002");
        idle(500);
        // The first login emptied both keys, so the second account uploads nothing and the first
        // keeps exactly two records.
        assertEquals(0, records("13900060002").size());
        assertEquals(2, records("13800060001").size());

        // an upload that fails keeps the guest day on the device
        String kept = String.format(day, "2024-03-07");
        SharedUtil.putString("Recordentity1", kept);
        int port = server.port();
        server.stop();
        try {
            // addlogindate is static and is called here outside any screen.
            LoginActivity.addlogindate();
            idle(1000);
            // With the server stopped, the stored JSON must stay exactly as written.
            assertEquals(kept, SharedUtil.getString("Recordentity1"));
        } finally {
            // server is reassigned to a new instance on the old port for the tests that follow.
            server = StubServer.start(port);
        }
    }

    @Test
    public void phoneNumberRules() {
        // Numbers starting 13 and 19 pass and 12 fails. Ten or twelve digits, a letter, and null
        // all give false.
        assertTrue(LoginActivity.isChinaMobile("13000000000"));
        assertTrue(LoginActivity.isChinaMobile("19999999999"));
        assertFalse(LoginActivity.isChinaMobile("12000000000"));
        assertFalse(LoginActivity.isChinaMobile("1380000000"));
        assertFalse(LoginActivity.isChinaMobile("138000000001"));
        assertFalse(LoginActivity.isChinaMobile("1380000000a"));
        assertFalse(LoginActivity.isChinaMobile(null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phonenumber);
        phone.setText("1380006");
        tap(login.findViewById(R.id.getcode));
        assertEquals("请输入11位数电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("12000060003");
        // The toast appears after setText alone, so the number is checked as it is typed, not only
        // on click.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.getcode));
        // An 11-digit number that fails the rule still gets the 11-digit toast from getcode.
        assertEquals("请输入11位数电话号码", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.sure));
        assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
        // No SMS code was asked for the rejected number.
        assertNull(server.smsCode("12000060003"));
        // pre-login failed (no carrier network), so one-tap is refused
        tap(login.findViewById(R.id.loginnumber));
        assertEquals("请检查是否开启流量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeLengthAgreementAndWrongCodeLogNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phonenumber)).setText("13800060004");
        login.findViewById(R.id.getcode).performClick();
        // The code is read from the server, which records it when getcode asks for one.
        waitUntil("the SMS code", () -> server.smsCode("13800060004") != null);
        String right = server.smsCode("13800060004");
        EditText code = login.findViewById(R.id.code);
        View sure = login.findViewById(R.id.sure);
        tap(sure);
        // With the code field empty, sure shows a different toast from the one for a wrong-length
        // code.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        // A 3-character code and one a digit longer than the real code are both refused before the
        // agreement check.
        for (String shortOrLong : new String[]{"123", right + "5"}) {
            code.setText(shortOrLong);
            tap(sure);
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        }
        code.setText(right);
        tap(sure);
        // Even the right code stops at the agreement until the protocol box is checked.
        assertEquals("请同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.protocol)).setChecked(true);
        // The ternary keeps this code different from the real one, even when the server sent 0000.
        code.setText(right.equals("0000") ? "1111" : "0000");
        tap(sure);
        // Only the server catches a wrong code, so the test waits for its toast.
        waitUntil("the server's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SharedUtil.getString("userID"));
        // No userID is stored and the screen stays open.
        assertFalse(login.isFinishing());
    }
}
