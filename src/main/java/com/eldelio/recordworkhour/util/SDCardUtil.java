/*
 * Turns a picked image Uri into a local file path. When the file must be copied, the copy is left
 * in the app cache and nothing here deletes it.
 */
package com.eldelio.recordworkhour.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtil {
    /**
     * 把选图返回的 Uri 转成可读的文件路径：file 直接取路径；content 先取 _data 列，
     * 没有或不可读时把内容复制到应用缓存目录并返回该路径。失败返回 null。
     */
    public static String getphonepath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any scheme other than content, file included, returns the Uri's path unchanged and
            // does not check that the file exists.
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The _data path is used only when it is present and this app can read the file.
                // Otherwise the method goes on to copy the content.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            // Used when the provider gives no display name. It may itself be null.
            name = uri.getLastPathSegment();
        }
        // getName strips any directory part, and a null name becomes "null". For example, display
        // name "IMG_1.jpg" gives cacheDir/pick_<millis>_IMG_1.jpg. The millisecond prefix keeps
        // picks of the same name made at different times apart.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
