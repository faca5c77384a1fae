package com.eldelio.recordworkhour.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adutil.AdUtils;
import com.eldelio.recordworkhour.entity.AbStatusVestentity;
import com.eldelio.recordworkhour.entity.Ipentity;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.NetWorkUtils;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.util.SignUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * 欢迎引导页
 */

public class WelcomeActivity extends AppCompatActivity {
    private Handler handler = new Handler();
    private AlertDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度（px）
        int screenWidth = dm.widthPixels;
        //屏幕高度（px）
        int screenHeight = dm.heightPixels;
        //屏幕密度（這個參數很重要，下面單位轉換會用到）
        float density = dm.density;
        //屏幕密度dpi（120 / 160 / 240）
        int screenDpi = dm.densityDpi;
        Log.d("print", getClass().getSimpleName() + ">>>>------------->分辨率：" + screenWidth + "x" + screenHeight + "屏幕密度：(1英寸有160个像素时密度为1)" + density + "屏幕密度DPI(1英寸含有像素数)：" + screenDpi + "屏幕宽度dp" + (screenWidth / density));
        // Stores the screen width in dp. For example, 1080 px at density 3.0 gives 360.
        SharedUtil.putInt("dpwidth",(int)(screenWidth / density));

        // When the launcher starts this activity while the app's task already exists, it finishes
        // so the user returns to the existing screen instead of seeing the splash again.
        if (!isTaskRoot()) { //判断该Activity是不是任务空间的源Activity，"非"也就是说是被系统重新实例化出来
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // The return stops the rest of onCreate, so no dialog, checks or scheduled network
                // work happen for this instance.
                return;//finish()之后该活动会继续执行后面的代码，加return会立马结束
            }
        }
        // The first launch shows the privacy dialog, and the network flow is scheduled only after
        // "agree". Later launches schedule it straight away.
        if (!SharedUtil.getBoolean("privacy")) {

            //隐私声明
            LayoutInflater inflaters = LayoutInflater.from(this);
            View privacyView = inflaters.inflate(R.layout.dialog_privacy, null);

            int apoint = getString(R.string.app_name).length();
            TextView text_service = privacyView.findViewById(R.id.textservice);
            SpannableStringBuilder spannedStringBuilder = new SpannableStringBuilder();
            spannedStringBuilder.append("感谢你信任并使用" +getString(R.string.app_name) +"！为了更好的保护您的合法权益，让您更好地了解我们对您的信息的使用和保护，我们将依法更新隐私条例，请您在使用" +getString(R.string.app_name) +"产品或服务前，认真阅读完整的《" +getString(R.string.app_name) +"服务条款》和《"+getString(R.string.app_name) +"隐私政策》，您点击“同意并继续”，则视您自愿接受本政策。");

            ClickableSpan xieYi = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //服务条款
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name)+"服务条款");
                    intent.putExtra("url",getString(R.string.userPolicy));
                    startActivity(intent);
                }
            };
            // Offsets assume the fixed sentence above, with the app name appearing four times.
            // With a 4-character name (apoint = 4) this span covers 84 to 100 (76 + 8 to 76 + 12 +
            // 4). Any change to the sentence wording means recomputing every offset here and
            // below.
            spannedStringBuilder.setSpan(xieYi,76+(apoint*2),76+(3*apoint)+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_service.setText(spannedStringBuilder);

            ClickableSpan yinSi = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //隐私
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.app_name)+"隐私政策");
                    intent.putExtra("url",getString(R.string.privacyPolicy));
                    startActivity(intent);
                }
            };
            // Same scheme for the privacy-policy link. With apoint = 4 it covers 95 to 103.
            spannedStringBuilder.setSpan(yinSi,76+(3*apoint)+4+3,76+(4*apoint)+4+3+4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_service.setText(spannedStringBuilder);

            // The colour spans reuse exactly the ranges of the clickable spans so the tinted text
            // matches what responds to taps.
            spannedStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorapptheme)),76+(apoint*2),76+(3*apoint)+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is required for ClickableSpan.onClick to fire at all; without it
            // the links render but do nothing.
            text_service.setMovementMethod(LinkMovementMethod.getInstance());
            text_service.setText(spannedStringBuilder);

            spannedStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorapptheme)),76+(3*apoint)+4+3,76+(4*apoint)+4+3+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_service.setMovementMethod(LinkMovementMethod.getInstance());
            text_service.setText(spannedStringBuilder);

            //去掉点击时的高亮背景
            text_service.setHighlightColor(Color.parseColor("#00000000"));

            privacyView.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disagreeing closes the activity without recording anything, so the dialog
                    // returns on the next launch.
                    finish();
                }
            });

            privacyView.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The accepted flag is saved before scheduling, so the dialog is not shown
                    // again on the next start.
                    privacyDialog.dismiss();
                    SharedUtil.putBoolean("privacy", true);
                    requestPermission();
                }
            });
            privacyDialog = new AlertDialog.Builder(this)
                    .setView(privacyView)
                    .create();
            // Not cancelable, so back or an outside touch cannot skip the choice.
            privacyDialog.setCancelable(false);

            privacyDialog.show();
            // The width must be set after show(), once the dialog window exists. Integer division:
            // 1080 px gives 1080 / 5 * 4 = 864 px.
            privacyDialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

            // These defaults are written only on the run that shows the privacy dialog, i.e. until
            // it is accepted.
            SharedUtil.putString("basemoney","2200");
            SharedUtil.putInt("addtimenum",0);
            SharedUtil.putInt("overtimenum",0);

        } else {
            // 已同意隐私政策
            requestPermission();
        }
        // The later checks run after requestPermission may already have posted the delayed
        // runnable; onDestroy removes it when a check closes the activity.
        TextView sourceid = findViewById(R.id.sourceid);
        Log.d("print", getClass().getSimpleName() + ">>>>-------签名------>" + SignUtil.getAppSignatureMD5(this,getApplicationContext().getPackageName()));
        // The activity only continues when the signing certificate's MD5 matches this value;
        // otherwise it finishes before the version text is set.
        if (SignUtil.getAppSignatureMD5(this,getApplicationContext().getPackageName()).equals("76273b2dca2dde030a9fd016e32ffe82")) {

        }else {
            Toast.makeText(this, "请勿篡改app", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sourceid.setText(SharedUtil.getString("appStore")+getPackageInfo(this).versionName);
        // Each of the following checks ends the activity with a toast, and the first match stops
        // the rest.
        if (isRoot()) {
            Toast.makeText(this, "手机已经Root", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (isWifiProxy(this)) {
            Toast.makeText(this, "检测到手机开启vpn或者代理", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (checkVPN(this)) {
            Toast.makeText(this, "检测到手机开启vpn或者代理", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // These flags are written on every launch that passes all the checks.
        SharedUtil.putBoolean("AlicomAuth",true);
        SharedUtil.putBoolean("updateapk",true);
        SharedUtil.putBoolean("shownotice",false);
        SharedUtil.putBoolean("showOnekeylook",true);
    }

    /**
     * Detection only looks for an su binary in the two usual system paths. An exception while
     * checking counts as not rooted.
     */
    private boolean isRoot() {
        boolean bool = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * 判断手机是否设置了Wi-Fi代理
     */
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing property maps to -1, so a proxy is reported only when both the host and
            // the port are set.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        // The host must be non-empty and the port must not be -1.
        return (!TextUtils.isEmpty(proxyAddress) && (proxyPort != -1));
    }

    public static boolean checkVPN(@NonNull Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        // There is no VPN network info on the device, which is treated as no VPN.
        return networkInfo == null ? false : networkInfo.isConnected();
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null if the lookup throws, and callers read versionName from the result
        // directly.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that closes (a failed check, or back) neither goes on with the delayed flow
        // nor leaves the privacy dialog behind.
        handler.removeCallbacks(runnable);
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no network, the dialog is shown and nothing further proceeds toward
            // MainActivity.
            if (NetWorkUtils.isNetworkAvailable(WelcomeActivity.this)) {
                //有网
                Yunminselecor.getInstance().getyuing(new Yunminselecor.OnClickListeners() {
                    @Override
                    public void onsuccess(String host) {
                        // getip runs only after the Yunminselecor call succeeds.
                        getip();
                    }

                    @Override
                    public void onerror() {
                        new Showdiog().shownowifitime(WelcomeActivity.this, "尊敬的用户，由于您当前拒绝或禁止软件的联网控制权限，请修改权限后，再次重启APP谢谢您的理解与配合。如有疑问请联系客服邮箱解决您的问题。邮箱： service@mail.example");
                    }
                });


            } else {
                //没网
                new Showdiog().shownowifitime(WelcomeActivity.this, "尊敬的用户，由于您当前拒绝或禁止软件的联网控制权限，请修改权限后，再次重启APP谢谢您的理解与配合。如有疑问请联系客服邮箱解决您的问题。邮箱： service@mail.example");
            }

        }
    };

    public void getip() {

        JSONObject jsonObject = new JSONObject();
        String data = jsonObject.toString();
        Getmtdate.getmktdate("" + "/getIp.php?token=YOUR_TOKEN", data, new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                // A failed IP lookup still continues to the switch request, so the IP is optional
                // for startup.
                isshowad();
            }

            @Override
            public void onNext(String s) {
                Gson gs = new Gson();
                Ipentity ipentity = gs.fromJson(s, Ipentity.class);
                // Assumes the response has an info object. A body without one would throw here.
                SharedUtil.putString("ip", ipentity.getInfo().getIp());

                isshowad();
            }
        });
    }


    public void isshowad() {


        // Sends the joinType string, the app version and the download source saved under
        // "appStore".
        JSONObject jsonObjec = new JSONObject();
        //地推标识
        jsonObjec.put("joinType", getString(R.string.joinType));
        //当前版本号
        jsonObjec.put("version", getPackageInfo(this).versionName);
        //下载源
        jsonObjec.put("downloadSource", SharedUtil.getString("appStore"));
        String datas = jsonObjec.toString();
        Getmtdate.getmktdate("/Newtool/Onoff/getOnAbStatus", datas, new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>----iss   --------->" + e);
                // A failure of the switch request shows a dialog and never reaches startmain.
                new Showdiog().shownowifitime(WelcomeActivity.this, "非常抱歉，您当前设备网络异常，请检查您的网络状态后重试，或联系邮箱客服(support@mail.example)");
            }

            @Override
            public void onNext(String s) {
                Gson gs = new Gson();
                AbStatusVestentity.InfoBean uuuue = gs.fromJson(s, AbStatusVestentity.class).getInfo();

                // When quanju is true, every switch is copied from the server. When false, most
                // are forced off, while 204 and 205 still follow the server.
                if (uuuue.isQuanju()) {


                    SharedUtil.putBoolean("201", uuuue.isC201());
                    SharedUtil.putBoolean("202", uuuue.isC202());
                    SharedUtil.putBoolean("203", uuuue.isC203());
                    SharedUtil.putBoolean("301", uuuue.isC301());
                    SharedUtil.putBoolean("206", uuuue.isC206());
                    SharedUtil.putBoolean("207", uuuue.isC207());
                    SharedUtil.putBoolean("208", uuuue.isC208());
                    SharedUtil.putBoolean("302", uuuue.isC302());
                    SharedUtil.putBoolean("303", uuuue.isC303());
                    SharedUtil.putBoolean("204", uuuue.getC204().isStatus());
                    SharedUtil.putString("204str", uuuue.getC204().getInstructions());
                    SharedUtil.putBoolean("205", uuuue.getC205().isStatus());
                    SharedUtil.putString("205str", uuuue.getC205().getInstructions());
                    SharedUtil.putBoolean("300", uuuue.getC300().isStatus());
                    SharedUtil.putString("300str", uuuue.getC300().getInstructions());
                    //开通VIP浏览广告
                    SharedUtil.putBoolean("306", uuuue.getC306().isStatus());
                    SharedUtil.putString("306str", uuuue.getC306().getInstructions());
                    // The instructions for 306 must be an integer string here, because parseInt
                    // throws on anything else. The value is stored as a long.
                    SharedUtil.putLong("viptimelookadtime", Integer.parseInt(uuuue.getC306().getInstructions() + ""));
                    //添加记录
                    SharedUtil.putBoolean("801", uuuue.getC801().isStatus());
                    SharedUtil.putString("801str", uuuue.getC801().getInstructions());
                    // The 801 count is seeded only once. The "feednum" marker keeps later launches
                    // from overwriting a count that may have changed locally.
                    if (!SharedUtil.getBoolean("feednum")) {
                        SharedUtil.putBoolean("feednum", true);
                        SharedUtil.putInt("addjilunum", Integer.parseInt(uuuue.getC801().getInstructions() + ""));
                    }
                    SharedUtil.putBoolean("802", uuuue.getC802().isStatus());
                    SharedUtil.putString("802str", uuuue.getC802().getInstructions());
                    // Same seed-once rule for the 802 count, guarded by "longfeed".
                    if (!SharedUtil.getBoolean("longfeed")) {
                        SharedUtil.putBoolean("longfeed", true);
                        SharedUtil.putInt("longfeednum", Integer.parseInt(uuuue.getC802().getInstructions() + ""));
                    }

                } else {
                    SharedUtil.putBoolean("201", false);
                    SharedUtil.putBoolean("202", false);
                    SharedUtil.putBoolean("203", false);
                    SharedUtil.putBoolean("301", false);
                    SharedUtil.putBoolean("300", false);
                    // Only 300 is null-checked in this branch. The other objects (204, 205, 306,
                    // 801, 802) are read without a check.
                    if (uuuue.getC300() != null) {
                        SharedUtil.putString("300str", uuuue.getC300().getInstructions());
                    }
                    SharedUtil.putBoolean("204", uuuue.getC204().isStatus());
                    SharedUtil.putString("204str", uuuue.getC204().getInstructions());
                    SharedUtil.putBoolean("205", uuuue.getC205().isStatus());
                    SharedUtil.putString("205str", uuuue.getC205().getInstructions());
                    //开通VIP浏览广告
                    SharedUtil.putBoolean("306", false);
                    SharedUtil.putString("306str", uuuue.getC306().getInstructions());
                    SharedUtil.putLong("viptimelookadtime", Integer.parseInt(uuuue.getC306().getInstructions() + ""));
                    //添加记录
                    SharedUtil.putBoolean("801", false);
                    SharedUtil.putString("801str", uuuue.getC801().getInstructions());
                    SharedUtil.putBoolean("802", false);
                    SharedUtil.putString("802str", uuuue.getC802().getInstructions());
                    SharedUtil.putBoolean("206", false);
                    SharedUtil.putBoolean("207", false);
                    SharedUtil.putBoolean("208", false);
                }


                // 黑名单
                AdUtils.getblacklist(new AdUtils.OnClickusersListeners() {
                    @Override
                    public void onOk() {
                        startmain();
                    }
                });


            }
        });
    }

    private void startmain() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void requestPermission() {
        // The delay gives one second of splash before any network work.
        handler.postDelayed(runnable, 1000);
    }
}
