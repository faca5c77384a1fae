/*
 * Rewrites a photo file in place so its pixels are upright, based on the rotation recorded in its
 * EXIF data.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileOutputStream;

public class PhotoBitmapUtils {
    /**
     * 按 EXIF 方向把照片转正，覆盖原文件；方向正常或读不出时不改动。
     */
    public static void amendRotatePhoto(String originpath, Context context) {
        try {
            // getRotationDegrees gives 0, 90, 180 or 270. For a rotate-90 tag it gives 90, and the
            // bitmap is then turned 90 degrees clockwise.
            int degree = new ExifInterface(originpath).getRotationDegrees();
            if (degree == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(originpath);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Passing true turns on filtering for the resample. For 90 or 270 the width and height
            // come out swapped.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(originpath)) {
                // The file is re-encoded as JPEG at quality 90 whatever its input format was, and
                // the old EXIF block is not carried over.
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
