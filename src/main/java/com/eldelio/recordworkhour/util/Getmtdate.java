/*
 * Posts a JSON string to the server with OkHttp on an IO thread and hands the response body to an
 * OndateListener on the Android main thread. getmktdate adds the host from Yunminselecor to the
 * path and delegates to getmktdateurl. getmktdateurl wraps the blocking post in an RxJava
 * Observable. post turns non-2xx statuses into IOExceptions so they reach onError.
 */
package com.eldelio.recordworkhour.util;

import com.eldelio.recordworkhour.view.main.activity.Yunminselecor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 向服务器 POST JSON 文本，回调在主线程
 */
public class Getmtdate {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every call and shares its connection pool. A connect over 10 s or a read
     * stall over 20 s fails the call with an IOException that goes to onError.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * 发往当前服务器地址 + path
     */
    public static void getmktdate(String path, String json, OndateListener listener) {
        // The host is read on each call, so a server change applies to the next request. The path,
        // e.g. "/Publicapi/User/getAppUpdateInfo", is appended as is with no slash added.
        getmktdateurl(Yunminselecor.getInstance().getHost() + path, json, listener);
    }

    /**
     * 发往完整的 url
     */
    public static void getmktdateurl(String url, String json, OndateListener listener) {
        // fromCallable emits one body string and then completes, so a success gives onNext once
        // followed by onCompleted. An exception thrown by post gives only onError.
        Observable.fromCallable(() -> post(url, json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listener.onNext(s);
                    }
                });
    }

    private static String post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // Try-with-resources closes the response on both the error path and the success path.
        // string() reads the whole body into memory before that close.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    public interface OndateListener {
        void onNext(String s);

        void onError(Throwable e);

        void onCompleted();
    }
}
