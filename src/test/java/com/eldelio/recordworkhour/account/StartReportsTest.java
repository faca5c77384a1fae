/*
 * Checks, against the stub server, which reports two launches of MainActivity send: a start log
 * and a device report for each launch, one activation report in total, and an error log when
 * CrashHandler is called. A mark unique to this run is stored under "widthheight" and returns in
 * each report's resolutionRatioOpen field, so only this run's records are counted.
 */
package com.eldelio.recordworkhour.account;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.zhihu.matisse.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartReportsTest extends AppTestBase {

    /**
     * Counts stored records of one kind whose field equals the mark; records without the field are
     * skipped instead of failing on get.
     */
    private static long marked(String kind, String field, String mark) {
        return server.stored(kind).stream().filter(r -> r.has(field) && mark.equals(r.get(field).getAsString())).count();
    }

    @Test
    public void startsSendActivationOnceAndAStartLogAndDeviceEachTime() {
        String mark = "start-" + System.nanoTime();
        SharedUtil.putString("widthheight", mark);
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("two start logs and device reports", () -> marked("startlog", "resolutionRatioOpen", mark) == 2
                && marked("devices", "resolutionRatioOpen", mark) == 2);
        // The extra idle gives a late second "jihuo" report time to arrive before asserting there
        // is exactly one.
        idle(300);
        assertEquals(1, marked("jihuo", "resolutionRatioOpen", mark));

        CrashHandler.adderrorlog("记工时", mark);
        waitUntil("the error log", () -> marked("errorlog", "errorLog", mark) == 1);
    }
}
