/*
 * Checks the dialogs MainActivity shows, each driven by switches and flags in shared preferences:
 * a one-time notice, a first work-type choice for a logged-in user, a counting-down membership
 * offer, a back-key leave prompt, and a resume form whose answer reaches the stub server. Each
 * step builds a fresh activity through main(). Checks read the shown dialog through shownDialog
 * and the texts of its window.
 */
package com.eldelio.recordworkhour.member;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainDialogsTest extends AppTestBase {

    /**
     * Builds, starts and resumes a MainActivity, then idles so its startup dialogs and requests
     * can appear before the test looks.
     */
    private static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return activity;
    }

    private static String shownTexts() {
        return texts(shownDialog().getWindow().getDecorView());
    }

    /**
     * Calls onKeyDown directly with a back key-down, as a press would reach it.
     */
    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theNoticeShowsOnceWithItsLineBreaks() {
        SharedUtil.putBoolean("300", true);
        // The stored notice writes its line break as the two characters "/n", and the dialog must
        // show a real newline there.
        SharedUtil.putString("300str", "欢迎使用记工时！/n记录每天的工时和加班");
        main();
        assertTrue(shownTexts().contains("欢迎使用记工时！\n记录每天的工时和加班"));
        shownDialog().dismiss();
        // A second launch shows no notice, so the first showing is remembered across activities.
        main();
        assertNull(shownDialog());
    }

    @Test
    public void aLoggedInUserPicksTheWorkTypeOnFirstArrival() {
        // After login the first launch asks for the work type. Choosing no base salary sets
        // "worktype" and selects the second tab, and a later launch skips the question and keeps
        // that tab.
        login("17688080020");
        MainActivity activity = main();
        assertTrue(shownTexts().contains("请选择您的记工方式"));
        shownDialog().findViewById(R.id.worktype_nobasesalary).performClick();
        idle(300);
        assertTrue(SharedUtil.getBoolean("worktype"));
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_2).isSelected());
        MainActivity again = main();
        assertNull(shownDialog());
        assertTrue(again.findViewById(R.id.bottom_navigation_bar_2).isSelected());
    }

    @Test
    public void theVipOfferCountsDownForNonMembersAndOpensMembership() throws InterruptedException {
        SharedUtil.putBoolean("302", true);
        // The first launch is a member and sees no offer. "showOnekeylook" is set again before the
        // second launch so that only the member flag differs.
        SharedUtil.putBoolean("showOnekeylook", true);
        SharedUtil.putBoolean("ismember", true);
        main();
        assertNull(shownDialog());
        SharedUtil.putBoolean("showOnekeylook", true);
        SharedUtil.putBoolean("ismember", false);
        MainActivity activity = main();
        TextView countdown = shownDialog().findViewById(R.id.datetimeid);
        String start = countdown.getText().toString();
        // The countdown starts between 04:59 and 05:00. Comparing them as text works because both
        // are zero-padded mm:ss.
        assertTrue(start, start.compareTo("04:59") >= 0 && start.compareTo("05:00") <= 0);
        Thread.sleep(1100); // the countdown reads the wall clock, so a second must really pass
        idle(2000);
        String later = countdown.getText().toString();
        // After a real second and some idling, the text must be lower than at the start but still
        // 04:5x.
        assertTrue(later, later.startsWith("04:5") && later.compareTo(start) < 0);
        // Tapping looktext on the offer opens MemberActivity.
        shownDialog().findViewById(R.id.looktext).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackKeyOffersMembershipWithSwitch303ElseCloses() {
        // With "303" on, back shows a leave prompt instead of closing, and its fangqi button
        // finishes the activity. With "303" off, back finishes at once and shows no dialog.
        SharedUtil.putBoolean("303", true);
        MainActivity offered = main();
        back(offered);
        assertTrue(shownTexts().contains("确定离开"));
        assertFalse(offered.isFinishing());
        shownDialog().findViewById(R.id.fangqi).performClick();
        assertTrue(offered.isFinishing());

        SharedUtil.putBoolean("303", false);
        MainActivity plain = main();
        back(plain);
        assertNull(shownDialog());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void theResumeFormAsksForEachFieldThenSendsIt() {
        MainActivity activity = main();
        activity.showdiogjianli();
        Dialog form = shownDialog();
        int[] fields = {R.id.ediname, R.id.ediage, R.id.ediphone, R.id.editcity, R.id.editwork};
        String[] asks = {"请输入您的姓名", "请输入您的年龄", "请输入您的手机号码", "请输入您的期望城市", "请输入您的擅长工作"};
        String[] values = {"李四", "32", "17688080021", "深圳", "电工"};
        // Each tap of addreward with a field empty shows a toast naming the first empty field in
        // form order. Each field is filled only after its toast has been checked.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.addreward).performClick();
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // gb2 picks the type that is sent as "2". The full form is then sent and closes, and a
        // success dialog follows once the server answers.
        form.findViewById(R.id.gb2).performClick();
        form.findViewById(R.id.addreward).performClick();
        assertFalse(form.isShowing());
        waitUntil("the success dialog", () -> shownDialog() != null && shownTexts().contains("报名成功"));
        // Finds the resume the server stored under this form's phone number.
        JsonObject sent = server.stored("resume").stream().filter(r -> "17688080021".equals(r.get("phone").getAsString())).findFirst().get();
        assertEquals("李四|2|32|深圳|电工", String.join("|", sent.get("name").getAsString(), sent.get("type").getAsString(),
                sent.get("age").getAsString(), sent.get("city").getAsString(), sent.get("work").getAsString()));
    }
}
