/*
 * Drives the contact, email and settings screens under Robolectric the way a user reaches them,
 * from the My tab of the main screen. The helpers chain together: fromMyPage yields the intent a
 * row starts, and openedPage checks that the next started intent targets WebViewActivity and
 * builds that page. text and loaded then read the page's title and the URL its WebView last
 * loaded. Where a screen needs the server's settings first, tapUntil retaps until the started
 * intent, or its absence, shows they have arrived. Each getNextStartedActivity call takes the
 * oldest unread started intent, so checks must follow taps in the same order.
 */
package com.eldelio.recordworkhour;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.view.sonview.my.EmailActivity;
import com.eldelio.recordworkhour.view.sonview.my.SetcentreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends AppTestBase {

    /** The intent of the row's screen on the 我的 page. */
    private static Intent fromMyPage(int row) {
        // setup() runs the whole create-start-resume cycle so clicks reach live views. The 500 ms
        // idle lets the My page appear before its row is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle(500);
        main.findViewById(row).performClick();
        // Returns null when the tap started nothing. Callers pass the intent straight to
        // buildActivity, so its extras reach the screen as they would in the app.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the web page the activity started last. */
    private static WebViewActivity openedPage(Activity from) {
        // If nothing was started, the getComponent call below throws a NullPointerException rather
        // than failing the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from that very intent, so whatever the intent carries decides the
        // title and URL checked next.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String loaded(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Taps until what the tap starts (null: nothing) shows that the server's answer has come. */
    private static Intent tapUntil(Activity activity, int id, Predicate<Intent> answered) {
        // A one-element array carries the last intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil("the server's settings", () -> {
            // Each check taps anew, since an intent from a tap made before the answer fails the
            // predicate. The intent from the final tap is the one returned.
            activity.findViewById(id).performClick();
            started[0] = shadowOf(activity).getNextStartedActivity();
            return answered.test(started[0]);
        });
        return started[0];
    }

    @Test
    public void policyLinksOpenTheirPagesAndEmailShowsTheServersAddress() {
        ContactmeActivity contact = Robolectric.buildActivity(ContactmeActivity.class, fromMyPage(R.id.rl3)).setup().get();
        String app = contact.getString(R.string.app_name);
        contact.findViewById(R.id.policy).performClick();
        WebViewActivity page = openedPage(contact);
        assertEquals(app + "隐私政策", text(page, R.id.webtitle));
        assertEquals(contact.getString(R.string.privacyPolicy), loaded(page));
        contact.findViewById(R.id.privacyPolicy).performClick();
        page = openedPage(contact);
        assertEquals(app + "服务条款", text(page, R.id.webtitle));
        assertEquals(contact.getString(R.string.userPolicy), loaded(page));

        // The email row finishes the contact screen and hands the address on as the emailnumber
        // extra. The address is expected from the server, so earlier taps may carry something
        // else.
        Intent email = tapUntil(contact, R.id.emailcopy, i -> "service@mail.example".equals(i.getStringExtra("emailnumber")));
        assertTrue(contact.isFinishing());
        EmailActivity mail = Robolectric.buildActivity(EmailActivity.class, email).setup().get();
        assertEquals("service@mail.example", text(mail, R.id.emailtext));
        // Copying shows a toast and puts the address as the first item of the primary clip.
        mail.findViewById(R.id.copyemail).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) mail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void onlineServiceJoinsOnlyInServiceHoursOnWorkingDays() {
        SharedUtil.putString("phonenumber", "13800000007");
        SharedUtil.putString("membershipduetime", "2099-01-01 00:00:00");
        // Only create() runs here, so the first tap happens before the screen is started. It opens
        // a page that shows the no-data notice and loads no URL.
        ActivityController<ContactmeActivity> controller = Robolectric.buildActivity(ContactmeActivity.class).create();
        ContactmeActivity contact = controller.get();
        contact.findViewById(R.id.onlineservicebtton).performClick();
        WebViewActivity page = openedPage(contact);
        assertEquals(page.getString(R.string.web_nodata), text(page, R.id.webnotice));
        assertNull(loaded(page));
        controller.start().resume().visible();

        at(Calendar.WEDNESDAY, 11);
        // The predicate waits for a tap that starts nothing, because the dialog now shows instead
        // of a page. With a due time in 2099 stored, the dialog names the VIP channel.
        tapUntil(contact, R.id.onlineservicebtton, i -> i == null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("正在为您接入VIP客服通道"));
        // The chat page starts only after the dialog's delay, hence the 1500 ms idle. Its url
        // carries line=1 and a phone parameter that is not the stored number in plain form, and
        // url2 carries the same with line=2.
        idle(1500);
        Intent chat = shadowOf(contact).getNextStartedActivity();
        String url = chat.getStringExtra("url");
        assertTrue(url, url.matches("http://.+/kefu\\?line=1&phone=.+") && !url.contains("13800000007"));
        assertTrue(chat.getStringExtra("url2").matches("http://.+/kefu\\?line=2&phone=.+"));
        page = Robolectric.buildActivity(WebViewActivity.class, chat).setup().get();
        assertEquals(url, loaded(page));
        // The queue notice may give 3 to 11 people and 1 to 5 minutes, so the pattern accepts any
        // value in those ranges.
        assertTrue(text(page, R.id.webnotice).matches("当前排队人数：([3-9]|1[01])人，预计等待[1-5]分钟"));

        at(Calendar.WEDNESDAY, 13);
        contact.findViewById(R.id.onlineservicebtton).performClick();
        // Both of these taps show the out-of-hours notice and start no page. The first dialog is
        // dismissed before the second tap.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("当前不在客服工作时间"));
        shownDialog().dismiss();
        at(Calendar.SATURDAY, 11);
        contact.findViewById(R.id.onlineservicebtton).performClick();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("当前不在客服工作时间"));
        assertNull(shadowOf(contact).getNextStartedActivity());

        // with no due time stored (a guest) the regular channel opens
        SharedUtil.putString("membershipduetime", null);
        at(Calendar.WEDNESDAY, 11);
        contact.findViewById(R.id.onlineservicebtton).performClick();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("正在为您接入在线客服"));
    }

    @Test
    public void settingsFromTheMyPageOpenEachPolicy() {
        Intent settings = fromMyPage(R.id.rl4);
        assertEquals(SetcentreActivity.class.getName(), settings.getComponent().getClassName());
        SetcentreActivity activity = Robolectric.buildActivity(SetcentreActivity.class, settings).setup().get();
        // The three arrays line up by index: row i should carry title i and open the URL in string
        // i.
        int[] rows = {R.id.setuserpolicy, R.id.setprivacypolicy, R.id.setvippolicy};
        String[] titles = {"用户协议", "隐私政策", "会员服务条例"};
        int[] urls = {R.string.userPolicy, R.string.privacyPolicy, R.string.vipPolicy};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(texts(activity.findViewById(rows[i])).contains(titles[i]));
            activity.findViewById(rows[i]).performClick();
            WebViewActivity page = openedPage(activity);
            assertEquals(titles[i], text(page, R.id.webtitle));
            assertEquals(activity.getString(urls[i]), loaded(page));
        }
        // The close icon finishes the settings screen.
        activity.findViewById(R.id.imgclose).performClick();
        assertTrue(activity.isFinishing());
    }
}
