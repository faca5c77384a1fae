package com.eldelio.recordworkhour.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Contactentity;
import com.eldelio.recordworkhour.entity.Linkentity;
import com.eldelio.recordworkhour.util.DestroyActivityUtil;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.util.sin.Des3;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ContactmeActivity extends AppCompatActivity {
    /**
     * Null until getcontctme's onNext runs; a tap on the service button before that reply takes
     * the plain web-page branch.
     */
    private Linkentity response;
    /**
     * Value passed to EmailActivity; getContactCode may overwrite it with a server value, and the
     * email button reads it at click time.
     */
    private String emilstr = "service@contact.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        Window window = getWindow();
        // On 5.0 and later the status bar is drawn transparent with content laid out beneath it;
        // on 6.0 and later dark icons are requested too; on 4.4 only the translucent flag is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so the fullscreen layout flag
                // is repeated alongside the light-status-bar flag.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window1 = getWindow();
            window1.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView policy = findViewById(R.id.policy);
        policy.setText("《" + getString(R.string.app_name) + "隐私政策》");
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name)+"隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        TextView privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setText("《服务条款》");
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name)+"服务条款");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        TextView privacys = findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2022 " + getString(R.string.app_name) + "版权所有");
        // Both requests are asynchronous; their results land in response and emilstr later,
        // typically after the click listeners below are set.
        getcontctme();
        getContactCode();
        findViewById(R.id.onlineservicebtton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without settings, the web page opens with only a title and "nadate" set to true
                // and no url extra.
                if (response == null) {
                    Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "在线客服");
                    intent.putExtra("nadate", true);
                    startActivity(intent);
                } else {
                    // Service hours are two daily windows on working days as decided by checktime;
                    // outside them a notice dialog appears whose two callbacks do nothing.
                    if (checktime("10:00", "12:00") || checktime("14:00", "17:00")) {
                        // With the "test" flag set, the membership check is skipped and the
                        // regular channel is always used.
                        if(SharedUtil.getBoolean("test")){
                            statlinkweb("在线客服",false);
                        }else {
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // no stored due time (a guest): the regular channel
                                long strdatetime = SharedUtil.getString("membershipduetime") == null ? 0 : format.parse(SharedUtil.getString("membershipduetime")).getTime();
                                long currentTime = new Date().getTime();
                                // The integer division truncates toward zero, so a membership
                                // ending within 24 hours gives 0 and uses the regular channel, and
                                // a past or missing due time gives a value of zero or less; e.g. a
                                // due time 36 hours ahead gives 1 and opens the VIP channel.
                                int days = (int) ((strdatetime - currentTime) / 1000 / 60 / 60 / 24);
                                if (days > 0) {
                                    statlinkweb("VIP客服通道",true);
                                } else {
                                    statlinkweb("在线客服",false);
                                }
                            } catch (ParseException e) {
                                // A stored due time that does not match the pattern opens no page;
                                // the exception is only logged.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        new Showdiog().showloadlinknoworktime(ContactmeActivity.this, new Showdiog.OnClickListeners() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void determine() {

                            }
                        });
                    }
                }


            }
        });
        LinearLayout onlineservicely= findViewById(R.id.onlineservicely);

        // The service row is made visible only when the stored appStore string contains that
        // channel name; otherwise it keeps the layout's own visibility.
        if(SharedUtil.getString("appStore").contains("vivo")){
            onlineservicely.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.emailcopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity finishes right after launching the email screen, so back does not
                // return here.
                Intent intent = new Intent(ContactmeActivity.this, EmailActivity.class);
                intent.putExtra("emailnumber", emilstr);
                startActivity(intent);
                finish();
            }
        });

        DestroyActivityUtil.addDestoryActivityToMap(this, "ContactmeActivity");
    }

    /**
     * Shows the Showdiog link dialog titled titlestr; the page is opened from its onCancel
     * callback, while determine does nothing. The stored phone number is DES3-encoded and appended
     * to both consultation URLs, and show travels as the "paidui" extra. Any exception while
     * building the intent is logged and no page opens.
     */
    public void statlinkweb(String titlestr,boolean show) {
        new Showdiog().showloadlink(this, titlestr, new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

                try {

                    Intent intent1 = new Intent(ContactmeActivity.this, WebViewActivity.class);
                    intent1.putExtra("title", "在线客服");
                    // Only zixunUrl is inspected; url2 follows the same choice. A URL that already
                    // contains "phone" gets the encoded number appended directly, and any other
                    // gets it as an "&phone=" parameter.
                    if (response.getInfo().getZixunUrl().contains("phone")) {
                        intent1.putExtra("url", response.getInfo().getZixunUrl() + Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                        intent1.putExtra("url2", response.getInfo().getZixunUrl2() +  Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                    } else {
                        intent1.putExtra("url", response.getInfo().getZixunUrl() + "&phone=" + Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));
                        intent1.putExtra("url2",response.getInfo().getZixunUrl2()  + "&phone=" + Des3.des3EncodeCBC(SharedUtil.getString("phonenumber")));

                    }
                    // equal bounds give the bound itself (nextInt refuses 0)
                    int people=response.getInfo().getPaiduiNummin()+new Random().nextInt(Math.max(1, response.getInfo().getPaiduiNummax()-response.getInfo().getPaiduiNummin()));
                    // The wait time uses the same formula; e.g. min 5 and max 8 give 5 to 7.
                    int timenumber=response.getInfo().getPaidiuiTimemin()+new Random().nextInt(Math.max(1, response.getInfo().getPaidiuiTimemax()-response.getInfo().getPaidiuiTimemin()));
                    intent1.putExtra("people",people);
                    intent1.putExtra("timenumber",timenumber);
                    intent1.putExtra("paidui",show);
                    startActivity(intent1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void determine() {
            }
        });
    }

    /**
     * Returns true only on a working day when the current instant lies between today's starttime
     * and endtime ("HH:mm"), both ends inclusive. Saturdays and Sundays return false except for
     * the listed dates, which count as working days. E.g. a Tuesday at 11:30 with ("10:00",
     * "12:00") gives true, while 12:00:30 gives false because the end parses to 12:00:00.000.
     */
    public boolean checktime(String starttime, String endtime) {

        Calendar c = Calendar.getInstance();
        long timenow = c.getTimeInMillis();
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        if (format1.format(new Date()).contains("2024-02-17") || format1.format(new Date()).contains("2024-04-07")||format1.format(new Date()).contains("2024-04-27")||format1.format(new Date()).contains("2024-04-28")|| format1.format(new Date()).contains("2024-09-28")|| format1.format(new Date()).contains("2024-09-29")) {
            //这些周末日期按工作日处理
        } else {
            if (dayWeek == Calendar.SUNDAY || dayWeek == Calendar.SATURDAY) {
                return false;
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        long startt;
        long endd;
        try {
            // Today's date is prefixed so the two times become absolute instants comparable with
            // timenow; a time that fails to parse makes the check return false.
            startt = format.parse(format2.format(new Date()) + " " + starttime).getTime();
            endd = format.parse(format2.format(new Date()) + " " + endtime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (timenow <= endd && timenow >= startt) {
            return true;
        } else {

            return false;
        }
    }

    // 将视图截图生成bitmap
    public Bitmap saveBitmapFile(View view) {
        // The drawing cache is enabled only for this capture, and the copy is made before the
        // cache is switched off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    //将内容复制到剪切板
    public static void copyToClipboard(Context context, String text) {
        // 得到剪切板管理器:ClipboardManager
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪切板里。
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));

    }

    /**
     * Posts the stored userID as userToken. onNext parses the reply into the response field that
     * the service button reads, and errors are ignored, so response keeps its previous value.
     */
    public void getcontctme() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Publicapi/User/getZixunSettingsData", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String resulet) {
                Gson gson = new Gson();
                response = gson.fromJson(resulet, Linkentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>----数据--------->" + response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Posts the joinType string resource. The reply replaces emilstr only when its code is 1, and
     * errors are just printed.
     */
    private void getContactCode() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Weituyun/Salewxcode/getkefuWx", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String resulet) {
                Gson gson = new Gson();
                Contactentity response = gson.fromJson(resulet, Contactentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + response);
                if (response.getCode() == 1) {
                    // Later taps on the email entry pass this server value instead of the default.
                    emilstr = response.getInfo().getWxcodeUrl();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
