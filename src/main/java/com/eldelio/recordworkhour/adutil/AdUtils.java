/*
 * Decides whether ads may be shown and reports ad impressions to a server, using values stored
 * through SharedUtil. getblacklist posts device and install identifiers, stores the server's
 * verdict under "heimindan", then calls the listener. getadopen and getadopenkaiping read that
 * flag together with the stored flag "301" and the membership-time check in gettimefanwei.
 * getblacklist should therefore finish before those checks run; until it does, the flag keeps its
 * earlier stored value or SharedUtil's default. addadjlshoujika sends one impression record and
 * ignores the reply.
 */
package com.eldelio.recordworkhour.adutil;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.AppContext;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Whitenameentity;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.google.gson.Gson;

/**
 * 适配广告的类
 * */

public class AdUtils {


    /**
     * 黑名单
     * */

    public static void getblacklist( final OnClickusersListeners onClickusersListeners){


        // Request body built with fastjson. phoneValue is added only when a phone number is
        // stored; every other field is put regardless of what SharedUtil returns.
        JSONObject responuseObject = new JSONObject();
        //    joinType 邀请注册的身份码
        responuseObject.put("joinType",  AppContext.getContext().getString(R.string.joinType));
        //    phoneValue 手机号黑名单
        if (SharedUtil.getString("phonenumber")!=null){
            responuseObject.put("phoneValue",SharedUtil.getString("phonenumber"));
        }
        //    ipValue ip黑名单
        responuseObject.put("ipValue",SharedUtil.getString("ip"));
        //    shebeiNoValue 设备号黑名单
        responuseObject.put("shebeiNoValue", MainActivity.getPesudoUniqueID());
        //    oaidValue oaid
        responuseObject.put("oaidValue",SharedUtil.getString("OAID"));
        //    qudao 渠道
        responuseObject.put("qudao",SharedUtil.getString("appStore"));
        //    banbenWai 版本外
        responuseObject.put("banbenWai",WelcomeActivity.getPackageInfo(AppContext.getContext()).versionName);
        //    anzuoIdValue 安卓id
        responuseObject.put("anzuoIdValue",SharedUtil.getString("android_id"));



        // Both callbacks end in onOk, so the caller goes on whether the request succeeds or fails.
        // On failure the stored flag is left unchanged.
        Getmtdate.getmktdate("/Publicapi/Ad/getAd_H_b",responuseObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String data) {

                Whitenameentity whitenameentity=  new Gson().fromJson(data,Whitenameentity.class);

                Log.d("print", this.getClass().getSimpleName() + ">>>>------response------->" + whitenameentity);

                // The flag becomes true only when hcode is 1 and bcode is anything other than 1,
                // for example hcode 1 with bcode 0. hcode 1 with bcode 1, or any hcode other than
                // 1, sets it false.
                if (whitenameentity.getHcode() == 1 ){

                    if (whitenameentity.getBcode() == 1){
                        SharedUtil.putBoolean("heimindan",false);
                    }else {
                        SharedUtil.putBoolean("heimindan",true);
                    }
                }else {
                    SharedUtil.putBoolean("heimindan",false);
                }

                onClickusersListeners.onOk();


            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);

                onClickusersListeners.onOk();
            }

            @Override
            public void onCompleted() {

            }
        });

    }




    /**
     * 是否开屏广告
     * */
    public static boolean getadopenkaiping(){
        //开屏
        if (SharedUtil.getBoolean("301")  && !SharedUtil.getBoolean("heimindan") && gettimefanwei()){
            // Reached only when flag "301" is set, the device is not blacklisted and gettimefanwei
            // passes; this is the same condition getadopen checks, without the logging.
            return true;
        }else {
            return false;
        }
    }



    /**
     * 是否开广告
     * */
    public static boolean getadopen(){

        // Both log lines call gettimefanwei and read the flag before the condition is evaluated.
        // Because && short-circuits, the condition calls gettimefanwei again only when "301" is
        // set and the device is not blacklisted.
        Log.d("print", ">>>>--------getadopen----->" +  !SharedUtil.getBoolean("heimindan"));
        Log.d("print", ">>>>--------getadopen----->" + gettimefanwei());
        if ( SharedUtil.getBoolean("301")  && !SharedUtil.getBoolean("heimindan") && gettimefanwei()){
            return true;
        }else {
            return false;
        }
    }


    /**
     * 会员过期时间
     * */

    public static boolean gettimefanwei(){

        // When flag "306" is off, the check passes without looking at membership time.
        if (SharedUtil.getBoolean("306")){

            // viptimelong is treated as an epoch time in milliseconds, because it is subtracted
            // from System.currentTimeMillis.
            long surpluslong = SharedUtil.getLong("viptimelong") - System.currentTimeMillis();  //   会员剩余毫秒

            // Integer division truncates toward zero. 90 minutes left gives 5,400,000 ms and 1
            // hour; 30 minutes past expiry gives 0; two hours past gives -2.
            long guoqitime   = surpluslong / 1000 / 60 / 60 ; //时间差得小时数

            // Passes when the remaining hours are at most viptimelookadtime. With a threshold of
            // 24, 10 hours left gives true and 30 hours left gives false. An expired membership
            // gives zero or negative hours, so it passes for any threshold of zero or more.
            if (guoqitime <= SharedUtil.getLong("viptimelookadtime")){

                return true;

            }else {
                return false;
            }

        }else {
            return true;
        }


    }

    /**
     * 上报广告展示
     * */

    public static void addadjlshoujika(String  adtype ,boolean is_Complete_rate , String pose){

        Log.d("print", ">>>>------responses--1----->");

        JSONObject responuseObjects = new JSONObject();

        // A stored user ID is sent as userToken; without one, joinType is sent instead, so each
        // record carries exactly one of the two.
        if (SharedUtil.getString("userID")!=null){
            responuseObjects.put("userToken",SharedUtil.getString("userID"));  //用户token
        }else {
            //兼容 未注册状态
            //    joinType 邀请注册的身份码
            responuseObjects.put("joinType",  AppContext.getContext().getString(R.string.joinType));
        }
        //    type 广告类型
        responuseObjects.put("type",adtype);
        //    shebeiNo 设备号
        responuseObjects.put("shebeiNo", MainActivity.getPesudoUniqueID());
        //    oaid
        responuseObjects.put("oaid",SharedUtil.getString("OAID"));
        //    qudao 渠道
        responuseObjects.put("qudao",SharedUtil.getString("appStore"));
        //    position 位置
        responuseObjects.put("position",pose);
        //    isAll 是否露出完成
        responuseObjects.put("isAll",is_Complete_rate?"完整":"非完整");
        //    banbenWai 版本外
        responuseObjects.put("banbenWai",WelcomeActivity.getPackageInfo(AppContext.getContext()).versionName);
        //    pingtai 平台
        if (!responuseObjects.toString().contains("pingtai")){
            responuseObjects.put("pingtai","未知");
        }



        // The reply and any error are only logged. Nothing is retried or reported back to the
        // caller.
        Getmtdate.getmktdate("/Publicapi/Ad/addAdViewLogB",responuseObjects.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String data) {


                Log.d("print", this.getClass().getSimpleName() + ">>>>------responses------->" + data);


            }

            @Override
            public void onError(Throwable e) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>------responses--1----->" + e);
                System.out.println(e);
            }

            @Override
            public void onCompleted() {

            }
        });


    }


    /**
     * The single callback that getblacklist uses to signal the check has finished, whatever its
     * outcome.
     */
    public interface OnClickusersListeners{
        void onOk();
    }

}
