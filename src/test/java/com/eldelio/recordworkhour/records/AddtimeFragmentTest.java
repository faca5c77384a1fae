/*
 * Tests the base-salary month calendar for a guest. It covers moving between months by buttons and
 * flings, the wage-setup redirect when no hourly wage is stored, and recording, editing and
 * deleting days in the time dialog, along with the totals they update. RecordTestBase helpers such
 * as open, tap, step, shown and cellText drive the fragment, and the wage settings stored in
 * shared preferences decide the dialog's default pay. The shown wage is the base salary plus the
 * shown month's days, so it changes with the month.
 */
package com.eldelio.recordworkhour.records;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.home.SetbasesalaryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 记加班: the month calendar with base salary (AddtimeFragment, Calendar1Adapter, dialog_settime1). */
public class AddtimeFragmentTest extends RecordTestBase {

    @Test
    public void guestRecordsTodayAndDeletesIt() {
        SharedUtil.putInt("longfeednum", 5);
        open();
        assertEquals(monthTitle(0), shown(R.id.currentMonth));
        click(R.id.nextMonth);
        assertEquals(monthTitle(1), shown(R.id.currentMonth));
        click(R.id.prevMonth);
        // prevMonth returns to this month, so a fling with rising coordinates goes back one month
        // and the opposite fling goes forward one.
        fling(100, 400);
        assertEquals(monthTitle(-1), shown(R.id.currentMonth));
        fling(400, 100);
        assertEquals(monthTitle(0), shown(R.id.currentMonth));

        // no hourly wage yet: the setup screen opens with its toast
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // With no hourly wage stored, tapping today opens no dialog and instead starts
        // SetbasesalaryActivity with a toast.
        assertNull(tap(today));
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SetbasesalaryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("请设置底薪和小时工资", ShadowToast.getTextOfLatestToast());

        SharedUtil.putString("basemoney", "3000");
        SharedUtil.putString("defaultmoney", "25.00");
        SharedUtil.putString("defaultmoneyzhoumo", "25.00");
        click(R.id.addtoldate);
        // addtoldate opens today's dialog at 25.00 an hour with 0.5 hours, which is 12.50. Three
        // half-hour steps make 2.0 hours and 50.00.
        Dialog dialog = shownDialog();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("工作日期：" + date, text(dialog, R.id.textdate));
        assertEquals("25.00", text(dialog, R.id.editmoney));
        assertEquals("12.50", text(dialog, R.id.textedimoney));
        step(dialog, R.id.timeview, true, 3);
        assertEquals("2.0", text(dialog, R.id.texttime));
        assertEquals("50.00", text(dialog, R.id.textedimoney));
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        // Saving gives 50.00 for the month, 2.0 hours and a wage of 3000 + 50 = 3050.00, and the
        // cell shows 2.0h.
        assertEquals("50.00元", shown(R.id.totaltxte));
        assertEquals("2.0h", shown(R.id.timenumber));
        assertEquals("3050.00元", shown(R.id.wagestext));
        assertTrue(cellText(today), cellText(today).contains("2.0h"));

        // A recorded day reopens with its saved hours and wage and a delete button. Deleting
        // returns the totals to 0 and 3000, printed without decimals, and leaves the cell with
        // only its day number.
        dialog = tap(today);
        assertEquals("2.0", text(dialog, R.id.texttime));
        assertEquals("25.00", text(dialog, R.id.editmoney));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.deletetime).getVisibility());
        dialog.findViewById(R.id.deletetime).performClick();
        idle(100);
        assertEquals("0元", shown(R.id.totaltxte));
        assertEquals("3000元", shown(R.id.wagestext));
        assertEquals(today + " |  | ", cellText(today));
    }

    @Test
    public void weekendDaysOpenWithTheirOwnWageAndAnEditReplacesTheDay() {
        SharedUtil.putInt("longfeednum", 5);
        SharedUtil.putString("basemoney", "3000");
        SharedUtil.putString("defaultmoney", "25");
        // Today is fixed as a Saturday. With no weekend wage stored, the dialog offers 20.00
        // instead of the weekday 25.
        at(Calendar.SATURDAY, 11);
        open();
        // today is a Saturday: 记今天 opens with the weekend wage (none saved yet), not the weekday one
        click(R.id.addtoldate);
        assertEquals("20.00", text(shownDialog(), R.id.editmoney));
        shownDialog().findViewById(R.id.cancel).performClick();
        List<Integer> weekend = daysOfThisMonth(true);
        List<Integer> weekday = daysOfThisMonth(false);
        Dialog dialog = tap(weekday.get(0));
        assertEquals("25.00", text(dialog, R.id.editmoney));
        dialog.findViewById(R.id.cancel).performClick();
        dialog = tap(weekend.get(0));
        assertEquals("20.00", text(dialog, R.id.editmoney));
        // Saving a weekend day at 30 makes 30.00 the default for other weekend days, while
        // weekdays keep 25.00.
        type(dialog, R.id.editmoney, "30");
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        dialog = tap(weekday.get(1));
        assertEquals("25.00", text(dialog, R.id.editmoney));
        dialog.findViewById(R.id.cancel).performClick();
        dialog = tap(weekend.get(1));
        assertEquals("30.00", text(dialog, R.id.editmoney));
        dialog.findViewById(R.id.cancel).performClick();

        // The saved weekend day reopens at 0.5 hours, and three steps make 2.0 at 30 = 60. The
        // wage of 3060.00 shows the day was replaced: adding to the earlier 15 would give 3075.
        dialog = tap(weekend.get(0));
        assertEquals("0.5", text(dialog, R.id.texttime));
        step(dialog, R.id.timeview, true, 3);
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        assertEquals("3060.00元", shown(R.id.wagestext));
        assertTrue(cellText(weekend.get(0)).contains("2.0h"));
    }

    @Test
    public void totalsAddUpOverDaysAndMonthsAndOneDayIsDeleted() {
        SharedUtil.putInt("longfeednum", 5);
        SharedUtil.putString("basemoney", "2000");
        SharedUtil.putString("defaultmoney", "10");
        SharedUtil.putString("defaultmoneyzhoumo", "10");
        open();
        // A new day starts from the last saved hours. Day 1 goes from 0.5 to 1.0 (10.00), and day
        // 2 starts at 1.0, so two steps make 2.0 (20.00), giving 2000 + 10 + 20 = 2030.00.
        save(1, 1, "10.00");
        save(2, 2, "20.00");
        assertEquals("2030.00元", shown(R.id.wagestext));
        click(R.id.nextMonth);
        assertEquals("2000元", shown(R.id.wagestext));
        // Next month's day starts from 2.0 hours, so four steps make 4.0 and 40.00, which counts
        // only in that month.
        save(1, 4, "40.00");
        assertEquals("2040.00元", shown(R.id.wagestext));
        click(R.id.prevMonth);
        assertEquals("2030.00元", shown(R.id.wagestext));

        // Deleting day 1 takes its 10.00 out of this month and leaves next month's 2040.00
        // unchanged.
        Dialog dialog = tap(1);
        dialog.findViewById(R.id.deletetime).performClick();
        idle(100);
        assertEquals("2020.00元", shown(R.id.wagestext));
        assertTrue(cellText(2).contains("2.0h"));
        assertFalse(cellText(1).contains("h"));
        click(R.id.nextMonth);
        assertEquals("2040.00元", shown(R.id.wagestext));
        click(R.id.prevMonth);
    }

    /** Taps a day, steps its hours up by half hours from the last saved time and saves it. */
    private void save(int day, int steps, String pay) {
        // The computed pay is checked before confirming, so the amount shown is the amount saved.
        Dialog dialog = tap(day);
        step(dialog, R.id.timeview, true, steps);
        assertEquals(pay, text(dialog, R.id.textedimoney));
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
    }
}
