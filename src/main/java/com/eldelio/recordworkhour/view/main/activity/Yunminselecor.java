/*
 * A single shared instance holds one OkHttpClient and the chosen host. Probing runs on an RxJava
 * IO thread and the result comes back on the main thread, where host is written before the
 * listener hears of it. Until a probe succeeds, getHost answers with the first configured address,
 * and any later successful probe may replace it.
 */
package com.eldelio.recordworkhour.view.main.activity;

import com.eldelio.recordworkhour.AppContext;
import com.eldelio.recordworkhour.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择服务器地址：依次试设置里的地址（资源 server_hosts，系统属性 recordworkhour.server 可覆盖），
 * 留下第一个应答的，供 Getmtdate 和 ApiRetrofit 使用
 */
public class Yunminselecor {
    private static final Yunminselecor instance = new Yunminselecor();
    /**
     * The five-second connect and read timeouts bound each probe, so an unreachable address can
     * delay trying the next one by several seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    /**
     * Null until a probe succeeds, and written only in onNext on the main thread.
     */
    private String host;

    public static Yunminselecor getInstance() {
        return instance;
    }

    private static String[] getHosts() {
        String override = System.getProperty("recordworkhour.server");
        if (override != null && !override.isEmpty()) {
            return override.split(",");
        }
        return AppContext.getContext().getResources().getStringArray(R.array.server_hosts);
    }

    /**
     * 当前服务器地址；还没选过时为设置里的第一个
     */
    public String getHost() {
        // Needs at least one configured address, or indexing [0] throws.
        return host != null ? host : getHosts()[0];
    }

    public void getyuing(OnClickListeners listeners) {
        // The list is read once, before switching threads, so a setting changed mid-probe does not
        // affect this run.
        String[] hosts = getHosts();
        Observable.fromCallable(() -> {
            for (String candidate : hosts) {
                // Any HTTP response counts as an answer, whatever its status code, because OkHttp
                // throws IOException only when no response arrives. Try-with-resources closes the
                // response at once.
                try (Response ignored = client.newCall(new Request.Builder().url(candidate + "/").build()).execute()) {
                    return candidate;
                } catch (IOException e) {
                    // 下一个
                }
            }
            // Reached when every candidate failed. RxJava 1 passes this null on to onNext rather
            // than signalling an error.
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only for failures other than IOException, such as an address OkHttp
                        // cannot parse. Such a failure ends the whole probe instead of moving to
                        // the next address.
                        listeners.onerror();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null) {
                            listeners.onerror();
                        } else {
                            // Set before the listener runs, so any getHost call inside it already
                            // sees the new address.
                            host = s;
                            listeners.onsuccess(s);
                        }
                    }
                });
    }

    public interface OnClickListeners {
        void onsuccess(String s);

        void onerror();
    }
}
