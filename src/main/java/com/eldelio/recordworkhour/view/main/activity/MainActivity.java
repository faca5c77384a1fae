/*
 * Hosts the app's main screen. Four bottom bar buttons switch between tab fragments kept in one
 * container, while flags persisted through SharedUtil decide the starting tab and which one-time
 * dialogs appear. onCreate makes the status bar transparent, shows the starting tab and wires the
 * buttons. onResume runs a flagged update check, refreshes the user profile when a user id is
 * stored, and registers with EventBus, which onPause undoes. The profile callback writes
 * membership, invitation and quota values back into SharedUtil, and every dialog here is held in
 * the one alertDialog field.
 */
package com.eldelio.recordworkhour.view.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.UserInfoentity;
import com.eldelio.recordworkhour.entity.Versionentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.util.VersionUtil;
import com.eldelio.recordworkhour.view.main.fragment.AddtimeFragment;
import com.eldelio.recordworkhour.view.main.fragment.MyFragment;
import com.eldelio.recordworkhour.view.main.fragment.OvertimeFragment;
import com.eldelio.recordworkhour.view.main.fragment.StatisticsFragment;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;
import com.eldelio.recordworkhour.weight.CountdownView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * Implements View.OnClickListener so the activity itself receives the clicks of every bottom bar
 * button that bindEvent registers.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bottom bar button ids. bindEvent attaches a listener to each, and showFragment uses the same
     * array to mark exactly one as selected, so a new tab button must be added here or it will
     * neither get clicks nor be deselected.
     */
    private int[] rids = {
            R.id.bottom_navigation_bar_1,
            R.id.bottom_navigation_bar_2,
            R.id.bottom_navigation_bar_3,
            R.id.bottom_navigation_bar_5};

    private FragmentManager fragmentManager;
    /**
     * Fragment currently visible in the container. It is null until the first showFragment call,
     * and that is how that method tells a fresh start from a later switch.
     */
    private Fragment showFragment;
    /**
     * Shared by every dialog this activity builds. Each show method overwrites it, and the button
     * listeners dismiss whatever it holds at click time.
     */
    private AlertDialog alertDialog;
    /**
     * Category sent by putreward as "1" or "2". It starts at "1", and the resume dialog's radio
     * group sets it again each time the dialog opens.
     */
    private String type = "1";
    /**
     * Input fields of the resume dialog. They are assigned in showdiogjianli and read only by its
     * submit listener.
     */
    private EditText ediname;
    private EditText ediage;
    private EditText ediphone;
    private EditText editcity;
    private EditText editwork;
    private TextView addreward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //将状态栏设置沉浸模式
        Window window = getWindow();
        //21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flag is cleared and the decor view is laid out behind
            // the status bar, so content draws under the bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // required for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }//19
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 cannot set a bar color, so the translucent-status flag is the only way
            // to draw under the bar there.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        //判断是否首次安装
        if (!SharedUtil.getBoolean("first")) {
            // Once "first" is stored true, later launches skip this write.
            SharedUtil.putBoolean("first", true);
        }

        // Reset to false each time the activity is created.
        SharedUtil.putBoolean("firstshowad", false);

        //加载布局
        initView();
        //加载事件
        bindEvent();


            // Reports the app start through LoginActivity's static helper, with this activity as
            // context. It runs on every onCreate, including recreation after a configuration
            // change.
            LoginActivity.addOpenAPP("启动APP",this);

        //显示公告
        if (!SharedUtil.getBoolean("shownotice")) {
            // The notice appears at most once. It needs the "300" flag, and "shownotice" is stored
            // true before the dialog opens, so any later onCreate fails the outer check.
            if (SharedUtil.getBoolean("300")) {
                SharedUtil.putBoolean("shownotice", true);
                // The stored text marks line breaks with the two literal characters "/n", which
                // become real newlines; for example "a/nb" shows as two lines.
                String s = SharedUtil.getString("300str").replaceAll("/n", "\n");
                Showdiog showdiog = new Showdiog();
                showdiog.shownotice(this, s);
            }
        }
    }


    private void initView() {
        // The starting tab follows the persisted "worktype" flag: true opens the overtime tab on
        // bar 2, otherwise the regular tab on bar 1.
        fragmentManager = getSupportFragmentManager();
        //根据不同的id显示指定的Fragment
        if (SharedUtil.getBoolean("worktype")) {
            //加班
            showFragment(R.id.bottom_navigation_bar_2, new OvertimeFragment());
        } else {
            //普通
            showFragment(R.id.bottom_navigation_bar_1, new AddtimeFragment());
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but getversionnew only does work while the "updateapk" flag is
        // set.
        getversionnew();

        // A stored user id is needed before the profile can be fetched. The callback passed here
        // is empty, so the results are used only through the values getUserInfo writes into
        // SharedUtil.
        if (SharedUtil.getString("userID") != null) {
            getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                @Override
                public void onOk() {
                }
            });
        }


            // Registered on every resume and unregistered in onPause, so the subscriber only gets
            // events while in the foreground. The two calls must stay paired, because EventBus
            // throws when an object that is already registered registers again.
            EventBus.getDefault().register(this);

        if (SharedUtil.getString("userID") != null) {
            // The work type chooser shows once, tracked by "isshowworktype", which is stored true
            // before the dialog opens. The callback switches tabs at once: true picks the regular
            // tab on bar 1, false the overtime tab on bar 2.
            if (!SharedUtil.getBoolean("isshowworktype")) {
                SharedUtil.putBoolean("isshowworktype", true);
                Showdiog showdiog = new Showdiog();
                showdiog.seleworktype(this, new Showdiog.OnClickListenerstype() {
                    @Override
                    public void onCancel(boolean addtime) {
                        if (addtime) {
                            //普通
                            showFragment(R.id.bottom_navigation_bar_1, new AddtimeFragment());
                        } else {
                            //加班
                            showFragment(R.id.bottom_navigation_bar_2, new OvertimeFragment());
                        }
                    }
                });
            }
        }


        // One-shot per setting of "showOnekeylook". The flag is cleared first, and the dialog
        // opens only for non-members when "302" is also set.
        if (SharedUtil.getBoolean("showOnekeylook")) {
            SharedUtil.putBoolean("showOnekeylook", false);
            if (!SharedUtil.getBoolean("ismember")) {
                if (SharedUtil.getBoolean("302")) {
                    showdioglook();
                }
            }

        }

    }

    /**
     * Hands the update check to VersionUtil only when "updateapk" is true. The flag is cleared
     * before the call, so the next resume will not repeat the check.
     */
    public void getversionnew() {
        if (SharedUtil.getBoolean("updateapk")){
            SharedUtil.putBoolean("updateapk",false);
            VersionUtil versionUtil = new VersionUtil();
            versionUtil.getversions(this);
        }
    }


    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button shows its fragment, then posts a FirstEvent naming that fragment's
        // class. A new instance is built on every click, but showFragment reuses the existing
        // fragment with the same class-name tag, so after the first visit the new instance is
        // discarded.
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new AddtimeFragment());
                EventBus.getDefault().post(new FirstEvent("AddtimeFragment"));
                break;
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2, new OvertimeFragment());
                EventBus.getDefault().post(new FirstEvent("OvertimeFragment"));
                break;
            case R.id.bottom_navigation_bar_3:
                showFragment(R.id.bottom_navigation_bar_3, new StatisticsFragment());
                EventBus.getDefault().post(new FirstEvent("StatisticsFragment"));
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
    }

    /**
     * 显示
     */
    protected void showFragment(int id, Fragment fragment) {
        // Tabs are hidden and shown rather than replaced, so each fragment keeps its view and
        // state between switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the current tab before showing the next one. At first launch nothing is shown yet;
        // after a restore the fragment manager brings the tabs back itself, so all of them are hidden.
        if (showFragment != null) {
            transaction.hide(showFragment);
        } else {
            for (Fragment restored : fragmentManager.getFragments()) {
                transaction.hide(restored);
            }
        }

        // Fragments are tagged with their class name, so each class has at most one instance in
        // the container, and the passed instance is added only when no fragment has that tag.
        // Example: two clicks on bar 3 build two StatisticsFragment objects, but only the first is
        // ever added.
        Fragment targetFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (targetFragment != null) {
            transaction.show(targetFragment);
            showFragment = targetFragment;
        } else {
            transaction.add(R.id.fl_fragment, fragment, fragment.getClass().getName());
            showFragment = fragment;
        }

        // commit() schedules the change to run on a later main-thread pass, while the showFragment
        // field is already updated at this point.
        transaction.commit();

        //设置点击底部按钮样式
        for (int rid : rids) {
            // Exactly one button is marked selected, which drives its selected styling. An id not
            // in rids would leave every button unselected.
            findViewById(rid).setSelected(id == rid);
        }


        // Every id this class passes is one of the four bar ids, so only this branch runs here,
        // and it leaves the light-status-bar flag off. Any other id gets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and both branches wait for API 23, where that flag
        // exists.
        if (id == R.id.bottom_navigation_bar_1 || id == R.id.bottom_navigation_bar_2 || id == R.id.bottom_navigation_bar_3 || id == R.id.bottom_navigation_bar_5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

    }


    public void getversion() {
        // Fetches the latest version record for this app's joinType on an IO thread and handles it
        // on the main thread. When the server's version number is a higher integer than the
        // installed versionCode, a non-cancelable dialog offers to download and install the new
        // package.
        ApiRetrofit.getInstance().getApiService().getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {

                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed. No dialog appears and the request is not
                        // retried.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Versionentity versionentity) {
                        System.out.println(versionentity.toString());

                        // The version string must be digits only before parseInt; for example "12"
                        // passes, while "1.2" fails and the response is ignored.
                        Pattern pattern = Pattern.compile("[0-9]*"); //验证是否为数字类型
                        boolean mat2 = pattern.matcher(versionentity.getInfo().getVersionNumber()).matches();
                        if (mat2) {
                            // The installed versionCode comes from WelcomeActivity's helper. A
                            // server value of 13 against an installed 12 shows the dialog, and an
                            // equal or lower value goes to the else branch.
                            if (Integer.parseInt(versionentity.getInfo().getVersionNumber()) > WelcomeActivity.getPackageInfo(MainActivity.this).versionCode) {
                            View viewall = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_version, null);
                            TextView versiontext = viewall.findViewById(R.id.versiontext);
                                versiontext.setText(versionentity.getInfo().getUpdateContent());
                            viewall.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes before the download starts, and no
                                    // progress view is shown; progress only goes to the log in
                                    // onNext.
                                    alertDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                    //创建文件夹
                                    File file = new File(getExternalCacheDir(), "/.cache");
                                    // Makes sure a .cache folder exists under the external cache
                                    // dir. The package itself is written straight into the cache
                                    // dir as recordworkhour.apk, not into this folder.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // RxDownload emits DownloadStatus updates while writing the
                                    // file and completes once the file is saved, so installation
                                    // waits for onCompleted.
                                    RxDownload.getInstance()
                                            .download(Yunminselecor.getInstance().getHost() + "/apkpath/recordworkhour-release.apk", "recordworkhour.apk", getExternalCacheDir().getAbsolutePath())
                                            .subscribeOn(Schedulers.io()) // 请求数据的事件发生的线程
                                            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后的回调发生在主线程
                                            .subscribe(new Subscriber<DownloadStatus>() {
                                                @Override
                                                public void onCompleted() {
                                                    Log.d("print:", "打印>>>>------下载成功------->");

                                                    // Rebuilds the same path the download wrote to: the
                                                    // external cache dir plus recordworkhour.apk.
                                                    File file = new File(getExternalCacheDir() + "/recordworkhour.apk");
                                                    // Installation goes ahead only if the downloaded
                                                    // package has this app's package name and the same
                                                    // signing certificates as the installed app.
                                                    // Otherwise the file is deleted and the method
                                                    // returns without a message.
                                                    if (!hasSameSignerAsThisApp(file)) {
                                                        file.delete();
                                                        return;
                                                    }

                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    // NEW_TASK starts the installer in its own task.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        Uri contentUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                    } else {
                                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                                    }
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onNext(DownloadStatus status) {
                                                    // Progress percentages are only logged.
                                                    Log.d("print:", "打印>>>>------------->"+status.getPercent());
                                                }
                                            });
                                }
                            });
                            // Not cancelable, so back presses and outside taps do not close it;
                            // only the confirm button wired above does.
                            alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(viewall).create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            } else {
                                // When no newer version exists, "showinvitation" is set true. If
                                // it is already true, nothing changes.
                                if (!SharedUtil.getBoolean("showinvitation")) {
                                    SharedUtil.putBoolean("showinvitation", true);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has a signature array equal to the installed app's element by
     * element in the same order. Every other case returns false, including the installed package
     * not being found.
     */
    private boolean hasSameSignerAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and the
        // check below treats that as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Static, so it can be called without an activity instance. It sends the stored "userID" with
     * the given joinType and copies the response into SharedUtil on the main thread. onOk runs
     * after a handled response whatever its code, and also on error, so callers can continue
     * either way.
     */
    public static void getUserInfo(String joinType, OnClickListeners onClickListeners) {
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error nothing is stored; the caller is only told the
                        // request ended.
                        System.out.println(e);
                        onClickListeners.onOk();
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        System.out.println(userInfoentity.toString());
                        // Only code 1 updates the stored values. Any other code leaves SharedUtil
                        // untouched but still reaches onOk.
                        if (userInfoentity.getCode() == 1) {
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {
                                // "userIDS" is written only for a non-empty id, so an empty id
                                // keeps the previous value.
                                SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                            }
                            // Written from getVtype on every successful response, and read below
                            // to decide whether member quotas are reset.
                            SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", userInfoentity.getInfo().getInvitationUrl());
                            }
                            // Empty counts and amounts are stored as "0", so an empty field
                            // replaces an older value instead of leaving it stale.
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getCount())) {
                                SharedUtil.putString("Invitationnumber", userInfoentity.getInfo().getCount());
                            } else {
                                SharedUtil.putString("Invitationnumber", "0");
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getTotalRevenue())) {
                                SharedUtil.putString("totalrevenue", userInfoentity.getInfo().getTotalRevenue());
                            } else {
                                SharedUtil.putString("totalrevenue", "0");
                            }
                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getCanWithdrawal())) {
                                SharedUtil.putString("canwithdrawal", userInfoentity.getInfo().getCanWithdrawal());
                            } else {
                                SharedUtil.putString("canwithdrawal", "0");
                            }


                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getRegTime())) {
                                SharedUtil.putString("registertime", userInfoentity.getInfo().getRegTime());
                                //判断注册时间时否超过24小时
                                    try {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // Parses the value just stored, so the text is exactly
                                        // what getRegTime returned.
                                        Date dt = formatter.parse(SharedUtil.getString("registertime"));
                                        // Discount is true while now is within 24 hours
                                        // (86,400,000 ms) after registration. Example: registered
                                        // at 10:00 yesterday and now 09:00 leaves +1 hour, so
                                        // true; at 11:00 it is -1 hour, so false. The time is
                                        // parsed in the device's default time zone.
                                        long differencetime = dt.getTime() + 24 * 60 * 60 * 1000 - new Date().getTime();
                                        if (differencetime > 0) {
                                            SharedUtil.putBoolean("Discount", true);
                                        } else {
                                            SharedUtil.putBoolean("Discount", false);
                                        }
                                    } catch (ParseException e) {
                                        // An unparseable time only prints the stack trace and
                                        // leaves Discount unchanged.
                                        e.printStackTrace();
                                    }
                            }


                            if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                                // Posts a FirstEvent carrying "HomeFragment" as soon as a due time
                                // is stored. The membership flags below are updated after this
                                // post.
                                EventBus.getDefault().post(new FirstEvent("HomeFragment"));

                                try {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    Log.d("print", this.getClass().getSimpleName() + ">>>>------时间------->" + SharedUtil.getString("membershipduetime"));
//会员
                                    long differencetime = formatter.parse(SharedUtil.getString("membershipduetime")).getTime() - new Date().getTime();
                                    // A positive difference means the due time is still ahead, so
                                    // membership counts as active.
                                    if (differencetime > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                        // The due time is also kept as epoch milliseconds under
                                        // "viptimelong".
                                        SharedUtil.putLong("viptimelong", formatter.parse(SharedUtil.getString("membershipduetime")).getTime());
                                        SimpleDateFormat formattertoday = new SimpleDateFormat("MMdd");
                                        // A month-and-day key such as "0315" makes the quota reset
                                        // run once per day: the stored key is compared, then
                                        // replaced when it differs. Members and non-members use
                                        // separate keys, "newdatesx" and "newdates".
                                        String dt = formattertoday.format(new Date());
                                        if (!dt.equals(SharedUtil.getString("newdatesx"))) {
                                            SharedUtil.putString("newdatesx", dt);
                                            // Members with memberstate below 2 get the two friend
                                            // quotas reset to 10 each day. At 2 or above, those
                                            // quotas are left alone.
                                            if (SharedUtil.getInt("memberstate") < 2) {
                                                SharedUtil.putInt("nofriend", 10);
                                                SharedUtil.putInt("nofriends", 10);
                                            }
                                        }


                                    } else {//不是会员
                                        // Non-members get every daily quota reset on the first
                                        // refresh of a new day: 10 for the three friend counts, 3
                                        // for the three add counts, and 1 for the rest.
                                        SharedUtil.putBoolean("ismember", false);
                                        SimpleDateFormat formattertoday = new SimpleDateFormat("MMdd");
                                        String dt = formattertoday.format(new Date());
                                        if (!dt.equals(SharedUtil.getString("newdates"))) {
                                            SharedUtil.putString("newdates", dt);
                                            SharedUtil.putInt("nofriendpyq", 10);
                                            SharedUtil.putInt("nofriend", 10);
                                            SharedUtil.putInt("nofriends", 10);
                                            SharedUtil.putInt("addnearby", 3);
                                            SharedUtil.putInt("addgroupfriends", 3);
                                            SharedUtil.putInt("addgroupchatfriends", 3);
                                            SharedUtil.putInt("WechatForward", 1);
                                            SharedUtil.putInt("Automaticverification", 1);
                                            SharedUtil.putInt("clearmesss", 1);
                                            SharedUtil.putInt("Groupexchange", 1);
                                            SharedUtil.putInt("Groupassistant", 1);
                                            SharedUtil.putInt("WechatGroupSendGroup", 1);
                                            SharedUtil.putInt("WechatGroupSendFriends", 1);

                                        }


                                    }


                                } catch (ParseException e) {
                                    // An unparseable due time only prints the stack trace, and
                                    // ismember keeps its previous value.
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Reached for every response, including codes other than 1 and parse
                        // failures, because the catch blocks do not return.
                        onClickListeners.onOk();
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the register call in onResume.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Callback for getUserInfo. Its single method is called when a request finishes, whether or
     * not it succeeded.
     */
    public interface OnClickListeners {
        void onOk();
    }


    /**
     * Appends thirteen digits to the stored android_id, each the length of one Build field mod 10.
     * The expression starts with a String, so each int is appended as its own digit rather than
     * summed. Example: a BRAND of "sample" has length 6 and adds "6". Devices whose fields have
     * equal lengths produce the same suffix.
     */
    public static String getPesudoUniqueID() {
        return SharedUtil.getString("android_id") + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;

    }


    /**
     * 填写简历
     */
    private RadioGroup radioGroup;

    /**
     * Collects name, age, phone, city and work in a non-cancelable dialog and submits them through
     * putreward together with type. Submission happens only when all five fields are non-empty.
     * They are checked in that order, so the toast names the first empty one.
     */
    public void showdiogjianli() {
        View viewall = LayoutInflater.from(this).inflate(R.layout.dialog_jianli, null);
        radioGroup = viewall.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.gb1:
                        type = "1";
                        break;

                    case R.id.gb2:
                        type = "2";
                        break;
                }
            }

        });
        // Clicking the first child checks it, which fires the listener above and sets type to "1"
        // each time the dialog opens. The listener must be attached before this call for that to
        // happen.
        radioGroup.getChildAt(0).performClick();
        ediname = viewall.findViewById(R.id.ediname);
        ediname.requestFocus();
        ediage = viewall.findViewById(R.id.ediage);
        ediphone = viewall.findViewById(R.id.ediphone);
        editcity = viewall.findViewById(R.id.editcity);
        editwork = viewall.findViewById(R.id.editwork);
        addreward = viewall.findViewById(R.id.addreward);
        addreward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = ediname.getText().toString();
                if (!TextUtils.isEmpty(s1)) {
                    String s2 = ediage.getText().toString();
                    if (!TextUtils.isEmpty(s2)) {
                        String s3 = ediphone.getText().toString();
                        if (!TextUtils.isEmpty(s3)) {
                            String s4 = editcity.getText().toString();
                            if (!TextUtils.isEmpty(s4)) {
                                String s5 = editwork.getText().toString();
                                if (!TextUtils.isEmpty(s5)) {
                                    // The dialog is dismissed before the request starts. putreward
                                    // reports the outcome through a toast or the success dialog.
                                    alertDialog.dismiss();
                                    putreward(s1, s2, s3, s4, s5);
                                } else {
                                    Toast.makeText(MainActivity.this, "请输入您的擅长工作", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "请输入您的期望城市", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "请输入您的年龄", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                }


            }
        });
        viewall.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(viewall).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Sends the five fields with type and joinType. Code 1 opens the success dialog, any other
     * code shows the server's message, and a network error shows a generic toast.
     */
    public void putreward(String name, String age, String phone, String city, String work) {
        ApiRetrofit.getInstance().getApiService().putreward(getString(R.string.joinType), name, type, age, phone, city, work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(MainActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity rewardentity) {
                        System.out.println(rewardentity.toString());
                        if (rewardentity.getCode() == 1) {
                            showsuccesssignup(MainActivity.this);
                        } else {
                            Toast.makeText(MainActivity.this, rewardentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        Log.d("print", this.getClass().getSimpleName() + ">>>>-------2------>" + rewardentity);
                    }
                });
    }


    /**
     * Stores the new dialog in the shared alertDialog field in place of the resume dialog, which
     * was already dismissed.
     */
    public void showsuccesssignup(Context context) {
        View viewall = View.inflate(context, R.layout.dialog_successsignup, null);
        viewall.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(viewall).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Offers the member page with a five-minute countdown, since the CountdownView target is now
     * plus 300,000 ms. The look button opens MemberActivity, and the other button only closes the
     * dialog. Unlike the dialogs built elsewhere in this class, it stays cancelable.
     */
    public void showdioglook() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_look, null);
        inflate.findViewById(R.id.looktext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
            }
        });
        inflate.findViewById(R.id.fangqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        CountdownView countdownView = inflate.findViewById(R.id.datetimeid);
        countdownView.setlongtime(System.currentTimeMillis() + 1000 * 60 * 5);
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(inflate).create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }


    /**
     * The same countdown offer as showdioglook, shown on a back press. Declining here also
     * finishes the activity, so the dialog doubles as an exit confirmation.
     */
    public void showdiogback() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_backs, null);
        inflate.findViewById(R.id.looktext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivity(new Intent(MainActivity.this, MemberActivity.class));
            }
        });
        CountdownView countdownView = inflate.findViewById(R.id.datetimeid);
        countdownView.setlongtime(System.currentTimeMillis() + 1000 * 60 * 5);
        inflate.findViewById(R.id.fangqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(inflate).create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press never reaches super.onKeyDown. With "303" set, the offer dialog opens and
        // the activity ends only through its decline button; otherwise it finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SharedUtil.getBoolean("303")) {
                showdiogback();

            }else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
