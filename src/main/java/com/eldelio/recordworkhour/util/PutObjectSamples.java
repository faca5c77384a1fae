/*
 * The constructor fixes the object key from the folder, the current time and the file's extension.
 * asyncPutObjectFromLocalFile builds a new OSSClient for each upload, using credentials from
 * string resources. It sends the SDK's success and failure callbacks, which arrive off the main
 * thread, through a main-looper Handler to Putimage. Calling the upload twice on one instance
 * reuses the same key.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.view.main.activity.Yunminselecor;

/**
 * 用 OSS SDK 把本地图片异步上传到对象存储（endpoint 为当前服务器地址），
 * 在主线程回调文件地址 {host}/{bucket}/{objectKey} 或失败。
 */
public class PutObjectSamples {
    private final Context context;
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private final Putimage putimage;
    /**
     * Bound to the main looper, so Putimage callbacks run on the UI thread whatever thread the SDK
     * calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PutObjectSamples(Context context, String bucketName, String folder, String uploadFilePath, Putimage putimage) {
        this.context = context;
        this.bucketName = bucketName;
        this.uploadFilePath = uploadFilePath;
        this.putimage = putimage;
        // String.valueOf stops a null path from throwing here. The path becomes the text "null",
        // which has no extension.
        String name = String.valueOf(uploadFilePath);
        int dot = name.lastIndexOf('.');
        // The extension is kept only when the last dot comes after the last slash.
        // "/sdcard/DCIM/a.jpg" with folder "feedback/" gives "feedback/<millis>.jpg".
        // "/data/x.d/photo" gives "feedback/<millis>", because that dot belongs to a directory
        // name.
        this.objectKey = folder + System.currentTimeMillis() + (dot > name.lastIndexOf('/') ? name.substring(dot) : "");
    }

    public void asyncPutObjectFromLocalFile() {
        // Read at upload time and used both as the endpoint and as the base of the returned URL,
        // so the two always match.
        String host = Yunminselecor.getInstance().getHost();
        try {
            ClientConfiguration conf = new ClientConfiguration();
            // 服务器不返回 CRC64 头，不做校验
            conf.setCheckCRC64(false);
            OSSClient oss = new OSSClient(context, host, new OSSPlainTextAKSKCredentialProvider(
                    context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret)), conf);
            // endpoint 为 IP 地址（设置里的服务器地址），SDK 按路径方式访问：PUT /{bucket}/{objectKey}
            PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The URL is built locally from the request inputs rather than read from the
                    // SDK result.
                    final String url = host + "/" + bucketName + "/" + objectKey;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            putimage.onSuccess(url);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    postFailure();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postFailure();
        }
    }

    /**
     * Posted rather than called directly because the SDK's onFailure runs on a worker thread.
     * Exception details are not passed on to Putimage.
     */
    private void postFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                putimage.onFailure();
            }
        });
    }

    public interface Putimage {
        void onSuccess(String imageUrl);

        void onFailure();
    }
}
