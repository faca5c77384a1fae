/*
 * Attempts one-tap login through the phone-number authentication SDK and falls back to
 * LoginActivity. If the stored boolean flag read in onCreate is false it hands over to
 * LoginActivity at once; otherwise sdkInit registers the token listener, configAuthPage styles the
 * SDK's authorization page and getLoginToken opens it behind a loading dialog. A token from the
 * listener goes to the server's quickLogin in putphonetoken, and a reply with code 1 stores the
 * user token as userID, records the login and starts a user-info refresh before closing. Token
 * failures other than code 700000, and the SMS-login link on the page, lead to LoginActivity.
 */
package com.eldelio.recordworkhour.view.sonview.my.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Loginentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showbuffer;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.zhihu.matisse.CrashHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OneKeyLoginActivity extends AppCompatActivity {
    private static final String TAG = OneKeyLoginActivity.class.getSimpleName();
    /**
     * Token copied from the last success callback and passed to putphonetoken.
     */
    private String token;
    /**
     * Progress dialog created in onTokenSuccess just before putphonetoken; the request callbacks
     * close it, so it has to exist before that request runs.
     */
    private Showbuffer showbuffer;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * Created on the first showLoadingDialog call and reused for every later message.
     */
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With the flag off the SDK is never initialised; LoginActivity is started and this screen
        // finishes.
        if (!SharedUtil.getBoolean("AlicomAuth")){
            startActivity(new Intent(OneKeyLoginActivity.this,LoginActivity.class));
            finish();
        }else{
            // sdkInit has to run first, since oneKeyLogin and everything it calls use the helper
            // assigned there.
            sdkInit();
            oneKeyLogin();
        }

    }
    public void sdkInit() {
        // The listener reads the mPhoneNumberAuthHelper field only when a callback fires, by which
        // time this same statement has assigned it.
        mPhoneNumberAuthHelper=PhoneNumberAuthHelper.getInstance(this, mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Every success callback hides the loading dialog first; if parsing throws, the
                // error is printed and nothing else happens.
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // Code 600001 only writes a log line and goes no further.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    // For 600000, getResultWithToken is started, and the same token also goes on
                    // to the server step below.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功：" + tokenRet.getCode());
                        getResultWithToken(tokenRet.getToken());
                    }
                    // Any parsed reply whose code is not 600001 stores its token, closes the
                    // authorization page and sends the token to the server behind a progress
                    // dialog.
                    if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                        token=tokenRet.getToken();
                        mPhoneNumberAuthHelper.quitLoginPage();
                        showbuffer = new Showbuffer().showdialog(OneKeyLoginActivity.this);
                        putphonetoken(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                // Each failure resets the stored lookadlasttime value to 0, hides the loading
                // dialog and closes the authorization page before choosing where to go.
                SharedUtil.putLong("lookadlasttime", 0);
                hideLoadingDialog();
                mPhoneNumberAuthHelper.quitLoginPage();
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    // Code 700000 only closes this screen, any other code opens LoginActivity
                    // first, and an unparsable payload does neither, leaving the screen open.
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();
                    } else {
                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        OneKeyLoginActivity.this.startActivity(intent);
                        finish();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void oneKeyLogin() {
        // The page is configured before it is opened; 5000 is the timeout value handed to the SDK.
        configAuthPage();
        getLoginToken(5000);
    }




    /**
     * 拉起授权页
     *
     * @param timeOut 超时时间
     */
    public void getLoginToken(int timeOut) {
        // The loading dialog is shown after the request is made, and both token callbacks hide it.
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
        showLoadingDialog("正在唤起授权页");
    }

    /**
     * 设置授权页ui
     */
    public void configAuthPage() {
        // 移除自定义view
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        // Custom views from an earlier configuration are removed first, so running this again does
        // not register the SMS-login link twice.
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

        // Adds the SMS-login text to the page body; tapping it closes the SDK page, starts
        // LoginActivity and finishes this screen.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350)).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        Intent intent = new Intent(OneKeyLoginActivity.this, LoginActivity.class);
                        OneKeyLoginActivity.this.startActivity(intent);
                        finish();
                    }
                })
                .build());
        // Android 8.0 alone gets SCREEN_ORIENTATION_BEHIND; every other version asks for sensor
        // portrait.
        int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy))
                .setAppPrivacyTwo("《用户协议》", getString(R.string.userPolicy))
                .setAppPrivacyColor(Color.GRAY,getResources().getColor(R.color.colorapptheme))//协议
                .setSwitchAccHidden(true)// 是否隐藏切换账号
                .setLogBtnToastHidden(false)// 是否隐藏登录按钮的提示
                .setStatusBarColor(getResources().getColor(R.color.colorapptheme))//状态栏颜色
                .setNavColor(getResources().getColor(R.color.colorapptheme))// 导航栏颜色
                .setLightColor(true)//是否是白色状态栏
                .setWebNavTextSize(20) //协议栏标题字体大小
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")//协议名字
                .setPageBackgroundPath("page_background_color")//登录页背景
                .setLogoImgPath("mytel_app_launcher")//图标
                .setLogBtnBackgroundPath("login_btn_bg")//登录按钮背景

                .setScreenOrientation(screenOrientation)
                .setCheckBoxHeight(25)
                .setCheckBoxWidth(25)
                // 设置隐私弹窗参数
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertMaskAlpha(0.1f)
                .setPrivacyAlertWidth(300)
                .setPrivacyAlertHeight(220)
                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
                .setPrivacyAlertTitleTextSize(15)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(Color.BLUE)
                .setPrivacyAlertContentBaseColor(Color.BLACK)
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertContentVerticalMargin(30)
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnTextColorPath("privacy_alert_btn_color")
                .setPrivacyAlertBtnBackgroundImgPath("shape_btn")
                .create());
    }

    /**
     * 添加显示切换按钮，文字为"短信登录"
     * @param marginUpDp 距正常位置上边距dp
     * @return 自定义view
     */
    protected View initSwitchView(int marginUpDp) {
        // Margin and height go through dp2px, so with marginUpDp 350 at density 3 the link sits
        // 1050 px below the top of its parent and is 150 px tall.
        TextView customLogin = new TextView(this);//也可以自定义View，本例以TextView作为自定义对象
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(OneKeyLoginActivity.this,50));//宽高
        layoutParam.setMargins(0,AppUtils.dp2px(OneKeyLoginActivity.this,marginUpDp),0, 0);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        customLogin.setText("短信登录");
        customLogin.setTextColor(Color.BLACK);
        customLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        customLogin.setLayoutParams(layoutParam);
        return customLogin;
    }
    /**
     * 异步获取本机号码校验信息，完成后关闭授权页
     *
     * @param token
     */
    public void getResultWithToken(String token) {
        // The number check is handed to ExecutorManager.run, and closing the page is posted back
        // through runOnUiThread.
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                MockRequest.getPhoneNumber(token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                });
            }
        });
    }
    public void showLoadingDialog(String displayText) {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(OneKeyLoginActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(displayText);
        // Cancelable means the user can close the dialog with back; a later hideLoadingDialog
        // still just calls dismiss on that same instance.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideLoadingDialog(){
        // Does nothing before the first showLoadingDialog has created the dialog.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void putphonetoken(String token) {
        // Sends the token with the appStore value in two positions, a device label of brand plus
        // model plus the pseudo-unique ID, app name, version name, brand, model, the ID again and
        // the joinType string.
        ApiRetrofit.getInstance().getApiService().quickLogin(token,
                SharedUtil.getString("appStore"),
                Build.BRAND+ Build.MODEL+ MainActivity.getPesudoUniqueID(),
                SharedUtil.getString("appStore"),
                getString(R.string.app_name),
                WelcomeActivity.getPackageInfo(this).versionName,
                Build.BRAND,
                Build.MODEL,
                MainActivity.getPesudoUniqueID(), getString(R.string.joinType)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // Both end paths close the progress dialog opened in onTokenSuccess.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the exception is recorded through CrashHandler and shown in a
                        // toast, and the screen stays open for another attempt.
                        showbuffer.closedialog();
                        System.out.println(e);
                        CrashHandler.adderrorlog("记工时",e.toString());
                        Toast.makeText(OneKeyLoginActivity.this,"网络故障"+e.toString(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity s) {
                        System.out.println(s);
                        // Code 1 stores the returned user token as userID and records the login
                        // date, then closes the screen without waiting for the user-info call.
                        if (s.getCode()==1){
                            SharedUtil.putString("userID", s.getInfo().getUserToken());
                            LoginActivity.addlogindate();
                            // getUserInfo starts only when the stored userID reads back non-null,
                            // and its callback is left empty.
                            if (SharedUtil.getString("userID")!=null){
                                MainActivity.getUserInfo(OneKeyLoginActivity.this.getString(R.string.joinType), new MainActivity.OnClickListeners() {
                                    @Override
                                    public void onOk() {
                                    }
                                });
                            }
                            OneKeyLoginActivity.this.finish();
                        }else if (s.getCode()!=-2){
                            Toast.makeText(OneKeyLoginActivity.this,s.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
