/*
 * Packs an app name, an error text and the join type from resources into a JSON string, then
 * passes it with the endpoint path to Getmtdate.getmktdate. The listener only logs the answer or
 * prints the failure; callers get nothing back and nothing is retried.
 */
package com.zhihu.matisse;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.AppContext;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.Getmtdate;

/**
 * 把错误信息上报到应用服务器（本应用自己的代码）
 */
public class CrashHandler {
    public static void adderrorlog(String appName, String error) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceName", appName);
        jsonObject.put("errorLog", error);
        jsonObject.put("source", AppContext.getContext().getString(R.string.joinType));
        Getmtdate.getmktdate("/Publicapi/User/addErrorLog", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", "CrashHandler>>>>------错误日志------->" + s);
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
