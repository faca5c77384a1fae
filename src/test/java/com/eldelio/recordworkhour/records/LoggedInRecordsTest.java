/*
 * Tests record saving for a logged-in user, where days and overtime go to the stub server and the
 * calendar reloads from it, and the limits that stop guests and non-members. The tests count the
 * records the server stored per phone and type "1" or "2", wait on calendar cells, and read toasts
 * and started activities. Membership is granted by giving the phone a far-off due time at the
 * server and resuming the activity. One test stops the server to see a failed save reported, then
 * restarts it on the same port in finally.
 */
package com.eldelio.recordworkhour.records;

import android.app.Dialog;
import android.content.Intent;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records at the server once logged in, and the record limits for guests and non-members. */
public class LoggedInRecordsTest extends RecordTestBase {

    @Test
    public void loggedInDaysGoToTheServerUntilTheFreeCountEnds() {
        String phone = "13900000401";
        SharedUtil.putInt("addjilunum", 2);
        login(phone);
        SharedUtil.putString("basemoney", "3000");
        SharedUtil.putString("defaultmoney", "25");
        SharedUtil.putString("defaultmoneyzhoumo", "25");
        open();
        // The first arrival asks for the work type, and choosing base salary shows this calendar.
        shownDialog().findViewById(R.id.worktype_basesalary).performClick();
        idle(100);
        // One step from 0.5 makes 1.0 hour at 25, so the wage reads 3000 + 25 = 3025.00 once the
        // calendar reloads from the server.
        save(1, R.id.timeview);
        waitUntil("the day on the server", () -> records(phone, "1").size() == 1);
        waitUntil("the calendar reloaded", () -> cellText(1).contains("1.0h"));
        assertEquals("3025.00元", shown(R.id.wagestext));
        tap(1).findViewById(R.id.deletetime).performClick();
        waitUntil("the day deleted on the server", () -> records(phone, "1").isEmpty());
        waitUntil("the calendar reloaded", () -> !cellText(1).contains("h"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        main.get().findViewById(R.id.bottom_navigation_bar_2).performClick();
        idle(300);
        // On the second tab the save goes through type2 and timeview2. The server stores it as
        // type "2" with jiabanTime 1.5, and the cell shows +1.5.
        save(2, R.id.timeview2);
        waitUntil("the overtime on the server", () -> records(phone, "2").size() == 1);
        assertEquals("1.5", records(phone, "2").get(0).get("jiabanTime").getAsString());
        waitUntil("the calendar reloaded", () -> cellText(2).contains("+1.5"));

        main.get().findViewById(R.id.bottom_navigation_bar_1).performClick();
        idle(300);
        save(3, R.id.timeview);
        waitUntil("the last free day on the server", () -> records(phone, "1").size() == 1);
        idle(300);
        // Day 4 is refused after days 1 and 3 were saved, even though day 1 was deleted. The user
        // gets a toast, MemberActivity is started and nothing new is stored.
        save(4, R.id.timeview);
        idle(300);
        assertEquals("需要开通会员才能使用", ShadowToast.getTextOfLatestToast());
        assertNotNull(started(MemberActivity.class));
        assertEquals(1, records(phone, "1").size());

        // once a member (billing answers unpaid, so the test marks the user), the limit is gone
        server.setDueTime(phone, "2099-12-31 23:59:59");
        // Resuming is expected to refetch the user and set "ismember" from the new due time, after
        // which day 4 saves.
        main.pause().resume();
        waitUntil("the membership", () -> SharedUtil.getBoolean("ismember"));
        save(4, R.id.timeview);
        waitUntil("a day past the free count", () -> records(phone, "1").size() == 2);
        waitUntil("the calendar reloaded", () -> cellText(4).contains("h"));
    }

    @Test
    public void aGuestAtTheLimitIsAskedToLogIn() {
        SharedUtil.putInt("longfeednum", 2);
        SharedUtil.putString("defaultmoney", "25");
        SharedUtil.putBoolean("worktype", true);
        open();
        save(1, R.id.timeview);
        main.get().findViewById(R.id.bottom_navigation_bar_1).performClick();
        idle(300);
        // Saving day 1 again on the other tab leaves addtimenum at 1. Day 2 then brings a login
        // prompt and is not recorded.
        save(1, R.id.timeview);
        assertEquals(1, SharedUtil.getInt("addtimenum"));
        save(2, R.id.timeview);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("登录提示"));
        assertEquals(1, SharedUtil.getInt("addtimenum"));
        assertTrue(cellText(1).contains("h"));
        assertFalse(cellText(2).contains("h"));
    }

    @Test
    public void aRefusedListKeepsTheStoredDaysAndAFailedSaveIsToldOf() throws Exception {
        // One day in the server's list format is stored under both Recordentity keys, together
        // with an expired token.
        String days = "{\"code\":1,\"data\":[{\"workingDate\":\"2024-03-05\",\"recordid\":\"7\",\"dayDuration\":\"8\","
                + "\"dayIncome\":\"200\",\"unitWage\":\"25\",\"remark\":\"\"}]}";
        SharedUtil.putString("userID", "an-expired-token");
        SharedUtil.putBoolean("isshowworktype", true);
        SharedUtil.putString("Recordentity1", days);
        SharedUtil.putString("Recordentity", days);
        SharedUtil.putInt("addjilunum", 10);
        SharedUtil.putString("defaultmoney", "25");
        open();
        main.get().findViewById(R.id.bottom_navigation_bar_2).performClick();
        idle(1000);
        // Loading the second tab with the expired token must leave both stored lists unchanged.
        assertEquals(days, SharedUtil.getString("Recordentity1"));
        assertEquals(days, SharedUtil.getString("Recordentity"));

        main.get().findViewById(R.id.bottom_navigation_bar_1).performClick();
        idle(300);
        int port = server.port();
        // The server is stopped so the save fails with a toast. finally restarts it on the same
        // port the app still uses and reassigns the shared field.
        server.stop();
        try {
            save(1, R.id.timeview);
            waitUntil("the failure told", () -> "网络故障".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = StubServer.start(port);
        }
    }

    /** Taps a day of the shown calendar, adds half an hour on one of its hour pickers and saves. */
    private void save(int day, int timeview) {
        Dialog dialog = tap(day);
        // For the overtime picker, type2 is tapped first so that timeview2 is the picker in use.
        if (timeview == R.id.timeview2) {
            dialog.findViewById(R.id.type2).performClick();
        }
        step(dialog, timeview, true, 1);
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
    }

    /**
     * Stored records of one phone and type, compared as strings.
     */
    private static List<JsonObject> records(String phone, String type) {
        return server.stored("records").stream()
                .filter(r -> r.get("phone").getAsString().equals(phone) && r.get("type").getAsString().equals(type))
                .collect(Collectors.toList());
    }

    /**
     * Takes intents from the started-activity queue until one for the given class turns up.
     * Intents before it are consumed, and null means none was started.
     */
    private Intent started(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(main.get()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }
}
