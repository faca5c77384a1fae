/*
 * Tests MemberActivity's plan display, plan choice and ordering against the stub server's plans
 * and pay channels. open() waits until the first price is bound. chooser() taps openmember and
 * returns the pay-channel dialog, and orders() reads the orders the server stored for one phone.
 * Tests that change the server's "payChannels" setting restore the previous value in finally. The
 * test that points the app at a dead address switches back through useServer, so later tests keep
 * their server. getminpice is checked directly with offers built from JSON.
 */
package com.eldelio.recordworkhour.member;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.MemberPricesBean;
import com.eldelio.recordworkhour.entity.MemberPricessBean;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.Yunminselecor;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberActivityTest extends AppTestBase {

    /**
     * The plans come from the server, so the activity is usable only after pricetext1 has text.
     */
    private static MemberActivity open() {
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.pricetext1);
        waitUntil("the plans", () -> price.length() > 0);
        return activity;
    }

    /**
     * Keeps the stored list's order, so index 0 is the first order this test placed for the phone.
     */
    private static List<JsonObject> orders(String phone) {
        return server.stored("orders").stream().filter(o -> phone.equals(o.get("phone").getAsString())).collect(Collectors.toList());
    }

    /**
     * For a logged-in user, tapping openmember is expected to show the pay-channel dialog, which
     * is returned.
     */
    private static Dialog chooser(MemberActivity activity) {
        activity.findViewById(R.id.openmember).performClick();
        return shownDialog();
    }

    @Test
    public void showsTheServersPlansAndSendsAGuestToLogin() {
        MemberActivity activity = open();
        // texts joins a view's texts with " | ". The second plan is 48 for 90 days: 48 / 90 is
        // about 0.53 a day, and 48 over three months is 16.00 a month.
        assertEquals("季度会员 | 48 | 原价90 | 0.53元/天\n16.00元/月 | 90天会员，不限记录条数 | ", texts(activity.findViewById(R.id.purchase2)));
        assertEquals("月度会员", ((TextView) activity.findViewById(R.id.texttime1)).getText().toString());
        assertEquals("198", ((TextView) activity.findViewById(R.id.pricetext4)).getText().toString());
        TextView original = activity.findViewById(R.id.pricedatetext3);
        // The original price is shown struck through by a paint flag.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The second plan starts selected, and choosing another plan clears it, so one plan is
        // selected at a time.
        assertTrue(activity.findViewById(R.id.purchase2).isSelected());
        activity.findViewById(R.id.purchase4).performClick();
        assertTrue(activity.findViewById(R.id.purchase4).isSelected());
        assertFalse(activity.findViewById(R.id.purchase2).isSelected());

        // Without a login, openmember shows a toast and starts OneKeyLoginActivity instead of the
        // pay dialog.
        activity.findViewById(R.id.openmember).performClick();
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imgclose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ordersThroughTheServersChannelsAndStaysUnpaid() {
        String phone = "17688080001";
        login(phone);
        MemberActivity activity = open();
        Dialog dialog = chooser(activity);
        // With the server's default channels, the wx and zfb entries are shown and hfzfb is
        // hidden. The zfb entry shows the selected plan's price of 48.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_wx).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_hfzfb).getVisibility());
        assertEquals("支付宝支付 | ¥48 | ", texts(dialog.findViewById(R.id.pay_zfb)));
        // The wx order is stored at the server before the client reports that the app is missing.
        // It carries channel wx and goodsId 2 of the selected plan.
        dialog.findViewById(R.id.pay_wx).performClick();
        waitUntil("the WeChat answer", () -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx", orders(phone).get(0).get("channel").getAsString());
        assertEquals("2", orders(phone).get(0).get("goodsId").getAsString());

        // The log is cleared so the wait sees only the pay task's "msp" output from this tap.
        ShadowLog.clear();
        chooser(activity).findViewById(R.id.pay_zfb).performClick();
        waitUntil("the pay task's answer", () -> !ShadowLog.getLogsForTag("msp").isEmpty());
        idle(500);
        // The second order uses zfb. The user is still not a member, and the activity stays open
        // until back finishes it.
        assertEquals("zfb", orders(phone).get(1).get("channel").getAsString());
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theThirdChannelNeedsAlipayInstalled() {
        String phone = "17688080002";
        // server.set returns the previous value, which finally restores so other tests see the
        // default channels.
        String before = server.set("payChannels", "hfzfb", "true");
        try {
            login(phone);
            MemberActivity activity = open();
            // With hfzfb on, pricetext2 shows 47, and the hfzfb entry offers that price.
            assertEquals("47", ((TextView) activity.findViewById(R.id.pricetext2)).getText().toString());
            Dialog dialog = chooser(activity);
            assertEquals("支付宝扫码支付 | ¥47 | ", texts(dialog.findViewById(R.id.pay_hfzfb)));
            // Tapping hfzfb without the required app shows a toast and stores no order.
            dialog.findViewById(R.id.pay_hfzfb).performClick();
            assertEquals("需要安装支付宝才能支付", ShadowToast.getTextOfLatestToast());
            idle(300);
            assertTrue(orders(phone).isEmpty());
        } finally {
            server.set("payChannels", "hfzfb", before);
        }
    }

    @Test
    public void theAlipayOrderCarriesTheAlipayPriceShown() {
        String phone = "17688080003";
        String before = server.set("payChannels", "hfzfb", "true");
        try {
            login(phone);
            MemberActivity activity = open();
            Dialog dialog = chooser(activity);
            // Even with hfzfb on, the zfb entry keeps 48. That price becomes the stored order's
            // total_amount, and the order stays unpaid.
            assertEquals("支付宝支付 | ¥48 | ", texts(dialog.findViewById(R.id.pay_zfb)));
            ShadowLog.clear();
            dialog.findViewById(R.id.pay_zfb).performClick();
            waitUntil("the pay task's answer", () -> !ShadowLog.getLogsForTag("msp").isEmpty());
            idle(500);
            assertEquals("48", orders(phone).get(0).get("total_amount").getAsString());
            assertEquals("unpaid", orders(phone).get(0).get("status").getAsString());
            assertFalse(SharedUtil.getBoolean("ismember"));
        } finally {
            server.set("payChannels", "hfzfb", before);
        }
    }

    @Test
    public void withoutTheServerOrAChannelNothingIsSold() throws Exception {
        // Saves the app's server address, then starts and stops a stub server so its port refuses
        // connections.
        String address = System.getProperty("recordworkhour.server");
        StubServer gone = StubServer.start(0);
        useServer("http://localhost:" + gone.port());
        gone.stop();
        try {
            MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
            waitUntil("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
            // The failed plan load shows an account-problem toast. With no plans, selecting one
            // and tapping openmember starts nothing.
            assertEquals("您当前的账号异常，请联系客服邮箱处理。", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.purchase3).performClick();
            assertTrue(activity.findViewById(R.id.purchase3).isSelected());
            activity.findViewById(R.id.openmember).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Calling payment directly with an offer whose first three flags are false shows a
            // maintenance toast and no dialog.
            activity.payment(new MemberPricesBean.PersonalvipBean(false, false, false, "1", "0", "0", "0", "30", "30", "", "", "月度会员", "", "18"));
            assertEquals("支付系统在维护", ShadowToast.getTextOfLatestToast());
            assertNull(shownDialog());
        } finally {
            // Switches back to the saved address so later tests reach the running stub server.
            useServer(address);
        }
    }

    /**
     * Sets the recordworkhour.server property and waits for getyuing to answer either way. The
     * tests rely on this call to change which server the app uses.
     */
    private static void useServer(String address) {
        System.setProperty("recordworkhour.server", address);
        AtomicBoolean done = new AtomicBoolean();
        Yunminselecor.getInstance().getyuing(new Yunminselecor.OnClickListeners() {
            @Override
            public void onsuccess(String s) {
                done.set(true);
            }

            @Override
            public void onerror() {
                done.set(true);
            }
        });
        waitUntil("the server address", done::get);
    }

    @Test
    public void theCheapestChannelGivesThePrice() {
        // The activity is built without setup, only to call getminpice.
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).get();
        MemberPricessBean.InfoBean a = offer("30"), b = offer("25"), c = offer("28"), d = offer("18"), e = offer("18");
        // getminpice returns the offer with the lowest price and skips null in any position. Of
        // two equal prices, d at 18 and e at 18, the first one given wins, and in (c 28, a 30, b
        // 25) b wins.
        assertSame(c, activity.getminpice(null, null, c));
        assertSame(b, activity.getminpice(a, b, null));
        assertSame(d, activity.getminpice(d, null, e));
        assertSame(b, activity.getminpice(a, b, c));
        assertSame(d, activity.getminpice(c, a, d));
        assertSame(b, activity.getminpice(c, a, b));
    }

    /**
     * Builds an offer with only a price through Gson, the way the server's JSON would give it.
     */
    private static MemberPricessBean.InfoBean offer(String price) {
        return new Gson().fromJson("{\"price\":\"" + price + "\"}", MemberPricessBean.InfoBean.class);
    }
}
