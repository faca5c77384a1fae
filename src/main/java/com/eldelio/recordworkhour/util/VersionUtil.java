/*
 * Asks a remote endpoint whether a newer app build exists and, when one is offered, shows an
 * update dialog whose confirm button downloads the APK into external cache storage and opens the
 * system installer. getversions posts the channel and join type and retries a fixed backup URL if
 * the first request errors; either response goes to analysisstr, which parses it with Gson,
 * compares the server's versions with the installed package and calls downloadapp. The alertDialog
 * field is written when the dialog is built and read later by its button listeners.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Versionsentity;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class VersionUtil {
    /**
     * Assigned at the end of downloadapp before show(), so the listeners dismiss whichever dialog
     * was built last.
     */
    private AlertDialog alertDialog;

    public void getversions(final Context context) {
        Log.d("print", getClass().getSimpleName() + ">>>>--最新---版本号----versionName---->" + WelcomeActivity.getPackageInfo(context).versionName + WelcomeActivity.getPackageInfo(context).versionCode);
        JSONObject obj = new JSONObject();
        // The body carries the join type from a string resource and the install channel saved
        // under "appStore"; the same JSON string is resent to the backup host.
        obj.put("joinType", context.getString(R.string.joinType));
        obj.put("qudao", SharedUtil.getString("appStore"));
        Getmtdate.getmktdate("/Publicapi/User/getAppUpdateInfo", obj.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                //主url请求错误,替换为备用url继续请求
                Log.d("print", getClass().getSimpleName() + ">>>>-----强更----版本号---->" + e);
                // Reached only when the primary request fails; an error from the backup host is
                // just logged, so no dialog appears.
                Getmtdate.getmktdateurl("https://update.example/Publicapi/User/getAppUpdateInfo", obj.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-----强更----版本号--backuphost-->" + e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----版本号----backuphost----->" + s);
                        analysisstr(context,s);
                    }
                });
            }

            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>----版本号-------1-->" + s);
                analysisstr(context,s);
            }
        });
    }

    public void analysisstr(Context context,String s){
        Gson gson = new Gson();
        Versionsentity people = gson.fromJson(s, Versionsentity.class);
        // A response whose data object is missing ends the check without showing anything.
        if (people.getData() == null) {
            return;
        }
        // Only code 1 with a status containing "1" is considered. Since && binds tighter than ||,
        // an update is offered in two cases: wai_version is higher by comparename and nei_version
        // is at least the installed versionCode (2.4.0/30 against 2.3.9/30), or wai_version equals
        // versionName exactly and nei_version is strictly higher (2.3.9/31 against 2.3.9/30).
        // nei_version must be a decimal integer or Integer.parseInt throws.
        if (people.getCode() == 1 && people.getData().getStatus().contains("1")) {
            //服务器外部版本号更高且内部版本号不低于当前;或外部版本号相同且内部版本号更高
            if (comparename(people.getData().getWai_version(), WelcomeActivity.getPackageInfo(context).versionName) && Integer.parseInt(people.getData().getNei_version()) - WelcomeActivity.getPackageInfo(context).versionCode >= 0
                    || people.getData().getWai_version().compareTo(WelcomeActivity.getPackageInfo(context).versionName) == 0
                    && Integer.parseInt(people.getData().getNei_version()) - WelcomeActivity.getPackageInfo(context).versionCode > 0) {
                downloadapp(context, people);//下载地址
            }
        }
    }

    public static void main(String[] args) {
        // Prints true: 2 and 3 tie and 100 > 51 is compared as numbers, not text.
        System.out.println(VersionUtil.comparename("2.3.100", "2.3.51"));
    }

    //2.3.50 2.3.51 判断当前位大的为最新版本
    public static boolean comparename(String nei_version, String wei_version) {
        // Returns true only when the first version is strictly higher, comparing parts split on
        // '.' or '_' as integers from the left. If only one string contains a dot, the else branch
        // parses both whole and throws NumberFormatException on the dotted one.
        if (nei_version.contains(".") && wei_version.contains(".")) {
            String[] sp = nei_version.split("[._]");
            String[] sp1 = wei_version.split("[._]");
            for (int w = 0; w < sp.length; w++) {
                // a part the shorter version lacks counts as 0
                int part1 = w < sp1.length ? Integer.parseInt(sp1[w]) : 0;
                // The last part wins only when greater; a tie falls out of the loop to false, so
                // equal versions are not newer. Extra parts of the second version are never read,
                // so "2.3" against "2.3.1" gives false.
                if (w == sp.length - 1) {
                    if (Integer.parseInt(sp[w]) > part1) {
                        return true;
                    }
                } else {
                    if (Integer.parseInt(sp[w]) > part1) {
                        return true;
                    } else if (Integer.parseInt(sp[w]) != part1) {
                        return false;
                    }
                }
            }
        } else {
            if (Integer.parseInt(nei_version) > Integer.parseInt(wei_version)) {
                return true;
            }
        }
        return false;
    }

    public void downloadapp(final Context context, final Versionsentity people) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version, null, false);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The close button is made visible only when isHide contains "1"; with
        // setCancelable(false) below, back and outside taps cannot dismiss the dialog.
        if (people.getData().getIsHide().contains("1")) {
            close.setVisibility(View.VISIBLE);
        }

        TextView versiontext = view.findViewById(R.id.versiontext);
        versiontext.setText(people.getData().getDes());
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
                File files = new File(context.getExternalCacheDir(), "/.cache");
                if (!files.exists()) {
                    files.mkdirs();
                }
                File fs = new File(context.getExternalCacheDir(), "/loversguard.apk");
                // A leftover APK is deleted unless it was modified today, compared as yyyy-MM-dd
                // strings; DateFormat.format accepts the Long from lastModified as a Number.
                if (fs.isFile()) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String timesA = simpleDateFormat.format(fs.lastModified());//文件的-修改时间
                    String timesB = simpleDateFormat.format(new Date());//今天的日期
                    if (!timesA.contains(timesB)) {
                        fs.delete();
                    }
                }


                // The download runs on an IO thread and its callbacks return on the main thread,
                // where Toast and startActivity run; progress events in onNext are ignored.
                RxDownload.getInstance()
                        .download(people.getData().getOssurl(), "loversguard.apk", context.getExternalCacheDir().getAbsolutePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DownloadStatus>() {
                            @Override
                            public void onCompleted() {
                                //下载完成
                                File install = new File(context.getExternalCacheDir() + "/loversguard.apk");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // NEW_TASK lets startActivity work when the context is not an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri contentUri = FileProvider.getUriForFile(
                                            context,
                                            context.getApplicationContext().getPackageName() + ".provider",
                                            install);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                } else {
                                    intent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
                                }
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(DownloadStatus aLong) {

                            }
                        });
            }
        });

        alertDialog = new AlertDialog.Builder(context, R.style.DialogTheme).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
