package com.eldelio.recordworkhour.records;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adapter.Calendar1Adapter;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Opens MainActivity on one of the two record calendars and taps through it as a user would. */
public abstract class RecordTestBase extends AppTestBase {
    protected ActivityController<MainActivity> main;

    protected void open() {
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
    }

    @After
    public void closeMain() {
        // main stays null when a test never calls open().
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The view of the fragment shown (both calendars use the same ids). */
    protected View page() {
        // Hidden fragments keep their views, so the isHidden check is what tells the shown
        // calendar apart. When no fragment qualifies, this throws.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    protected GridView grid() {
        // the fragments keep one grid in the flipper
        return (GridView) ((ViewFlipper) page().findViewById(R.id.flipper)).getChildAt(0);
    }

    protected Calendar1Adapter days() {
        return (Calendar1Adapter) grid().getAdapter();
    }

    /** Grid position of a day of the shown month. */
    protected int cell(int day) {
        // With getStartPositon() at 10, day 1 is position 2 and day 15 is position 16.
        return days().getStartPositon() - 7 + day - 1;
    }

    /** Taps a day of the shown month and returns the dialog it opens, or null. */
    protected Dialog tap(int day) {
        grid().performItemClick(null, cell(day), 0);
        idle(100);
        return shownDialog();
    }

    /** The text a calendar cell shows (its day and the hours recorded). */
    protected String cellText(int day) {
        // This builds a fresh view from the adapter rather than reading the one on screen, so it
        // shows the adapter's current data.
        return texts(days().getView(cell(day), null, grid()));
    }

    /** Taps a Timeview's plus (or minus) n times. */
    protected static void step(Dialog dialog, int timeview, boolean plus, int n) {
        ViewGroup view = dialog.findViewById(timeview);
        for (int i = 0; i < n; i++) {
            // Child 2 of a Timeview is its plus button and child 0 its minus. The child between
            // them is never tapped.
            view.getChildAt(plus ? 2 : 0).performClick();
        }
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected String shown(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        page().findViewById(id).performClick();
        idle(100);
    }

    /** A horizontal fling over the calendar from x1 to x2. */
    protected void fling(float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        GridView grid = grid();
        // The gesture is DOWN, one MOVE halfway, then UP 40 ms after DOWN. For fling(400, 100)
        // that is 300 px in 40 ms, or 7500 px/s.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 100, 0));
        idle(100);
    }

    /** The first days of this month falling on a weekend (weekend true) or a weekday. */
    protected static List<Integer> daysOfThisMonth(boolean weekend) {
        List<Integer> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Days stop at 28 so that every one of them exists in every month, February too.
        for (int d = 1; d <= 28; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            int w = c.get(Calendar.DAY_OF_WEEK);
            if ((w == Calendar.SATURDAY || w == Calendar.SUNDAY) == weekend) {
                days.add(d);
            }
        }
        return days;
    }

    protected static String monthTitle(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        // MONTH counts from 0, hence the +1. Offset 1 from December gives 1月 of the next year.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }
}
