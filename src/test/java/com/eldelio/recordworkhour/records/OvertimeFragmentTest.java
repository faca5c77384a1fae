/*
 * Two tests drive the month calendar the way a user would, through the RecordTestBase helpers:
 * each stores SharedUtil preferences, calls open() to launch MainActivity, and then clicks, flings
 * and taps day cells. Each check reads a dialog field or a page text. The first test records
 * today's hours and overtime, then edits and deletes them, checking the day and month totals after
 * each confirm. The second test checks that days falling on a weekend and weekdays keep separate
 * wage defaults.
 */
package com.eldelio.recordworkhour.records;

import android.app.Dialog;
import android.view.View;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adapter.CalendarAdapter;
import com.eldelio.recordworkhour.util.SharedUtil;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 记工时: the month calendar without base salary (OvertimeFragment, CalendarAdapter, dialog_settime). */
public class OvertimeFragmentTest extends RecordTestBase {

    @Test
    public void guestRecordsEditsAndDeletesHoursAndOvertimeOfToday() {
        SharedUtil.putInt("longfeednum", 5);
        SharedUtil.putBoolean("worktype", true);
        open();
        assertTrue(days() instanceof CalendarAdapter);
        assertEquals(monthTitle(0), shown(R.id.currentMonth));
        // A fling from x=400 to x=100 moves left, which turns to next month's title; prevMonth
        // then returns to this month.
        fling(400, 100);
        assertEquals(monthTitle(1), shown(R.id.currentMonth));
        click(R.id.prevMonth);
        assertEquals(monthTitle(0), shown(R.id.currentMonth));

        click(R.id.addtoldate);
        Dialog dialog = shownDialog();
        assertEquals("20", text(dialog, R.id.editmoney));
        // step clicks child 2 of the Timeview, its plus, here 15 times. The pay of 160.00 is the
        // 8.0 hours shown times the wage of 20.
        step(dialog, R.id.timeview, true, 15);
        assertEquals("8.0", text(dialog, R.id.texttime));
        assertEquals("160.00", text(dialog, R.id.textedimoney));
        dialog.findViewById(R.id.type2).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.typely2).getVisibility());
        // Three plus clicks give 2.0 overtime hours, and at the typed 30 that pays 2.0 × 30 =
        // 60.00.
        step(dialog, R.id.timeview2, true, 3);
        type(dialog, R.id.editmoney2, "30");
        assertEquals("2.0", text(dialog, R.id.texttime2));
        assertEquals("60.00", text(dialog, R.id.textedimoney2));
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        assertEquals("8.0", shown(R.id.timenumber));
        assertEquals("+2.0小时", shown(R.id.addtimenumber));
        // The day's wage is 160.00 + 60.00 = 220.00, and with no other day recorded the month
        // shows the same total.
        assertEquals("220.00元", shown(R.id.wagestext));
        assertEquals("220.00元", shown(R.id.monthwagestext));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(cellText(today), cellText(today).contains("8.0h+2.0"));

        // Tapping today's cell reopens the saved record, with the overtime wage now written with
        // two decimals.
        dialog = tap(today);
        assertEquals("8.0", text(dialog, R.id.texttime));
        assertEquals("20", text(dialog, R.id.editmoney));
        assertEquals("2.0", text(dialog, R.id.texttime2));
        assertEquals("30.00", text(dialog, R.id.editmoney2));
        // Two minus clicks (child 0) take the hours from 8.0 to 7.0, so the month becomes 7.0 × 20
        // + 60 = 200.00.
        step(dialog, R.id.timeview, false, 2);
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        assertEquals("200.00元", shown(R.id.monthwagestext));
        assertTrue(cellText(today).contains("7.0h+2.0"));

        dialog = tap(today);
        dialog.findViewById(R.id.deletetime).performClick();
        idle(100);
        // Deleting the only record empties the month, shown as "0元" with no decimals.
        assertEquals("0元", shown(R.id.monthwagestext));
        assertEquals("今日尚未记录", shown(R.id.datetext));
        assertFalse(cellText(today).contains("h"));
    }

    @Test
    public void weekendDaysKeepTheirOwnWages() {
        SharedUtil.putInt("longfeednum", 5);
        SharedUtil.putBoolean("worktype", true);
        SharedUtil.putString("defaultmoney", "25");
        SharedUtil.putString("defaultmoneys", "26");
        at(Calendar.SATURDAY, 11);
        open();
        // today is a Saturday: 记今天 opens with the weekend prices (none saved yet)
        click(R.id.addtoldate);
        // The day is a Saturday, so the seeded 25 and 26 do not appear here. The dialog opens with
        // 20 and 20.00.
        assertEquals("20", text(shownDialog(), R.id.editmoney));
        assertEquals("20.00", text(shownDialog(), R.id.editmoney2));
        shownDialog().findViewById(R.id.cancel).performClick();
        // daysOfThisMonth scans days 1 to 28, four whole weeks, so it finds eight weekend days and
        // twenty weekdays in any month, and get(0) and get(1) both exist.
        Dialog dialog = tap(daysOfThisMonth(true).get(0));
        assertEquals("20", text(dialog, R.id.editmoney));
        assertEquals("20.00", text(dialog, R.id.editmoney2));
        type(dialog, R.id.editmoney, "30");
        type(dialog, R.id.editmoney2, "40");
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        // A weekday still opens with the seeded defaultmoney and defaultmoneys values, untouched
        // by the weekend save.
        dialog = tap(daysOfThisMonth(false).get(0));
        assertEquals("25", text(dialog, R.id.editmoney));
        assertEquals("26.00", text(dialog, R.id.editmoney2));
        dialog.findViewById(R.id.cancel).performClick();
        // Another weekend day now opens with the 30 and 40 saved on the first one.
        dialog = tap(daysOfThisMonth(true).get(1));
        assertEquals("30", text(dialog, R.id.editmoney));
        assertEquals("40.00", text(dialog, R.id.editmoney2));
    }
}
