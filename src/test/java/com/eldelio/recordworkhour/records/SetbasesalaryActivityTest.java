/*
 * Tests cover the base salary screen in three ways: reached from the main calendar, built on its
 * own, and through the decimal filters on its wage field and the day dialog. When a test needs the
 * screen opened from the main page, it builds the screen from the intent that MainActivity
 * started, found with shadowOf(...).getNextStartedActivity(). Saving is checked through toasts and
 * the SharedUtil keys. The month total is then read back on the main page, either after confirming
 * a day or after the main activity is restarted.
 */
package com.eldelio.recordworkhour.records;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.home.SetbasesalaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置底薪 (SetbasesalaryActivity), reached from the 记加班 calendar, and the wage fields' decimal filter. */
public class SetbasesalaryActivityTest extends RecordTestBase {

    @Test
    public void savesBaseAndWageAndTheMonthTotalUsesTheNewBase() {
        SharedUtil.putInt("longfeednum", 5);
        open();
        // With no base saved, tapping day 1 opens no dialog and starts an activity instead, which
        // is built next from that intent.
        assertNull(tap(1));
        SetbasesalaryActivity screen = Robolectric.buildActivity(SetbasesalaryActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        EditText base = screen.findViewById(R.id.editbase);
        EditText wage = screen.findViewById(R.id.editdefaultmoney);
        assertEquals("2200", base.getText().toString());
        // The three previews are 1×, 2× and 3× the wage: 20.00, 40.00, 60.00, and for 12.5 they
        // are 12.50, 25.00, 37.50.
        assertEquals("20.00 40.00 60.00", previews(screen));
        wage.setText("12.5");
        assertEquals("12.50 25.00 37.50", previews(screen));

        base.setText("");
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入底薪", ShadowToast.getTextOfLatestToast());
        base.setText("4000");
        wage.setText("");
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入小时工资", ShadowToast.getTextOfLatestToast());
        // Neither failed save writes anything, so both keys are still unset.
        assertNull(SharedUtil.getString("basemoney"));
        assertNull(SharedUtil.getString("defaultmoney"));

        wage.setText("12.5");
        screen.findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("4000", SharedUtil.getString("basemoney"));
        // The wage is stored with two decimals, "12.50", not as typed.
        assertEquals("12.50", SharedUtil.getString("defaultmoney"));

        // Seeding this key makes the day dialog below open with 12.50.
        SharedUtil.putString("defaultmoneyzhoumo", "12.50");
        Dialog dialog = tap(1);
        assertEquals("12.50", text(dialog, R.id.editmoney));
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
        // The confirmed day adds 4006.25 − 4000 = 6.25 to the base, which is 12.50 × 0.5.
        assertEquals("4006.25元", shown(R.id.wagestext));
    }

    @Test
    public void theMonthTotalFollowsTheNewBaseOnReturn() {
        open();
        click(R.id.setbasesalary);
        SetbasesalaryActivity screen = Robolectric.buildActivity(SetbasesalaryActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The main activity is paused and stopped before the save, so restart().resume() takes it
        // through its return path. The total then shows the new base alone, 4500, with no days
        // recorded.
        main.pause().stop();
        ((EditText) screen.findViewById(R.id.editbase)).setText("4500");
        screen.findViewById(R.id.save).performClick();
        main.restart().resume();
        assertEquals("4500元", shown(R.id.wagestext));
    }

    @Test
    public void wageFieldsKeepToTheirDecimals() {
        // Built without an intent, the screen stands alone and no main page is open yet.
        SetbasesalaryActivity screen = Robolectric.buildActivity(SetbasesalaryActivity.class).setup().get();
        EditText wage = screen.findViewById(R.id.editdefaultmoney);
        // The wage field keeps one decimal: "12.34" stops at 12.3. A digit after a leading 0 is
        // refused, a leading dot becomes "0.", and a second dot is dropped.
        assertEquals("12.3", typed(wage, "12.34"));
        assertEquals("0", typed(wage, "05"));
        assertEquals("0.5", typed(wage, ".5"));
        assertEquals("1.2", typed(wage, "1.2."));

        SharedUtil.putInt("longfeednum", 5);
        SharedUtil.putString("defaultmoney", "25");
        open();
        Dialog dialog = tap(1);
        EditText dayWage = dialog.findViewById(R.id.editmoney);
        // The day dialog's wage field keeps two decimals, so 25.678 stops at 25.67, and the
        // repeated dot in "1..5" is dropped.
        assertEquals("25.67", typed(dayWage, "25.678"));
        assertEquals("1.5", typed(dayWage, "1..5"));
    }

    /** Types the text into an empty field key by key and returns what the field holds. */
    private static String typed(EditText field, String keys) {
        // Clearing first lets each check start from an empty field. append() sends every key
        // through the field's input filters one at a time, as a keyboard would, where one setText
        // of the whole string would be filtered in a single step.
        field.setText("");
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
        return field.getText().toString();
    }

    /**
     * Joins the three preview texts with single spaces so that one assertEquals can check all of
     * them.
     */
    private static String previews(SetbasesalaryActivity screen) {
        return ((TextView) screen.findViewById(R.id.faultmoneytext)).getText() + " "
                + ((TextView) screen.findViewById(R.id.onefaultmoneytext)).getText() + " "
                + ((TextView) screen.findViewById(R.id.twofaultmoneytext)).getText();
    }
}
