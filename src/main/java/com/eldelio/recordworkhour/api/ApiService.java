/*
 * Declares the server endpoints as Retrofit form-encoded POSTs that return RxJava Observables:
 * version check and upload, resume sign-up, user info, adding work-hour and overtime records,
 * fetching and deleting records, feedback, SMS code, SMS or one-tap login, and logout. Most
 * replies are parsed by Gson into entity classes; setversion, getAllRecord and logout hand back
 * the raw reply text. Each parameter goes out as the form field named in its @Field annotation.
 */
package com.eldelio.recordworkhour.api;

import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.entity.Loginentity;
import com.eldelio.recordworkhour.entity.UserInfoentity;
import com.eldelio.recordworkhour.entity.Versionentity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 服务器接口（表单 POST，应答为 JSON）
 */
public interface ApiService {

    /**
     * Sends joinType and parses the reply into Versionentity.
     */
    @FormUrlEncoded
    @POST("Publicapi/Version/getversion")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

    /**
     * Returns the raw reply text, because the scalars converter handles String results.
     */
    @FormUrlEncoded
    @POST("Publicapi/Version/setversion")
    Observable<String> setversion(@Field("versionNumber") String versionNumber, @Field("updateContent") String updateContent,
                                  @Field("joinType") String joinType);

    // 简历报名
    @FormUrlEncoded
    @POST("Publicapi/User/putreward")
    Observable<Codeentity> putreward(@Field("joinType") String joinType, @Field("name") String name, @Field("type") String type,
                                     @Field("age") String age, @Field("phone") String phone, @Field("city") String city,
                                     @Field("work") String work);

    /**
     * Looks up a user by userID; the reply is parsed into UserInfoentity.
     */
    @FormUrlEncoded
    @POST("Publicapi/User/getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userID") String userID, @Field("joinType") String joinType);

    // 记工时（有底薪）
    @FormUrlEncoded
    @POST("Publicapi/Record/addWorkhours")
    Observable<Codeentity> addWorkhours(@Field("userID") String userID, @Field("workingDate") String workingDate,
                                        @Field("dayDuration") String dayDuration, @Field("dayIncome") String dayIncome,
                                        @Field("unitWage") String unitWage, @Field("remark") String remark);

    // 记工时加班（无底薪）
    @FormUrlEncoded
    @POST("Publicapi/Record/addOvertime")
    Observable<Codeentity> addOvertime(@Field("userID") String userID, @Field("workingDate") String workingDate,
                                       @Field("dayDuration") String dayDuration, @Field("dayIncome") String dayIncome,
                                       @Field("unitWage") String unitWage, @Field("remark") String remark,
                                       @Field("jiabanTime") String jiabanTime, @Field("jiabanPrice") String jiabanPrice,
                                       @Field("jiabanBeizhu") String jiabanBeizhu);

    // type "1" 记工时，"2" 记加班；应答为 Recordentity 的 JSON 原文
    @FormUrlEncoded
    @POST("Publicapi/Record/getAllRecord")
    Observable<String> getAllRecord(@Field("userID") String userID, @Field("type") String type);

    /**
     * Deletes one record by its recordid; the result comes back as Codeentity.
     */
    @FormUrlEncoded
    @POST("Publicapi/Record/deleteRecord")
    Observable<Codeentity> deleteRecord(@Field("userID") String userID, @Field("recordid") String recordid);

    // 意见反馈，imgUrl 没有图片时为 "x"
    @FormUrlEncoded
    @POST("Publicapi/User/addSuggestions")
    Observable<Codeentity> addSuggestions(@Field("userID") String userID, @Field("content") String content,
                                          @Field("imgUrl") String imgUrl);

    // 发送短信验证码
    @FormUrlEncoded
    @POST("Publicapi/User/getcode")
    Observable<Codeentity> getcode(@Field("phone") String phone);

    /**
     * The code is the one sent by getcode to the same phone. The other fields describe the device
     * and build, the same as for quickLogin, and Retrofit leaves any field whose argument is null
     * out of the body.
     */
    @FormUrlEncoded
    @POST("Publicapi/User/login")
    Observable<Loginentity> login(@Field("phone") String phone, @Field("code") String code, @Field("source") String source,
                                  @Field("device") String device, @Field("appStore") String appStore,
                                  @Field("appName") String appName, @Field("version") String version,
                                  @Field("brand") String brand, @Field("model") String model,
                                  @Field("deviceId") String deviceId, @Field("joinType") String joinType);

    // 一键登录，token 来自运营商 SDK
    @FormUrlEncoded
    @POST("Publicapi/User/quickLogin")
    Observable<Loginentity> quickLogin(@Field("token") String token, @Field("source") String source,
                                       @Field("device") String device, @Field("appStore") String appStore,
                                       @Field("appName") String appName, @Field("version") String version,
                                       @Field("brand") String brand, @Field("model") String model,
                                       @Field("deviceId") String deviceId, @Field("joinType") String joinType);

    /**
     * The reply is read as plain text, not as an entity.
     */
    @FormUrlEncoded
    @POST("Publicapi/User/logout")
    Observable<String> logout(@Field("userID") String userID, @Field("deviceId") String deviceId);
}
