/*
 * Runs the login screen and offers two ways to sign in: a phone number plus a 4-character SMS
 * code, or one-tap login through PhoneNumberAuthHelper. Both paths post to the API through
 * ApiRetrofit with RxJava. On a success code of 1, they store the returned user token under the
 * SharedUtil key "userID", upload locally saved work-hour and overtime days through addlogindate,
 * and request the user info. The one-tap button works only after init() has registered the token
 * listener and the pre-fetch has set checkRet. The public static helpers cover start and
 * activation reports, device info, logout, network type and a version-publishing main(), and they
 * share state only through SharedUtil keys.
 */
package com.eldelio.recordworkhour.view.sonview.my.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.entity.Loginentity;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.entity.Versionentity;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.OnMultiClickListener;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showbuffer;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.zhihu.matisse.CrashHandler;
import com.zhihu.matisse.Devices;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    /**
     * Doubles as the countdown label; its selected state means an 11-character number passed
     * isChinaMobile, and the click handler needs that state before it will request a code.
     */
    private TextView getcode;
    /**
     * Selected once the code field holds at least 4 characters and the phone number is valid; the
     * click handler still re-checks everything itself.
     */
    private Button sure;
    /**
     * Progress dialog created only in the one-tap token callback, just before putphonetoken, whose
     * terminal callbacks close it.
     */
    private Showbuffer showbuffer;
    /**
     * SMS login goes through only while this box is checked; one-tap login uses the SDK page's own
     * privacy settings instead.
     */
    private CheckBox protocol;
    private EditText phonenumber;
    private EditText code;
    /**
     * True while an SMS countdown is running; it is volatile because the countdown thread clears
     * it while the main thread reads it on each click.
     */
    volatile boolean fisr;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * every Runnable posted to it runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the SMS countdown; it is written by the background thread and read by the
     * posted UI runnables, hence volatile.
     */
    volatile int i = 60;
    /**
     * Phone number captured at click time; putphonecode's success path saves this field rather
     * than re-reading the EditText.
     */
    private String numerphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Window window = getWindow();
        // On API 21 and above the content is laid out under a transparent status bar; on API 19–20
        // only the translucent flag is available, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            Window window1 = getWindow();
            window1.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Leaves the screen without logging in; nothing is stored.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both policy links open WebViewActivity, passing the page title and a URL taken from
        // string resources as extras.
        findViewById(R.id.userPolicy ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);


                intent.putExtra("title", "用户协议");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);


                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        protocol = findViewById(R.id.protocol);
        phonenumber = findViewById(R.id.phonenumber);

        // This watcher and the code watcher below refer to getcode and sure, which are assigned
        // further down; that works because the callbacks only fire on later user edits, after
        // onCreate has finished.
        phonenumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // For example, typing the 11th digit of a valid number selects getcode, and
                // deleting one digit unselects it again.
                if (s.length() >= 11) {

                    // A number of 11 or more characters that fails the pattern shows a toast and
                    // leaves getcode's selected state as it was.
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        getcode.setSelected(true);

                    } else {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getcode.setSelected(false);
                }

            }
        });
        code = findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                Log.d("print", getClass().getSimpleName() + ">>>>------改变后------->" + s);
                // Only the length is checked here, so five characters also select sure, but the
                // sure click handler accepts exactly 4.
                if (s.length() >= 4) {
                    if (isChinaMobile(phonenumber.getText().toString())) {
                        sure.setSelected(true);
                    }
                } else {
                    sure.setSelected(false);
                }

            }
        });
        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again on click, because the field may have changed since the
                // watcher last ran.
                numerphone = phonenumber.getText().toString();

                // A click during a countdown is ignored silently, so only one code request and one
                // timer thread run at a time.
                if (!fisr) {
                    if (getcode.isSelected()) {

                        // The check is repeated because getcode can stay selected after a valid
                        // number is edited into an invalid one.
                        if (isChinaMobile(numerphone)) {
                            // fisr is set before the thread starts, so a quick second click sees
                            // the countdown already in progress.
                            fisr = true;
                            code.requestFocus();
                            getcode.setSelected(true);
                            getphonecode(numerphone);

                            // Counts down from 60: each pass decrements i, posts the label, then
                            // sleeps one second. Labels run from "59s" to "0s" over about 59
                            // seconds, after which i is reset to 60, the button text is restored
                            // and fisr is cleared.
                            new Thread() {
                                @Override
                                public void run() {
                                    while (true) {
                                        i--;
                                        // The label is changed through handler.post because views
                                        // may only be touched on the UI thread, not on this worker
                                        // thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                getcode.setText(i + "s");


                                            }
                                        });

                                        // The reset to 60 happens before fisr is cleared, so the
                                        // next countdown started by a click begins from a full 60.
                                        if (i == 0) {
                                            i = 60;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getcode.setText("获取");
                                                    getcode.setSelected(true);

                                                }
                                            });
                                            // Clearing fisr is what lets the next getcode click
                                            // request a new code.
                                            fisr = false;
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {

                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            }.start();
                        } else {
                            Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入11位数电话号码", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                numerphone = phonenumber.getText().toString();
                String codestr = code.getText().toString();
                // The checks run in a fixed order, and the first failure picks the toast: an
                // invalid phone, then an empty code, then a length other than 4 (for example
                // "123"), then the unchecked agreement.
                if (isChinaMobile(numerphone)) {
                    if (!TextUtils.isEmpty(codestr)) {
                        if (codestr.length() == 4) {
                            if (protocol.isChecked()) {
                                putphonecode(numerphone, codestr);
                            } else {
                                Toast.makeText(LoginActivity.this, "请同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(LoginActivity.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.loginnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkRet becomes true only when accelerateLoginPage's pre-fetch succeeds; until
                // then the one-tap button shows a toast and never opens the SDK page.
                if (checkRet) {
                    // The page is configured before each getLoginToken call; the result arrives
                    // later in mTokenListener, set up in init().
                    configAuthPage();
                    mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                } else {
                    Toast.makeText(LoginActivity.this, "请检查是否开启流量", Toast.LENGTH_SHORT).show();
                }
            }
        });


        init();


        phonenumber.requestFocus();

    }

    /**
     * Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9, for example
     * "15000000000"; null, other lengths and prefixes such as "12" return false. The pattern is
     * compiled anew on every call.
     */
    public static boolean isChinaMobile(String str) throws PatternSyntaxException {
        if (str == null) return false;
        if (str.length() != 11) return false;
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|" +
                "(16[0-9])|(18[0-9])|(17[0-9])|(19[0-9]))\\d{8}$"); //创建正则表达式
        Matcher m = pattern.matcher(str);
        return m.matches();
    }

    /**
     * Asks the server to send an SMS code to the number; the countdown on getcode runs
     * independently of this request's result.
     */
    private void getphonecode(String numerphone) {
        ApiRetrofit.getInstance().getApiService()
                .getcode(numerphone)

                .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                .subscribe(new Subscriber<Codeentity>() {

                    @Override
                    public void onError(Throwable e) {
                        // A network failure is logged through CrashHandler.adderrorlog and shown
                        // with the exception text; the countdown keeps running.
                        CrashHandler.adderrorlog("记工时", e.toString());
                        Toast.makeText(LoginActivity.this, "网络故障" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity entity) {

                        Log.d("print", getClass().getSimpleName() + ">>>>------获得短信------->" + entity.toString());
                        // A server code of 1 means the SMS was sent and nothing is shown; any
                        // other code shows the server's message.
                        if (entity.getCode() != 1) {

                            Toast.makeText(LoginActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {


                    }
                });
    }

    /**
     * Sends the phone number and code with app and device details: a combined store+name+version
     * string, a brand+model+pseudo-ID string, and then each of those parts separately.
     */
    private void putphonecode(String numerphone, String codestr) {
        ApiRetrofit.getInstance().getApiService()

                .login(numerphone, codestr,
                        SharedUtil.getString("appStore") + getString(R.string.app_name) + WelcomeActivity.getPackageInfo(this).versionName,
                        Build.BRAND + Build.MODEL + MainActivity.getPesudoUniqueID(),
                        SharedUtil.getString("appStore"),
                        getString(R.string.app_name),
                        WelcomeActivity.getPackageInfo(this).versionName,
                        Build.BRAND,
                        Build.MODEL,
                        MainActivity.getPesudoUniqueID(),
                        getString(R.string.joinType))


                .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                .subscribe(new Subscriber<Loginentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity entity) {
                        System.out.println(entity);

                        // Code 1 is success, -2 is deliberately left without any reaction, and
                        // every other code shows the server message.
                        if (entity.getCode() == 1) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                            // userID must be stored before addlogindate, because each upload call
                            // reads SharedUtil "userID" as the owner of the record.
                            SharedUtil.putString("phonenumber", numerphone);

                            SharedUtil.putString("userID", entity.getInfo().getUserToken());
                            // The message "APP登录" does not contain "启动APP", so addOpenAPP skips
                            // both report branches here and only sends the device info through
                            // Devices.adddevices.
                            addOpenAPP("APP登录",LoginActivity.this);
                            addlogindate();
                            // The callback is empty; the activity finishes right away without
                            // waiting for the user info to arrive.
                            MainActivity.getUserInfo(getString(R.string.joinType),new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                }
                            });
                            finish();
                        } else if (entity.getCode() == -2) {
                        } else {
                            Toast.makeText(LoginActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {


                    }
                });
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or null when WifiManager reports 0, which is
     * the case without a Wi-Fi address.
     */
    public static String getlocalip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context
                .WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) return null;
        // WifiInfo gives the address with its first octet in the lowest byte, so bytes are taken
        // from low to high: bits 0–7, 8–15, 16–23, then 24–31.
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) &
                0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Maps the active connection to a label: "断网" when there is no active network, "WIFI" for
     * Wi-Fi, getMobileNetType's result for mobile, and "未知" for any other type.
     */
    public static String getnetwork(Context context) {
        // 获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
//无网络连接，比如关闭了WiFi和移动网络，或者是飞行模式下

            return "断网";
        } else {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getMobileNetType(context);

            } else {
                return "未知";
            }

        }

    }

    /**
     * Creates the token listener first, because PhoneNumberAuthHelper.getInstance takes it as an
     * argument; it then registers the UI click listener and starts the pre-fetch that enables
     * one-tap login.
     */
    private void init() {
        // 初始化SDK
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // The SDK callback may arrive off the main thread, so parsing and all UI work are
                // moved onto it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TokenRet tokenRet;
                        try {
                            // A result that fastjson cannot parse becomes null and is ignored, so
                            // the auth page stays open.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            tokenRet = null;
                        }
                        // 600001 表示授权页拉起成功，此时还没有token
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            // Stored in a field and also passed directly to putphonetoken.
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();
                            // The dialog must exist before putphonetoken runs, because its
                            // onCompleted and onError call showbuffer.closedialog().
                            showbuffer = new Showbuffer().showdialog(LoginActivity.this);
                            putphonetoken(token);
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the SDK's loading indicator is hidden; the auth page
                        // stays up and no toast is shown.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);

        // 一键登录活动控件的回调监听器
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // Missing JSON leaves jsonObject null, and malformed JSON becomes an empty object,
                // so the log line below never throws.
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                Log.d("print", "OnUIControlClick:code=" + code + ", jsonObj="
                        + ((jsonObject == null) ? "" : jsonObject.toString()));
                // Only "700000" has an effect: it hides the SDK loading state and closes the page.
                // "700001" and any other code only get logged.
                switch (code) {
                    case "700001":
                        break;
                    case "700000":
                        mAlicomAuthHelper.hideLoginLoading();
                        mAlicomAuthHelper.quitLoginPage();
                        break;
                }
            }
        });


        // checkRet is set only on success; a failed pre-fetch leaves it false, so the one-tap
        // button falls back to the "check mobile data" toast.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                checkRet = true;
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
            }
        });
    }

    private TokenResultListener mTokenListener;
    private PhoneNumberAuthHelper mAlicomAuthHelper;

    /**
     * Rebuilds the SDK page each time it is opened; removing the old XML and view configs first
     * keeps repeated clicks from registering the "switch_msg" view twice.
     */
    public void configAuthPage() {
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        // Adds a "短信登录" text 350 dp below the top of the body; tapping it closes the SDK page,
        // which returns the user to this activity's SMS form.
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(350))
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        mAlicomAuthHelper.quitLoginPage();
                    }
                })
                .build());
        // On API 26 exactly, the page takes the orientation of the activity behind it; on every
        // other version it is locked to sensor portrait.
        int screenOrientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // The path arguments name drawable or colour resources by name, and the privacy alert
        // turns on, with auto-login after the user agrees in it.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy))
                .setAppPrivacyTwo("《用户协议》", getString(R.string.userPolicy))
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(false)
                .setStatusBarColor(Color.parseColor("#026ED0"))
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundPath("login_btn_bg")
                .setScreenOrientation(screenOrientation)
                .setCheckBoxHeight(25)
                .setCheckBoxWidth(25)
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
     * Builds a 50 dp tall, horizontally centred label with a top margin of marginTop dp, both
     * converted to pixels through AppUtils.dp2px, and 20 sp black text.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTextView = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this, 50.f));
        layoutParams.setMargins(0, AppUtils.dp2px(this, marginTop), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchTextView.setText("短信登录");
        switchTextView.setTextColor(Color.BLACK);
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.f);
        switchTextView.setLayoutParams(layoutParams);
        return switchTextView;
    }

    /**
     * Last token received from the one-tap SDK page.
     */
    private String token;

    // 预取号成功后置为true，才允许一键登录
    private boolean checkRet;

    /**
     * Trades the SDK token for a login. Unlike putphonecode, it sends the bare app-store value
     * instead of the combined store/name/version string, and it never stores "phonenumber".
     */
    private void putphonetoken(String token) {
        ApiRetrofit.getInstance().getApiService()
                .quickLogin(token,
                        SharedUtil.getString("appStore"),
                        Build.BRAND + Build.MODEL + MainActivity.getPesudoUniqueID(),
                        SharedUtil.getString("appStore"),
                        getString(R.string.app_name),
                        WelcomeActivity.getPackageInfo(this).versionName,
                        Build.BRAND,
                        Build.MODEL,
                        MainActivity.getPesudoUniqueID(),
                        getString(R.string.joinType))


                .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                .subscribe(new Subscriber<Loginentity>() {
                    @Override
                    public void onCompleted() {
                        // RxJava delivers either onCompleted or onError as the terminal event, so
                        // the dialog is closed in both places.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Loginentity entity) {
                        Log.d("printl", getClass().getSimpleName() + ">>>>------------->" + entity.toString());
                        System.out.println(entity);

                        // Success stores userID before addlogindate for the same reason as in
                        // putphonecode, and sets "updateuserinfo" to true; unlike the SMS path,
                        // this screen is not finished here.
                        if (entity.getCode() == 1) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                            SharedUtil.putString("userID", entity.getInfo().getUserToken());
                            addlogindate();
                            SharedUtil.putBoolean("updateuserinfo",true);
                            MainActivity.getUserInfo(getString(R.string.joinType),new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                }
                            });

                        } else if (entity.getCode() == -2) {
                        } else {
                            Toast.makeText(LoginActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    /**
     * Plain-JVM entry point: it publishes version code 84 through setversion, which then reads the
     * list back.
     */
    public static void main(String[] args) {
        setversion(84);
    }

    /**
     * Posts the version code as a string, a fixed release note and "50". No scheduler is set, so
     * the callbacks stay on the observable's own thread rather than the Android main thread, which
     * a plain main() does not have.
     */
    public static void setversion(int code) {


        ApiRetrofit.getInstance().getApiService()

                .setversion(code + "", "本次更新内容：  \n1、解决了一些已知bug。","50").subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String v) {
                System.out.println(v.toString());
                // Reads the list back only after the set call has returned a value, so the result
                // printed reflects the update.
                getversion();
            }
        });
    }

    /**
     * Fetches the version entry for "50" and prints it; nothing is stored.
     */
    public static void getversion() {

        ApiRetrofit.getInstance().getApiService()

                .getversion("50").subscribe(new Subscriber<Versionentity>() {

            @Override
            public void onCompleted() {

                System.out.println("xxx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(Versionentity v) {
                System.out.println(v.toString());

            }
        });
    }

    /**
     * Reports app events by text: a message containing "启动APP" sends a start log, plus a one-time
     * activation report on the first such call. Every call, whatever the message, also ends with
     * Devices.adddevices.
     */
    public static void addOpenAPP(String msg, Context context) {
        if(msg.contains("启动APP")&&!SharedUtil.getBoolean("jihuo")) {
            // ANDROID_ID is saved once here and read back as "serial" in both reports and in
            // adddevices, so on later calls it comes from SharedUtil.
            SharedUtil.putString("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // The flag is set before the request goes out, so each later start skips this branch.
            SharedUtil.putBoolean("jihuo",true);
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("appStoreName", SharedUtil.getString("appStore"));
            jsonObject.put("sourceName", context.getString(R.string.app_name));
            jsonObject.put("source", context.getString(R.string.joinType));
            jsonObject.put("version", WelcomeActivity.getPackageInfo(context).versionName);
            jsonObject.put("ip", SharedUtil.getString("ip"));
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("equipmentNo", MainActivity.getPesudoUniqueID());
            jsonObject.put("operatingSystemOpen", "Android 版本:" + Build.VERSION.RELEASE);
            jsonObject.put("networkingWayOpen", getnetwork(context));
            jsonObject.put("resolutionRatioOpen", SharedUtil.getString("widthheight"));
            jsonObject.put("OAID", SharedUtil.getString("OAID"));
            jsonObject.put("serial", SharedUtil.getString("android_id"));
            jsonObject.put("xuliehao", Build.SERIAL);
            jsonObject.put("pingpai", Build.BRAND);
            // UDID is the stored "UDIDdate" value joined with the app-store value.
            jsonObject.put("UDID", SharedUtil.getString("UDIDdate") + SharedUtil.getString("appStore"));

            Getmtdate.getmktdate("/Publicapi/User/jihuo", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    System.out.println("xx");
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                }

                @Override
                public void onNext(String str) {
                    System.out.println(str.toString());
                    Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------激活------->" + msg+Build.SERIAL);
                }
            });
        }
        // The start log is sent on every start message, including the one that also sent the
        // activation report.
        if(msg.contains("启动APP")) {

            String issvip = "";
            // With no userID the membership field stays empty; a logged-in user gets "会员" or "非会员"
            // from "ismember".
            if (SharedUtil.getString("userID") != null) {
                issvip = SharedUtil.getBoolean("ismember") ? "会员" : "非会员";
            }

                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("userIDeName", SharedUtil.getString("userID"));
                jsonObject.put("appStoreName", SharedUtil.getString("appStore"));
                jsonObject.put("sourceName", context.getString(R.string.app_name));
                jsonObject.put("source", context.getString(R.string.joinType));
                jsonObject.put("version", WelcomeActivity.getPackageInfo(context).versionName);
                jsonObject.put("ip", SharedUtil.getString("ip"));
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("equipmentNo",MainActivity.getPesudoUniqueID());
                jsonObject.put("operatingSystemOpen", "Android 版本:" + Build.VERSION.RELEASE);
                jsonObject.put("networkingWayOpen", getnetwork(context));
                jsonObject.put("resolutionRatioOpen", SharedUtil.getString("widthheight"));
                jsonObject.put("OAID", SharedUtil.getString("OAID"));
                jsonObject.put("serial", SharedUtil.getString("android_id"));
                jsonObject.put("pingpai", Build.BRAND);
                jsonObject.put("ishuiyuan", issvip);
                jsonObject.put("xuliehao", Build.SERIAL);
            jsonObject.put("phone", SharedUtil.getString("phonenumber"));
                jsonObject.put("UDID", SharedUtil.getString("UDIDdate") + SharedUtil.getString("appStore"));


                Getmtdate.getmktdate("/Publicapi/User/addStartLog", jsonObject.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(String str) {
                        System.out.println(str.toString());
                        Log.d("printaddOpenAPP", getClass().getSimpleName() + ">>>>------统计状态------->" + msg+Build.SERIAL+str);
                    }
                });
            }
            // Runs outside both branches, so every call reports the device details.
            Devices.adddevices(context, SharedUtil.getString("android_id"), SharedUtil.getString("widthheight"), Build.VERSION.RELEASE, Build.BRAND + Build.MODEL, context.getString(R.string.app_name), WelcomeActivity.getPackageInfo(context).versionName, SharedUtil.getString("appStore"), context.getString(R.string.joinType));

        }

        /**
         * Sends the stored userID and the pseudo-unique device ID, and only prints the reply;
         * nothing in SharedUtil is changed here.
         */
        public static void logout(){
            ApiRetrofit.getInstance().getApiService()
                    .logout(SharedUtil.getString("userID"), MainActivity.getPesudoUniqueID())

                    .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                    .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {
                            System.out.println("xx");
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                           }

                        @Override
                        public void onNext(String entity) {
                            System.out.println(entity.toString());

                        }
                    });

        }
    /**
     * Uploads records saved while logged out; each one leaves its key once the server has taken
     * it, so a failed upload keeps it.
     */
    public static void addlogindate() {


        // A key that was never stored, or was cleared by removeUploaded, reads null and is
        // skipped, leaving its list empty.
        List<Recordentity.DataBean> list = new ArrayList<>();
        if (SharedUtil.getString("Recordentity") != null) {
            // "Recordentity" holds overtime days, sent through addOvertime; "Recordentity1" below
            // holds work-hour days, sent through addOvertime1.
            list = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class).getData();
            for (int i = 0; i < list.size(); i++) {
                Log.d("print", ">>>>---添加记加班---------->" + list.get(i).toString());
                // Each day is its own asynchronous request, so replies can come back in any order,
                // and each one removes only its own day from the key.
                addOvertime(list.get(i));
            }
        }
        List<Recordentity.DataBean> list1 = new ArrayList<>();
        if (SharedUtil.getString("Recordentity1") != null) {
            list1 = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class).getData();
            for (int i = 0; i < list1.size(); i++) {

                addOvertime1(list1.get(i));
            }
        }

    }

    /**
     * Uploads one overtime day under the current userID, with the overtime time, price and note
     * fields; only a reply code of 1 clears the local copy.
     */
    private static void addOvertime(Recordentity.DataBean dateentity) {
        ApiRetrofit.getInstance().getApiService()
                .addOvertime(SharedUtil.getString("userID"),
                        dateentity.getWorkingDate(), dateentity.getDayDuration(),
                        dateentity.getDayIncome(), dateentity.getUnitWage(),
                        dateentity.getRemark(),
                        dateentity.getJiabanTime(),
                        dateentity.getJiabanPrice(),
                        dateentity.getJiabanBeizhu()
                        )

                .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                .subscribe(new Subscriber<Codeentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>---添加记加班---onError------->" + e);

                    }

                    @Override
                    public void onNext(Codeentity entity) {
                        System.out.println(entity);
                        Log.d("print", getClass().getSimpleName() + ">>>>---添加记加班---------->" + entity + dateentity.toString());
                        // A failed request or any other code leaves the day in the store, so the
                        // next addlogindate call sends it again.
                        if (entity.getCode() == 1) {
                            removeUploaded("Recordentity", dateentity);
                        }

                    }

                    @Override
                    public void onCompleted() {


                    }
                });
    }

    /**
     * Drops an uploaded guest day (record id "0") from its key, and the key once it holds none;
     * days the server lists under the same key keep their own ids and stay.
     */
    private static void removeUploaded(String key, Recordentity.DataBean dateentity) {
        // The stored JSON is read fresh on each reply, so removals made by earlier replies are
        // kept.
        Recordentity stored = new Gson().fromJson(SharedUtil.getString(key), Recordentity.class);
        if (stored == null || stored.getData() == null) {
            return;
        }
        List<Recordentity.DataBean> days = stored.getData();
        for (int i = 0; i < days.size(); i++) {
            // A day matches only when its record id is "0" and its working date equals the
            // uploaded day's.
            if ("0".equals(days.get(i).getRecordid()) && days.get(i).getWorkingDate().equals(dateentity.getWorkingDate())) {
                // The index is decremented after removal so the element shifted into slot i is
                // checked next; with two matches at 0 and 1, removing index 0 makes i -1, the loop
                // raises it to 0, and the former index 1 is checked.
                days.remove(i--);
            }
        }
        // An empty list stores null, so addlogindate's null check skips the key; otherwise the
        // remaining days are serialized back under the same key.
        SharedUtil.putString(key, days.isEmpty() ? null : new Gson().toJson(stored));
    }

    /**
     * Same as addOvertime, but it sends through addWorkhours without the overtime fields and
     * clears days from "Recordentity1".
     */
    private static void addOvertime1(Recordentity.DataBean dateentity) {
        ApiRetrofit.getInstance().getApiService()
                .addWorkhours(SharedUtil.getString("userID"),
                        dateentity.getWorkingDate(), dateentity.getDayDuration(),
                        dateentity.getDayIncome(), dateentity.getUnitWage(),
                        dateentity.getRemark())

                .subscribeOn(Schedulers.io()) // 请求事件调度到一个子线程中:被观察者
                .observeOn(AndroidSchedulers.mainThread()) // 回调事件调度到主线程:观察者
                .subscribe(new Subscriber<Codeentity>() {

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Codeentity entity) {
                        System.out.println(entity);
                        Log.d("print", getClass().getSimpleName() + ">>>>---添加记工时---------->" + entity + dateentity.toString());
                        // Only code 1 removes the day; errors and other codes keep it for the next
                        // upload.
                        if (entity.getCode() == 1) {
                            removeUploaded("Recordentity1", dateentity);
                        }

                    }

                    @Override
                    public void onCompleted() {


                    }
                });
    }
    /**
     * Returns "4G" whatever the context, so getnetwork reports every mobile connection as "4G".
     */
    public static final String getMobileNetType(Context context){
        return "4G";
    }

    /**
     * 根据网络类型返回对应的网络制式名称
     *
     * @param networkType 网络类型
     * @return 网络制式名称
     */


    private static final String getNetworkClass(int networkType) {
        // The constants below use the same numbering as TelephonyManager's NETWORK_TYPE_ values,
        // so 13 gives "4G" and 15 gives "3G"; IWLAN (18) and unlisted values such as 16 fall to
        // "其他".
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
                return "联通2G";
            case NETWORK_TYPE_EDGE:
                return "移动2G";
            case NETWORK_TYPE_UMTS:
                return "联通3G";
            case NETWORK_TYPE_CDMA:
                return "电信2G";
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
                return "电信3G";
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return "2G";
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return "3G";
            case NETWORK_TYPE_LTE:
                return "4G";

            case NETWORK_TYPE_IWLAN:
            default:
                return "其他";
        }
    }

    /**
     * Network type is GPRS
     */
    private static final int NETWORK_TYPE_GPRS = 1;
    /**
     * Network type is EDGE
     */
    private static final int NETWORK_TYPE_EDGE = 2;
    /**
     * Network type is UMTS
     */
    private static final int NETWORK_TYPE_UMTS = 3;
    /**
     * Network type is CDMA: Either IS95A or IS95B
     */
    private static final int NETWORK_TYPE_CDMA = 4;
    /**
     * Network type is EVDO revision 0
     */
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    /**
     * Network type is EVDO revision A
     */
    private static final int NETWORK_TYPE_EVDO_A = 6;
    /**
     * Network type is 1xRTT
     */
    private static final int NETWORK_TYPE_1xRTT = 7;
    /**
     * Network type is HSDPA
     */
    private static final int NETWORK_TYPE_HSDPA = 8;
    /**
     * Network type is HSUPA
     */
    private static final int NETWORK_TYPE_HSUPA = 9;
    /**
     * Network type is HSPA
     */
    private static final int NETWORK_TYPE_HSPA = 10;
    /**
     * Network type is iDen
     */
    private static final int NETWORK_TYPE_IDEN = 11;
    /**
     * Network type is EVDO revision B
     */
    private static final int NETWORK_TYPE_EVDO_B = 12;
    /**
     * Network type is LTE
     */
    private static final int NETWORK_TYPE_LTE = 13;
    /**
     * Network type is eHRPD
     */
    private static final int NETWORK_TYPE_EHRPD = 14;
    /**
     * Network type is HSPA+
     */
    private static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Network type is IWLAN
     */
    private static final int NETWORK_TYPE_IWLAN = 18;


}
