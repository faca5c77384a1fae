/*
 * Robolectric checks of MainActivity's first screen. A fresh launch must show this month's title
 * and select the first bottom bar button. The first grid in the ViewFlipper must lay out one cell
 * for each adapter item, and the total must read 0元. A recreated activity must show only one
 * fragment.
 */
package com.eldelio.recordworkhour;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldelio.recordworkhour.adapter.Calendar1Adapter;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTheOvertimeCalendarOfThisMonth() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        Calendar now = Calendar.getInstance();
        TextView title = activity.findViewById(R.id.currentMonth);
        // Calendar.MONTH is zero-based, so one is added; month index 2 reads as 3月 after the year
        // and 年.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        GridView grid = (GridView) ((ViewFlipper) activity.findViewById(R.id.flipper)).getChildAt(0);
        Calendar1Adapter days = (Calendar1Adapter) grid.getAdapter();
        assertTrue(grid.isShown());
        // Every adapter item needs a laid-out child, because day() reaches cells by child index
        // through getChildAt.
        assertEquals(days.getCount(), grid.getChildCount());
        // The test takes 7 off the adapter's start and end positions to get the child index of day
        // 1 and of the last day.
        int first = days.getStartPositon() - 7;
        now.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 gives the column 0–6. A
        // month starting on Wednesday (4) puts day 1 in column 3.
        assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, first % 7);
        assertEquals("1", day(grid, first));
        assertEquals(String.valueOf(now.getActualMaximum(Calendar.DAY_OF_MONTH)), day(grid, days.getEndPosition() - 7));
        assertEquals("0元", ((TextView) activity.findViewById(R.id.totaltxte)).getText().toString());
    }

    @Test
    public void aRecreatedActivityShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle(300);
        controller.recreate();
        idle(300);
        // recreate() rebuilds the activity from saved state, and exactly one fragment may then
        // have a view and not be hidden.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && !f.isHidden()).count());
    }

    /** The day number that the grid's laid-out cell at this position shows. */
    private static String day(GridView grid, int position) {
        // position must stay below the grid's child count, or getChildAt returns null.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.calendar_day)).getText().toString();
    }
}
