/*
 * Lets a user write feedback, optionally attach one picture, and send both to the server through
 * addSuggestions. Picking a picture first goes through checkDangerousPermissions. That either
 * opens the Matisse gallery at once, or shows an explanation dialog and asks the system, and
 * onRequestPermissionsResult then opens the gallery once read access is granted. The chosen image
 * is previewed, then processed and uploaded on a background thread, and the upload callback stores
 * the returned URL in photoPath, the one piece of state the submit button reads. Submitting needs
 * non-empty text and a stored userID; otherwise a toast or the login screen appears instead.
 */
package com.eldelio.recordworkhour.view.sonview.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.comm.MyGlideEngine;
import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.util.PhotoBitmapUtils;
import com.eldelio.recordworkhour.util.PutObjectSamples;
import com.eldelio.recordworkhour.util.SDCardUtil;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showbuffer;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.view.main.activity.WelcomeActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Both storage permissions the gallery pick depends on; the same array is checked before
     * opening the gallery and is passed whole to requestPermissions.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private EditText feeaback;
    private ImageView idjust;
    private ImageView close1;
    /**
     * Picture value sent with the feedback: "x" until an upload succeeds, then the URL from the
     * upload callback; the clear button sets it back to "x".
     */
    private String photoPath="x";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Window window = getWindow();
        // From Lollipop the layout is drawn under a transparent status bar, KitKat only gets the
        // translucent flag, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so LAYOUT_FULLSCREEN is
                // repeated next to LIGHT_STATUS_BAR; passing the light flag alone would drop the
                // full-screen layout set just above.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button submission=findViewById(R.id.submission);
        idjust=findViewById(R.id.idjust);
        idjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery opens here only when both permissions are already held; otherwise
                // checkDangerousPermissions shows its dialog and returns false, and the gallery is
                // opened later from onRequestPermissionsResult.
                if (checkDangerousPermissions(mPermissionList)){
                    callGallery();
                }
            }
        });
        close1=findViewById(R.id.close1);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the picture hides this button, restores the add-image placeholder and
                // resets photoPath, so the next submission carries no image URL.
                close1.setVisibility(View.GONE);
                idjust.setImageResource(R.drawable.icon_imageadd);
                photoPath="x";
            }
        });
        feeaback=findViewById(R.id.feeaback);
        feeaback.requestFocus();
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected state only tracks whether any text is present; it does not stop
                // clicks, so the click handler repeats the emptiness check on its own.
                if (s.length()==0) {
                    submission.setSelected(false);
                }else {
                    submission.setSelected(true);
                }
            }
        });
        submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feeaback1=feeaback.getText().toString();
                String particulars = SharedUtil.getString("phonenumber");
                if (!TextUtils.isEmpty(feeaback1)){
                    if (TextUtils.isEmpty(particulars)){
                        particulars="x";
                    }
                    // Without a stored userID nothing is sent: the login screen opens and a toast
                    // asks the user to log in and try again, while this screen and its typed text
                    // stay as they are.
                    if (SharedUtil.getString("userID")==null){
                        FeedbackActivity.this.startActivity(new Intent(FeedbackActivity.this, OneKeyLoginActivity.class));
                        Toast.makeText(FeedbackActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // photoPath is read at click time, so if the upload has not yet reported
                    // success the placeholder "x" is sent rather than a URL.
                    putfeedback(feeaback1,particulars,photoPath);
                }else {
                    Toast.makeText(FeedbackActivity.this,"请填写宝贵意见",Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView sourceid=findViewById(R.id.sourceid);
        sourceid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows the version name taken from the package info through WelcomeActivity's helper.
        sourceid.setText(WelcomeActivity.getPackageInfo(FeedbackActivity.this).versionName);
    }

    /**
     * Sends userID, text and picture value to addSuggestions on the IO scheduler and handles the
     * Codeentity reply on the main thread, where toasts and finish() may run; a missing userID is
     * replaced by a fixed fallback name.
     */
    private void putfeedback(String feeaback1, String particulars, String photopath) {
        String userID = SharedUtil.getString("userID");
        if (userID==null){
            userID="游客";
        }
        ApiRetrofit.getInstance().getApiService().addSuggestions(
                userID,feeaback1,photopath
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The screen stays open so the user can send again.
                System.out.println(e);
                Toast.makeText(FeedbackActivity.this,"网络故障",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Codeentity s) {
                System.out.println(s);
                Toast.makeText(FeedbackActivity.this,s.getMsg(),Toast.LENGTH_SHORT).show();
                // The server message is shown for every reply, but only code 1 closes the screen;
                // any other code leaves the text in place for another try.
                if (s.getCode()==1){
                    finish();
                }
            }
        });
    }

    /**
     * Opens the picker for one JPEG, PNG or GIF, with a camera entry whose authority is the
     * package name plus ".provider"; the result comes back in onActivityResult under request code
     * 1.
     */
    private void callGallery() {
        Matisse.from(FeedbackActivity.this)
                .choose(MimeType.of(MimeType.JPEG,MimeType.PNG,MimeType.GIF)) //只显示图片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new MyGlideEngine())//图片加载方式，Glide4需要自定义实现
                .captureStrategy(new CaptureStrategy(true,getApplicationContext().getPackageName()+".provider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                .forResult(1);//请求码
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data changes nothing, so an earlier picture and its
        // photoPath stay as they were.
        if (resultCode==RESULT_OK && data!=null) {
            switch (requestCode) {
                case 1:
                    // maxSelectable(1) means the list holds a single Uri, so only index 0 is read.
                    List<Uri> result = Matisse.obtainResult(data);
                    Log.d("printm", getClass().getSimpleName() + ">>>>------------->"+result.get(0));
                    // The content Uri is turned into a path because both the Glide preview and the
                    // upload below take this path string.
                    String photopath = SDCardUtil.getphonepath(this, result.get(0));
                    Log.d("printm", getClass().getSimpleName() + ">>>>----x--------->" + photopath);
                    Glide.with(this).load(photopath).into(idjust);
                    close1.setVisibility(View.VISIBLE);
                    // This progress dialog is closed by both upload callbacks, on success and on
                    // failure.
                    Showbuffer showbuffer = new Showbuffer().showdialog(FeedbackActivity.this);
                    // amendRotatePhoto and the upload run on a new thread, in that order, so the
                    // upload starts only after that call on the same path has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PhotoBitmapUtils.amendRotatePhoto(photopath, FeedbackActivity.this);
                            // Uploads the file under the "feedbackimage/" prefix; success replaces
                            // photoPath with the returned URL, while failure leaves photoPath
                            // unchanged and shows a toast.
                            PutObjectSamples putObjectSamples= new PutObjectSamples(FeedbackActivity.this, "weituyun", "feedbackimage/", photopath,
                                    new PutObjectSamples.Putimage() {
                                        @Override
                                        public void onSuccess(String imageUrl) {
                                            Log.d("print", getClass().getSimpleName() + ">>>>---上传图片成功---------->下载地址"+imageUrl);
                                             photoPath= imageUrl;
                                             showbuffer.closedialog();
                                        }
                                        @Override
                                        public void onFailure() {
                                            Toast.makeText(FeedbackActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                                            showbuffer.closedialog();
                                        }
                                    });
                            putObjectSamples.asyncPutObjectFromLocalFile();
                        }
                    }).start();
                    break;
            }
        }
    }
    //检测敏感权限
    public boolean checkDangerousPermissions(String[] strings){
        // Returns true only when the gallery may open now; otherwise it shows the explanation
        // dialog and returns false at once, before the user answers, and any system result later
        // arrives in onRequestPermissionsResult under code 111.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (FeedbackActivity.checkDangerousPermission(FeedbackActivity.this,strings)) return true;
        new Showdiog().showpermissionex(FeedbackActivity.this, new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                // requestPermissions asks for the whole list, so it is made once, for the first
                // missing permission.
                for (String s : mPermissionList) {
                    if (ContextCompat.checkSelfPermission(FeedbackActivity.this, s)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FeedbackActivity.this, mPermissionList, 111);
                        break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return false;
    }
    //请求权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch(requestCode){
            case  111:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE as the
                // first entry of mPermissionList. If it is denied and the system reports no
                // rationale should be shown for read access, a toast points to the settings
                // screen; otherwise the denial passes silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callGallery();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this,"请前往设置界面打开读取存储权限,需要授权才能访问相册",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //检测权限
    public static boolean checkDangerousPermission(Context cxt, String[] strings) {
        // Returns false at the first permission not granted and true when all are granted, so an
        // empty array yields true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String s : strings) {
            int result = ContextCompat.checkSelfPermission(cxt, s);
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
