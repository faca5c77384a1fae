/*
 * Checks when ads show by driving AdUtils through the shared preferences it reads and the stub
 * server's blacklist answer. Tests set switches such as "301", "306" and "204", plus the VIP time
 * values, and then read getadopen, getadopenkaiping and gettimefanwei. The last test opens
 * MainActivity, clicks the calendar and overtime ads, and checks the started WebViewActivity and
 * the adview reports the server stores. It then makes the user a member and expects the ad to be
 * hidden.
 */
package com.eldelio.recordworkhour.member;

import android.content.Intent;
import android.view.View;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adutil.AdUtils;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.main.fragment.OvertimeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdUtilsTest extends AppTestBase {

    /**
     * Stores the phone and ip, runs getblacklist, waits for its callback and returns the
     * "heimindan" flag read afterwards.
     */
    private static boolean blacklisted(String phone, String ip) {
        SharedUtil.putString("phonenumber", phone);
        SharedUtil.putString("ip", ip);
        AtomicBoolean done = new AtomicBoolean();
        AdUtils.getblacklist(() -> done.set(true));
        waitUntil("the blacklist answer", done::get);
        return SharedUtil.getBoolean("heimindan");
    }

    @Test
    public void theBlacklistAndSwitch301DecideTheAds() {
        // With no switches stored, ads start off, and "301" alone turns them on.
        assertFalse(AdUtils.getadopen());
        SharedUtil.putBoolean("301", true);
        assertTrue(AdUtils.getadopen());
        // A true blacklist answer turns off both ad checks, and a later false answer turns the
        // opening-screen check back on.
        assertTrue(blacklisted("13000000000", null));
        assertFalse(AdUtils.getadopen());
        assertFalse(AdUtils.getadopenkaiping());
        // The same ip gives false when sent with this phone and true when sent without a phone, so
        // the expected answer depends on which fields are sent.
        assertFalse(blacklisted("13900000000", "10.255.255.1"));
        assertTrue(AdUtils.getadopenkaiping());
        assertTrue(blacklisted(null, "10.255.255.1"));
        // A false answer for this phone restores getadopen as well.
        assertFalse(blacklisted("17688080010", null));
        assertTrue(AdUtils.getadopen());
    }

    @Test
    public void switch306HidesAdsWhileMuchVipTimeIsLeft() {
        SharedUtil.putBoolean("301", true);
        SharedUtil.putBoolean("306", true);
        // With a 24-hour threshold and no VIP end time stored, gettimefanwei still allows ads.
        SharedUtil.putLong("viptimelookadtime", 24);
        assertTrue(AdUtils.gettimefanwei());
        // An end 10 hours away is under the 24-hour threshold, so ads stay allowed. An end 48
        // hours away is over it, and both ad checks then report off.
        SharedUtil.putLong("viptimelong", System.currentTimeMillis() + 10 * 3600_000L);
        assertTrue(AdUtils.gettimefanwei());
        SharedUtil.putLong("viptimelong", System.currentTimeMillis() + 48 * 3600_000L);
        assertFalse(AdUtils.gettimefanwei());
        assertFalse(AdUtils.getadopen());
        assertFalse(AdUtils.getadopenkaiping());
        // Turning "306" off lifts the limit even with 48 hours still left.
        SharedUtil.putBoolean("306", false);
        assertTrue(AdUtils.gettimefanwei());
    }

    @Test
    public void theCalendarAdOpensItsLinkReportsTheViewAndSparesMembers() {
        // The link is only compared with the url extra of the started WebViewActivity and is never
        // loaded.
        String link = "http://localhost:" + server.port() + "/kefu?from=banner";
        SharedUtil.putBoolean("301", true);
        SharedUtil.putBoolean("204", true);
        // "204str" is left empty while "205str" holds the link, and the calendar ad is expected to
        // open the "205str" link.
        SharedUtil.putString("204str", "");
        SharedUtil.putString("205str", link);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        // Opening MainActivity may already have sent adview reports, so later checks compare
        // against this count.
        int reported = server.stored("adview").size();
        View ad = activity.findViewById(R.id.adimaely);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        waitUntil("the report", () -> server.stored("adview").size() > reported);
        List<JsonObject> views = server.stored("adview");
        // The newest report names the calendar ad's position.
        assertEquals("记加班办卡", views.get(views.size() - 1).get("position").getAsString());

        // The second bottom tab shows OvertimeFragment, found by its class name as tag, and its
        // own ad sends a second report with a different position.
        activity.findViewById(R.id.bottom_navigation_bar_2).performClick();
        idle(300);
        View overtime = activity.getSupportFragmentManager().findFragmentByTag(OvertimeFragment.class.getName()).getView();
        overtime.findViewById(R.id.adimage).performClick();
        waitUntil("the second report", () -> server.stored("adview").size() > reported + 1);
        assertEquals("记工时办卡", server.stored("adview").get(reported + 1).get("position").getAsString());

        String phone = "17688080011";
        // A due time far ahead makes this phone a member at the server. getUserInfo then stores
        // "ismember", and a fresh MainActivity hides the calendar ad even with "306" and the
        // 24-hour threshold set.
        server.setDueTime(phone, "2099-01-01 00:00:00");
        login(phone);
        SharedUtil.putBoolean("306", true);
        SharedUtil.putLong("viptimelookadtime", 24);
        AtomicBoolean done = new AtomicBoolean();
        MainActivity.getUserInfo(activity.getString(R.string.joinType), () -> done.set(true));
        waitUntil("the member's info", done::get);
        assertTrue(SharedUtil.getBoolean("ismember"));
        MainActivity member = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        assertEquals(View.GONE, member.findViewById(R.id.adimaely).getVisibility());
    }
}
