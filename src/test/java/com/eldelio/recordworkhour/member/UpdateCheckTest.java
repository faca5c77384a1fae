/*
 * Checks the update flow. A newer version at the stub server makes MainActivity show an update
 * dialog, and confirming it downloads the apk and, in the first case, starts the package
 * installer. Server settings changed by a test are set back in finally. comparename is checked
 * directly on version strings.
 */
package com.eldelio.recordworkhour.member;

import android.app.Dialog;
import android.content.Intent;

import com.eldelio.recordworkhour.AppTestBase;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.eldelio.recordworkhour.util.VersionUtil.comparename;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestBase {

    /**
     * Waits until the shown dialog's window contains the given text, then returns that dialog.
     */
    private static Dialog waitForUpdateDialog(String text) {
        waitUntil("the update dialog", () -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView()).contains(text));
        return shownDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheServerAndInstalled() {
        // Raises the server's wai_version to trigger the dialog. With "updateapk" true beforehand,
        // confirming is expected to clear it.
        String before = server.set("update", "wai_version", "1.0.1");
        try {
            SharedUtil.putBoolean("updateapk", true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForUpdateDialog("解决了一些已知bug").findViewById(R.id.confirm).performClick();
            assertFalse(SharedUtil.getBoolean("updateapk"));
            assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
            Intent[] install = new Intent[1];
            // Polls the started activities until the installer intent appears, and the one-element
            // array carries it out of the lambda.
            waitUntil("the installer", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The intent opens the downloaded apk from the external cache through the app's
            // content provider, with the apk MIME type.
            assertEquals("content://com.eldelio.recordworkhour.provider/cache/loversguard.apk", install[0].getData().toString());
            assertTrue(new File(activity.getExternalCacheDir(), "loversguard.apk").length() > 0);
        } finally {
            server.set("update", "wai_version", before);
        }
    }

    @Test
    public void getversionOffersTheServersNewerBuildButInstallsOnlyThisAppsSigner() {
        String joinType = "jgs";
        // setversion stores version 2 and its notes at the server, blocking until the call
        // completes, and finally stores version 1 back.
        ApiRetrofit.getInstance().getApiService().setversion("2", "修复了记录的问题", joinType).toBlocking().first();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.getversion();
            ShadowLog.clear();
            waitForUpdateDialog("修复了记录的问题").findViewById(R.id.confirm).performClick();
            assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
            // Once the download is logged as successful, no installer starts and
            // recordworkhour.apk is not left in the external cache.
            waitUntil("the download", () -> ShadowLog.getLogsForTag("print:").stream().anyMatch(l -> l.msg.contains("下载成功")));
            idle(100);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(new File(activity.getExternalCacheDir(), "recordworkhour.apk").exists());
        } finally {
            ApiRetrofit.getInstance().getApiService().setversion("1", "本次更新内容：\n1、解决了一些已知bug。", joinType).toBlocking().first();
        }
    }

    @Test
    public void versionsCompareByTheNumberOfEachPart() {
        // comparename is true only when the first version is higher, comparing each dot-separated
        // part as a number. So 100 beats 51, 10 beats 9 and 1.1 beats 1.0.5, while 1.0 is not
        // above 1.0.5 and equal versions give false.
        assertTrue(comparename("2.3.100", "2.3.51"));
        assertFalse(comparename("2.3.51", "2.3.100"));
        assertTrue(comparename("2.10.0", "2.9.9"));
        assertTrue(comparename("1.1", "1.0.5"));
        assertFalse(comparename("1.0", "1.0.5"));
        assertFalse(comparename("1.0.0", "1.0.0"));
        assertTrue(comparename("10", "9"));
        assertFalse(comparename("18", "18"));
    }
}
