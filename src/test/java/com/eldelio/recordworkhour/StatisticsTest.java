/*
 * Tests the 统计 tab of MainActivity. Days are written into SharedUtil as Gson JSON of a
 * Recordentity before the activity is built. The tests then check the page's texts, clipboard
 * copies, date pickers and banner. Recordentity1 holds the days shown while worktype is false
 * (BasesalaryFragment), and Recordentity those shown while it is true (NoBasesalaryFragment). A
 * previous-month day is added to show it is left out. openStatistics sets controller and activity,
 * which page(), clipboard() and the tests read later, so it must run first.
 */
package com.eldelio.recordworkhour;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.sonview.home.SetbasesalaryActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.statistics.BasesalaryFragment;
import com.eldelio.recordworkhour.view.sonview.statistics.NoBasesalaryFragment;
import com.eldelio.recordworkhour.weight.GuideView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so every test takes the current month afresh.
     */
    private final Calendar now = Calendar.getInstance();
    private final String month = new SimpleDateFormat("yyyy-MM").format(now.getTime());
    private final String first = month + "-01";
    /**
     * getActualMaximum is 28 to 31, so the day part always has two digits without padding.
     */
    private final String last = month + "-" + now.getActualMaximum(Calendar.DAY_OF_MONTH);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Saves days the way the calendars do: a Recordentity as JSON under the given key. */
    private static void save(String key, Recordentity.DataBean... days) {
        Recordentity records = new Recordentity();
        // The list keeps the days in the order they were passed.
        records.setData(Arrays.asList(days));
        SharedUtil.putString(key, new Gson().toJson(records));
    }

    /** A day at 12.5 an hour; overtime fields left out when overtimeHours is null. */
    private static Recordentity.DataBean day(String date, String hours, String income, String overtimeHours) {
        // The fixed 30 is the overtime rate: 2 overtime hours show as 60.00元 in the no-base-salary
        // test. With overtimeHours null, all three overtime values are left null.
        return new Recordentity.DataBean(date, "0", hours, income, "12.5", "", overtimeHours,
                overtimeHours == null ? null : "30", overtimeHours == null ? null : "");
    }

    private String lastDayOfLastMonth() {
        // The clone keeps the shared now unchanged.
        Calendar c = (Calendar) now.clone();
        // Going to day 1 first keeps the result in the previous month whatever today's day is.
        // getActualMaximum then gives that month's last day.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-").format(c.getTime()) + c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Opens the 统计 tab and returns the page it shows. */
    private View openStatistics() {
        // controller is kept so a test can pause, stop, restart and resume MainActivity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.bottom_navigation_bar_3).performClick();
        idle(500);
        return page().getView();
    }

    private Fragment page() {
        // The page is whatever fragment sits in tj_fragment, so it changes when the work type is
        // switched.
        return activity.getSupportFragmentManager().findFragmentById(R.id.tj_fragment);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Reads the first item of the primary clip; it fails if nothing has been copied.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Clicks the field to open its DatePickerDialog, sets the date and presses the positive
     * button. month is zero-based, so callers pass Calendar.MONTH values.
     */
    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    @Test
    public void switchButtonSwapsTheWorkTypeAndTheGuideHidesOnItsPicture() {
        openStatistics();
        TextView type = activity.findViewById(R.id.tv_sign_in);
        assertEquals("有底薪（记加班）", type.getText().toString());
        assertTrue(page() instanceof BasesalaryFragment);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is the last child of the decor view, laid over the activity's content.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof GuideView);
        ((ViewGroup) guide).getChildAt(0).performClick();
        // Clicking the guide's first child, its picture, removes the guide from the decor view.
        assertNull(guide.getParent());

        activity.findViewById(R.id.checkwork).performClick();
        idle(100);
        // checkwork sets worktype to true and replaces the page with NoBasesalaryFragment.
        assertTrue(SharedUtil.getBoolean("worktype"));
        assertEquals("无底薪（记工时）", type.getText().toString());
        assertTrue(page() instanceof NoBasesalaryFragment);
    }

    @Test
    public void baseSalaryMonthCountsItsFirstAndLastDayAndCopiesThem() {
        SharedUtil.putString("basemoney", "3000");
        save("Recordentity1", day(first, "8", "100", "0"), day(last, "2.5", "50.5", "0"), day(lastDayOfLastMonth(), "3", "36", "0"));
        View page = openStatistics();
        // Only the two days of this month count. Hours are 8 + 2.5 = 10.5 and income is 100 + 50.5
        // = 150.5, which with the 3000 base gives 3150.5. The previous month's 3 hours and 36 are
        // left out.
        assertEquals("工作2天", text(page, R.id.datetext));
        assertEquals("加班：10.5小时", text(page, R.id.timetext));
        assertEquals("150.5元", text(page, R.id.moneytext));
        assertEquals("3150.5元", text(page, R.id.zongmoney));
        page.findViewById(R.id.fuzhisr).performClick();
        assertEquals("底薪：3000元，加班：10.5小时，收入150.5元到手3150.5元", clipboard());

        page.findViewById(R.id.type2).performClick();
        // type2 shows the list tab, with one row for each of the month's two days.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rl)).getAdapter().getItemCount());
        page.findViewById(R.id.fuzhisrlist).performClick();
        assertEquals(first + "加班:8h工价:12.5元到手:100元\n\n" + last + "加班:2.5h工价:12.5元到手:50.5元\n\n", clipboard());

        // fronttime steps back one month, which holds only its last day. A second step reaches a
        // month with no days, so tv_no_date shows and rlly is hidden.
        page.findViewById(R.id.fronttime).performClick();
        assertEquals("工作1天", text(page, R.id.datetext));
        page.findViewById(R.id.fronttime).performClick();
        assertEquals("工作0天", text(page, R.id.datetext));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_date).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rlly).getVisibility());

        page.findViewById(R.id.dimoneytext).performClick();
        // Clicking the base salary text starts SetbasesalaryActivity.
        assertEquals(SetbasesalaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takeHomeIsTheDefaultOrNewBasePlusTheIncome() {
        save("Recordentity1", day(first, "8", "155.00", "0"));
        View page = openStatistics();
        // With no basemoney stored, the base shows as 2200. Take-home is 2200 + 155.00 = 2355.00,
        // keeping the income's two decimals.
        assertEquals("2200元", text(page, R.id.dimoneytext));
        assertEquals("2355.00元", text(page, R.id.zongmoney));

        page.findViewById(R.id.dimoneytext).performClick();
        SetbasesalaryActivity screen = Robolectric.buildActivity(SetbasesalaryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // MainActivity is paused and stopped while the salary screen is in front. It is then
        // restarted and resumed so the page reads the new base.
        controller.pause().stop();
        ((EditText) screen.findViewById(R.id.editbase)).setText("2800");
        screen.findViewById(R.id.save).performClick();
        controller.restart().resume();
        // 2800 + 155.00 = 2955.00.
        assertEquals("2955.00元", text(page, R.id.zongmoney));
        page.findViewById(R.id.fuzhisr).performClick();
        assertEquals("底薪：2800元，加班：8小时，收入155.00元到手2955.00元", clipboard());
    }

    @Test
    public void noBaseSalaryRangeLeavesOutADayBeforeItsStartAndFillsMissingOvertime() {
        SharedUtil.putBoolean("worktype", true);
        save("Recordentity", day(first, "8", "100", "2"), day(last, "8", "96", null), day(lastDayOfLastMonth(), "8", "90", "1"));
        View page = openStatistics();
        // The range defaults to this month's first and last day. Normal hours are 8 + 8 = 16 and
        // income is 100 + 96 = 196. Only the first day has overtime, 2 hours × 30 = 60.00, and the
        // last day's null overtime counts as 0. That makes 196 + 60.00 = 256.00.
        assertEquals(first, text(page, R.id.starttime));
        assertEquals(last, text(page, R.id.stoptime));
        assertEquals("正常：16小时", text(page, R.id.timetext));
        assertEquals("加班：2.0小时", text(page, R.id.addtimetext));
        assertEquals("196元", text(page, R.id.moneytext));
        assertEquals("60.00元", text(page, R.id.addmoneytext));
        assertEquals("256.00元", text(page, R.id.zongmoney));

        int year = now.get(Calendar.YEAR);
        int monthIndex = now.get(Calendar.MONTH);
        // Starting on the 2nd drops the first day, leaving the last day alone: 8 hours, 0.0
        // overtime, 96.00.
        pick(page.findViewById(R.id.starttime), year, monthIndex, 2);
        assertEquals("正常：8小时", text(page, R.id.timetext));
        assertEquals("加班：0.0小时", text(page, R.id.addtimetext));
        assertEquals("96.00元", text(page, R.id.zongmoney));
        page.findViewById(R.id.fuzhisrlist).performClick();
        // A day with no overtime is copied as 0.0h at 0.0元.
        assertEquals(last + "正常:8h工价:12.5元加班:0.0h工价:0.0元到手:96.00元\n\n", clipboard());
        page.findViewById(R.id.fuzhisr).performClick();
        assertEquals("正常：8小时，收入96元加班：0.0小时，收入0.00元到手96.00元", clipboard());

        pick(page.findViewById(R.id.stoptime), year, monthIndex, 1);
        // An end before the start is refused with a toast, and so is a start in the next month.
        // Both fields keep their earlier dates.
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        pick(page.findViewById(R.id.starttime), next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(month + "-02", text(page, R.id.starttime));
        assertEquals(last, text(page, R.id.stoptime));
        // a start picked on the first day takes that day in again
        pick(page.findViewById(R.id.starttime), year, monthIndex, 1);
        // Back to 16 hours, so a range includes its start day.
        assertEquals("正常：16小时", text(page, R.id.timetext));
    }

    @Test
    public void vipBannerTurnsForNonMembersOnTheSummaryTabAndOpensMembership() {
        View page = openStatistics();
        View banner = page.findViewById(R.id.convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        idle(7000);
        // The banner starts on page 0 and shows page 1 after idle(7000).
        assertEquals(1, pager.getCurrentItem());
        // Clicking the pager's first child opens MemberActivity.
        pager.getChildAt(0).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.type2).performClick();
        // The banner is hidden on the list tab. It stays hidden back on type1 once ismember is
        // true.
        assertEquals(View.GONE, banner.getVisibility());
        SharedUtil.putBoolean("ismember", true);
        page.findViewById(R.id.type1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
