/*
 * Exercises the feedback screen end to end: the storage-permission prompt, picking an image
 * through the system picker, its upload, and the submission the test server stores. open stores
 * the userID before building the screen, and answerPicker feeds the picker's result back and waits
 * for the upload dialog to go. submit types text, taps send and returns the newest record the
 * server kept under feedback. sidewaysPhoto makes the picked file as a JPEG whose EXIF turns it by
 * 90 degrees, and contentUri turns it into a FileProvider content Uri.
 */
package com.eldelio.recordworkhour;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.my.FeedbackActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {
    /**
     * The same two permissions are granted to the app and passed back in the permission result.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static FeedbackActivity open(String userID) {
        // This must precede the build so the screen reads this user; null stands for a guest.
        SharedUtil.putString("userID", userID);
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Answers the system image picker that the 添加图片 tap opened with the given image. */
    private static void answerPicker(FeedbackActivity activity, Uri picked) {
        // getNextStartedActivityForResult keeps the request together with its intent, so
        // receiveResult can route the answer back to the screen.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload shows a dialog while it runs. Once no dialog is shown, the upload has ended,
        // whether it worked or failed.
        waitUntil("the upload", () -> shownDialog() == null);
    }

    /** A content:// Uri of the file, as the picker hands one over, from the app's FileProvider. */
    private static Uri contentUri(Activity activity, File file) throws Exception {
        // FileProvider keeps the folders of the first test that used it in a static cache, while
        // Robolectric gives each test its own folders: let it read this test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The authority is the package name plus .provider, which must match the provider the app
        // declares.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    /** Submits the text and returns what the server stored of it. */
    private static JsonObject submit(FeedbackActivity activity, String text) {
        // Counting first lets the wait below detect this submission even when earlier tests left
        // records behind.
        int before = server.stored("feedback").size();
        ((EditText) activity.findViewById(R.id.feeaback)).setText(text);
        activity.findViewById(R.id.submission).performClick();
        waitUntil("the feedback", () -> server.stored("feedback").size() > before);
        List<JsonObject> stored = server.stored("feedback");
        // The newest record is the last one in the list.
        return stored.get(stored.size() - 1);
    }

    /** A 40 x 20 photo whose EXIF says it was taken turned by 90 degrees. */
    private static File sidewaysPhoto(Activity activity) throws Exception {
        File file = new File(activity.getExternalCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is 40 wide and 20 high. After the 90 degree turn in the EXIF, an upright
            // copy is 20 wide and 40 high.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the orientation tag changes; the pixels stay 40 x 20.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void askingForStorageMakesOneRequestAndOpensThePickerOnceGranted() {
        FeedbackActivity activity = open("token-feedback-3");
        activity.findViewById(R.id.idjust).performClick();
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("权限说明"));
        // Confirming the explanation dialog should send one permission request with code 111 and
        // show no toast.
        shownDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(STORAGE);
        // The result is delivered by hand, with both grants at 0, the value of PERMISSION_GRANTED.
        // The picker should then open at once.
        activity.onRequestPermissionsResult(111, STORAGE, new int[]{0, 0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void sendsTheFeedbackWithTheUploadedUprightImage() throws Exception {
        FeedbackActivity activity = open("token-feedback-1");
        // Granting up front skips the explanation dialog, so the tap opens the picker directly.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(STORAGE);
        activity.findViewById(R.id.idjust).performClick();
        answerPicker(activity, contentUri(activity, sidewaysPhoto(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close1).getVisibility());

        JsonObject sent = submit(activity, "统计页希望能按周显示");
        assertEquals("token-feedback-1", sent.get("userID").getAsString());
        assertEquals("统计页希望能按周显示", sent.get("content").getAsString());
        String url = sent.get("imgUrl").getAsString();
        // The stored imgUrl points under the test server's feedbackimage path, whose base comes
        // from the recordworkhour.server system property.
        assertTrue(url, url.startsWith(System.getProperty("recordworkhour.server") + "/weituyun/feedbackimage/"));
        Bitmap uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertNotNull(uploaded);
        // Width and height are swapped against the 40 x 20 source, which shows the image was
        // turned upright before the upload.
        assertEquals(20, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        // The screen finishes once the server answers, and then the success toast is the latest
        // one.
        waitUntil("the server's answer", activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removedOrFailedImageSendsX() throws Exception {
        FeedbackActivity activity = open("token-feedback-2");
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(STORAGE);
        activity.findViewById(R.id.idjust).performClick();
        answerPicker(activity, Uri.fromFile(sidewaysPhoto(activity)));
        // Removing the image hides its close button.
        activity.findViewById(R.id.close1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.close1).getVisibility());

        activity.findViewById(R.id.idjust).performClick();
        // A Uri to a file that doesn't exist makes the upload fail with a toast. The feedback then
        // goes out with x as its imgUrl.
        answerPicker(activity, Uri.fromFile(new File(activity.getCacheDir(), "gone.jpg")));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals("x", submit(activity, "图片传不上去").get("imgUrl").getAsString());
    }

    @Test
    public void emptyTextIsRefusedAndAGuestIsSentToLogin() {
        FeedbackActivity activity = open(null);
        int before = server.stored("feedback").size();
        // Empty text is refused with a toast before any login check.
        activity.findViewById(R.id.submission).performClick();
        assertEquals("请填写宝贵意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feeaback)).setText("游客的意见");
        activity.findViewById(R.id.submission).performClick();
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        // A guest who has typed text gets the login screen instead of a submission.
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The idle gives any stray request time to land, so an unchanged count shows nothing was
        // sent.
        idle(500);
        assertEquals(before, server.stored("feedback").size());
    }
}
