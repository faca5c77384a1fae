/*
 * Tests the 我的 tab that MainActivity shows after its fifth bottom bar button is clicked, both
 * logged out and logged in. Membership is set on the StubServer with setDueTime. Pausing and
 * resuming MainActivity makes the page ask for the user again, and the tests wait for the new text
 * through texts(). opens() empties Robolectric's queue of started intents before clicking a row,
 * so the class it returns comes from that click.
 */
package com.eldelio.recordworkhour.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.eldelio.recordworkhour.view.main.fragment.MyFragment;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.view.sonview.my.FeedbackActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.my.SetcentreActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends AppTestBase {
    /**
     * 86,400,000 ms; the 1000L makes the product long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The 我的 tab's page, opened from its bottom bar button. */
    private static View myPage(MainActivity main) {
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle(300);
        // The fragment is found by its class name, used as its tag.
        return main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
    }

    private static String opens(Activity activity, View row) {
        // Each call removes one intent, so the loop drains intents left by earlier clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            idle(0);
        }
        row.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String time(long millis) {
        // Same format as the due times passed to setDueTime; the page shows only the first 10
        // characters, the date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void loggedOutPageOffersLoginAndOpensItsRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        String shown = texts(page);
        assertTrue(shown, shown.contains("立即登录") && shown.contains("VIP") && shown.contains("众多特权，限时特惠"));
        // The version text is oss, then versionName, then versionCode in brackets, both read
        // through WelcomeActivity.getPackageInfo.
        assertEquals("oss" + WelcomeActivity.getPackageInfo(main).versionName + "(" + WelcomeActivity.getPackageInfo(main).versionCode + ")",
                ((TextView) page.findViewById(R.id.versionnametext)).getText().toString());
        // Logged out, both the avatar and the sign-out row lead to OneKeyLoginActivity.
        assertEquals(OneKeyLoginActivity.class.getName(), opens(main, page.findViewById(R.id.imagemyheard)));
        assertEquals(OneKeyLoginActivity.class.getName(), opens(main, page.findViewById(R.id.signoutid)));
        assertEquals(FeedbackActivity.class.getName(), opens(main, page.findViewById(R.id.rl2)));
        assertEquals(ContactmeActivity.class.getName(), opens(main, page.findViewById(R.id.rl3)));
        assertEquals(SetcentreActivity.class.getName(), opens(main, page.findViewById(R.id.rl4)));
        assertEquals(MemberActivity.class.getName(), opens(main, page.findViewById(R.id.openmemberbtns)));
    }

    @Test
    public void shareRowCopiesTheLinkAndNeedsWeChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        // The share link is fetched after the page opens, so the row is used only once it is
        // stored.
        waitUntil("the share link", () -> SharedUtil.getString("InvitationUrl") != null);
        page.findViewById(R.id.rl1).performClick();
        shownDialog().findViewById(R.id.share_copy).performClick();
        // Copying closes the dialog as well as filling the clipboard.
        assertNull(shownDialog());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SharedUtil.getString("InvitationUrl"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制，快去分享给好友吧", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rl1).performClick();
        shownDialog().findViewById(R.id.share_wechat).performClick();
        // With no WeChat client on the device, the WeChat button only shows a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInPageShowsAccountThenMemberThenExpiredMember() {
        String phone = "13800060010";
        login(phone);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View page = myPage(main.get());
        waitUntil("the account", () -> texts(page).contains("账号：" + phone));
        String shown = texts(page);
        assertTrue(shown, shown.contains("绑定微信") && shown.contains("| " + phone + " |")
                && shown.contains("众多特权，限时特惠") && shown.contains("立即开通") && !shown.contains("立即登录"));

        // A due time three days ahead makes the account a member. pause() and resume() make the
        // page fetch the user again.
        long due = System.currentTimeMillis() + 3 * DAY;
        server.setDueTime(phone, time(due));
        main.pause().resume();
        waitUntil("the membership", () -> texts(page).contains("VIP已开通"));
        shown = texts(page);
        // Only the date part of the due time is shown.
        assertTrue(shown, shown.contains("到期时间：" + time(due).substring(0, 10)) && shown.contains("立即续费"));
        // MainActivity asks for the same user info on resume: let its answer land before the next step
        idle(500);

        // A due time a day in the past ends the membership. The offer text returns while the renew
        // button stays, and ismember is stored as false.
        server.setDueTime(phone, time(System.currentTimeMillis() - DAY));
        main.pause().resume();
        waitUntil("the expiry", () -> !texts(page).contains("VIP已开通"));
        shown = texts(page);
        assertTrue(shown, shown.contains("众多特权，限时特惠") && shown.contains("立即续费"));
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void signOutClearsTheUserAndTellsTheServer() {
        server.setDueTime("13800060011", time(System.currentTimeMillis() + 3 * DAY));
        login("13800060011");
        String token = SharedUtil.getString("userID");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        waitUntil("the account", () -> texts(page).contains("账号：13800060011") && texts(page).contains("VIP已开通"));
        // Recordentity is seeded so the test can see sign-out remove it.
        SharedUtil.putString("Recordentity", "{\"data\":[]}");
        TextView signOut = page.findViewById(R.id.signoutid);
        assertTrue(texts(page), texts(page).contains("退出登录"));
        signOut.performClick();
        // Sign-out clears userID, phonenumber and Recordentity straight away, with no waiting.
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertNull(SharedUtil.getString("Recordentity"));
        assertTrue(texts(page).contains("立即登录"));
        assertEquals("VIP", ((TextView) page.findViewById(R.id.memberdatenumber)).getText().toString());
        assertEquals("众多特权，限时特惠", ((TextView) page.findViewById(R.id.membertext)).getText().toString());
        assertEquals("立即开通", ((TextView) page.findViewById(R.id.openmemberbtns)).getText().toString());
        // The old token is sent to getUserInfo with a blocking RxJava call until the server
        // answers code -2.
        waitUntil("the server to drop the token", () -> ApiRetrofit.getInstance().getApiService()
                .getUserInfo(token, main.getString(R.string.joinType)).toBlocking().single().getCode() == -2);
    }
}
