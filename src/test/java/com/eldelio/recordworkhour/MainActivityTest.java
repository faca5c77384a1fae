package com.eldelio.recordworkhour;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldelio.recordworkhour.adapter.Calendar1Adapter;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        GridView grid = (GridView) ((ViewFlipper) activity.findViewById(R.id.flipper)).getChildAt(0);
        Calendar1Adapter days = (Calendar1Adapter) grid.getAdapter();
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.getEndPosition() - days.getStartPositon() + 1);
        assertEquals("1", days.getDateByClickItem(days.getStartPositon() - 7).split("\\.")[0]);
        assertEquals("0元", ((TextView) activity.findViewById(R.id.totaltxte)).getText().toString());
    }
}
