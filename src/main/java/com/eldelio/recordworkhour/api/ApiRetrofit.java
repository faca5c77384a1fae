/*
 * Hands out one shared ApiService, built with Retrofit over a single OkHttpClient with a 10 s
 * connect and a 20 s read timeout. Each call reads the current host from Yunminselecor and builds
 * the service again only when that host differs from the one it was built for, so a host switch
 * takes effect on the next call.
 */
package com.eldelio.recordworkhour.api;

import com.eldelio.recordworkhour.view.main.activity.Yunminselecor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 单例，服务器地址取自 Yunminselecor，地址变了就重建
 */
public class ApiRetrofit {
    private static final ApiRetrofit instance = new ApiRetrofit();
    /**
     * One client is kept across rebuilds, so its connection pool and timeouts carry over to each
     * new host.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private String host;
    private ApiService apiService;

    public static ApiRetrofit getInstance() {
        return instance;
    }

    /**
     * synchronized, so concurrent callers cannot build two services or see host and apiService out
     * of step.
     */
    public synchronized ApiService getApiService() {
        String current = Yunminselecor.getInstance().getHost();
        if (apiService == null || !current.equals(host)) {
            host = current;
            apiService = new Retrofit.Builder()
                    .baseUrl(current + "/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
