/*
 * Builds a month grid for a BaseAdapter. The constructor works out the shown month, the weekday
 * column of its 1st, its length and the previous month's length, and it loads the day records once
 * from SharedUtil as Recordentity JSON. getView fills each cell with the day number from
 * getDateByClickItem and the hours text from hours(), and picks a background for today, for
 * recorded days and for plain days. getDate maps a cell to a yyyy-MM-dd string and looks it up
 * with getDatestr. Subclasses change only the storage key and the hours text.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历（有底薪记加班）：7 列、从周日开始的整周表格，记录读自 "Recordentity1"。
 * CalendarAdapter 只换用 "Recordentity"。
 */
public class Calendar1Adapter extends BaseAdapter {
    private Context context;
    private int showYear;
    private int showMonth;
    private int firstIndex;     // 1 号在表格中的位置
    private int daysInMonth;
    private int prevMonthDays;  // 上月天数，用于前补的格子
    /**
     * -1 means today is not in the shown month, so no cell matches it.
     */
    private int todayIndex = -1;
    /**
     * Stays empty when nothing is stored or the stored JSON has no data list.
     */
    private List<Recordentity.DataBean> records = new ArrayList<>();

    public Calendar1Adapter(Context context, int jumpMonth, int year, int month, int day) {
        this(context, "Recordentity1", jumpMonth, year, month, day);
    }

    /**
     * Shows the month jumpMonth away from year/month (month 1-12); the given day is marked as today
     * when that month itself is shown.
     */
    protected Calendar1Adapter(Context context, String key, int jumpMonth, int year, int month, int day) {
        this.context = context;
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 count.
        c.clear();
        // The month may fall outside 0-11 (month 1 with jumpMonth -1 gives -1), and the lenient
        // Calendar rolls it into December of the prior year.
        c.set(year, month - 1 + jumpMonth, 1);
        showYear = c.get(Calendar.YEAR);
        showMonth = c.get(Calendar.MONTH) + 1;
        // DAY_OF_WEEK is 1 for Sunday, so the 1st lands in column 0-6 of the first row; a month
        // starting on Wednesday gives 3.
        firstIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
        daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Stepping back from day 1 cannot overflow, so prevMonthDays is the prior month's length,
        // which numbers the leading cells.
        c.add(Calendar.MONTH, -1);
        prevMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (jumpMonth == 0) {
            // Set only when the base month itself is shown, since day belongs to that month.
            todayIndex = firstIndex + day - 1;
        }
        // Guests' records and the last server reply are both kept under the key as Recordentity JSON
        Recordentity recordentity = new Gson().fromJson(SharedUtil.getString(key), Recordentity.class);
        // A null result from Gson or a missing data list leaves records as the empty list.
        if (recordentity != null && recordentity.getData() != null) {
            records = recordentity.getData();
        }
    }

    @Override
    public int getCount() {
        // Rounds up to whole weeks: firstIndex 3 with 31 days gives (3+31+6)/7*7 = 35 cells, and
        // firstIndex 6 with 31 days gives 42.
        return (firstIndex + daysInMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int i) {
        return getDate(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
        }
        TextView dayText = view.findViewById(R.id.calendar_day);
        TextView hoursText = view.findViewById(R.id.calendar_hours);
        boolean inMonth = i >= firstIndex && i < firstIndex + daysInMonth;
        Recordentity.DataBean record = getDate(i);
        dayText.setText(getDateByClickItem(i));
        dayText.setTextColor(context.getResources().getColor(inMonth ? R.color.calendar_text : R.color.calendar_other));
        // Only cells holding a record show hours; the others are blanked so a reused view keeps no
        // old text.
        hoursText.setText(record == null ? "" : hours(record));
        // The today background wins over the record background when both apply.
        view.setBackgroundResource(i == todayIndex ? R.drawable.calendar_today
                : record != null ? R.drawable.calendar_record : R.drawable.calendar_day);
        return view;
    }

    /**
     * 格子里显示的工时
     */
    protected String hours(Recordentity.DataBean record) {
        return record.getDayDuration() + "h";
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public int getStartPositon() {
        // Both positions are 7 more than the grid index of the first and last day; firstIndex 3
        // with 31 days gives 10 and 40.
        return firstIndex + 7;
    }

    public int getEndPosition() {
        return firstIndex + daysInMonth - 1 + 7;
    }

    /**
     * The day number shown in the cell; cells before and after the month show the neighbours' days.
     */
    public String getDateByClickItem(int i) {
        // Cells before the 1st give d < 1 and show the tail of the previous month (index 0 with
        // firstIndex 3 and a 30-day prior month shows 28); cells after the last day start again at
        // 1.
        int d = i - firstIndex + 1;
        if (d < 1) {
            d += prevMonthDays;
        } else if (d > daysInMonth) {
            d -= daysInMonth;
        }
        return String.valueOf(d);
    }

    public Recordentity.DataBean getDate(int i) {
        // Leading and trailing cells never carry a record, so they get no hours and the plain
        // background.
        if (i < firstIndex || i >= firstIndex + daysInMonth) {
            return null;
        }
        // Zero-padded to the yyyy-MM-dd form of stored dates, so month 3 day 5 becomes 03 and 05.
        return getDatestr(String.format("%04d-%02d-%02d", showYear, showMonth, i - firstIndex + 1));
    }

    /**
     * The first record whose working date holds date ("yyyy-MM-dd"), or null.
     */
    public Recordentity.DataBean getDatestr(String date) {
        for (Recordentity.DataBean record : records) {
            // contains rather than equals, so a stored date with extra text around the day still
            // matches; if a day has duplicates, the one earliest in the list is used.
            if (record.getWorkingDate().contains(date)) {
                return record;
            }
        }
        return null;
    }
}
