/*
 * Copies the given device and app details into a JSON object and sends it with the device endpoint
 * path through Getmtdate.getmktdate. The answer is only logged, failures are printed, and nothing
 * is returned or retried.
 */
package com.zhihu.matisse;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.util.Getmtdate;

/**
 * 把设备信息上报到应用服务器（本应用自己的代码）
 */
public class Devices {
    public static void adddevices(Context context, String serial, String widthheight, String systemVersion, String model,
                                  String appName, String versionName, String appStore, String joinType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serial", serial);
        // Several parameters go in under other keys: widthheight as "resolutionRatioOpen",
        // systemVersion as "operatingSystemOpen", appName as "sourceName", appStore as
        // "appStoreName" and joinType as "source".
        jsonObject.put("resolutionRatioOpen", widthheight);
        jsonObject.put("operatingSystemOpen", systemVersion);
        jsonObject.put("model", model);
        jsonObject.put("sourceName", appName);
        jsonObject.put("version", versionName);
        jsonObject.put("appStoreName", appStore);
        jsonObject.put("source", joinType);
        Getmtdate.getmktdate("/Publicapi/User/addDevices", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", "Devices>>>>------设备信息------->" + s);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
