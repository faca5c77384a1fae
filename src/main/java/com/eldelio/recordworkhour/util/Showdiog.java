/*
 * Builds the app's alert dialogs from two layouts: a notice with title, message and buttons,
 * filled by message and button, and a work-type chooser. Each public method creates a new
 * AlertDialog through show, which stores it in the alertDialog field. The button handlers and
 * choose dismiss whatever that field holds at click time, which is the dialog this instance showed
 * last. showbottom is a separate static helper that builds the full-width bottom sheets used by
 * the share and payment dialogs.
 */
package com.eldelio.recordworkhour.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;

/**
 * 各种提示对话框
 */
public class Showdiog {
    /**
     * Replaced by every show call. Click handlers read it when clicked, not when built.
     */
    private AlertDialog alertDialog;

    public interface OnClickListeners {
        void determine();

        void onCancel();
    }

    public interface OnClickListenerstype {
        //addtime 为 true 表示有底薪（记加班）
        void onCancel(boolean addtime);
    }

    //选择记工方式，"worktype" 为 true 表示无底薪（记工时）
    public void seleworktype(Context context, final OnClickListenerstype listener) {
        View view = View.inflate(context, R.layout.dialog_seleworktype, null);
        view.findViewById(R.id.worktype_basesalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base-salary button passes addtime true, which is stored as worktype false.
                // The other button passes false, stored as worktype true.
                choose(true, listener);
            }
        });
        view.findViewById(R.id.worktype_nobasesalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false, listener);
            }
        });
        // Cancelable, so the back key closes the chooser without a choice, and then neither
        // worktype nor the listener is touched.
        show(context, view, true);
    }

    private void choose(boolean addtime, OnClickListenerstype listener) {
        // Saved before the dialog closes and before the listener runs, so the listener can already
        // read the new worktype.
        SharedUtil.putBoolean("worktype", !addtime);
        alertDialog.dismiss();
        listener.onCancel(addtime);
    }

    //游客记录已满，提示登录
    public void showlogin(final Context context) {
        show(context, message(context, "登录提示", "游客可记录的条数已用完，登录后即可继续记录，并可在其他设备上查看您的记录。", "暂不登录", "立即登录", new OnClickListeners() {
            @Override
            public void determine() {
                // Confirm opens the login screen from the given context. The cancel button only
                // closes the dialog.
                context.startActivity(new Intent(context, OneKeyLoginActivity.class));
            }

            @Override
            public void onCancel() {
            }
        }), true);
    }

    //公告
    public void shownotice(Context context, String text) {
        // Only a confirm button with no listener, so the button just closes the dialog.
        show(context, message(context, "公告", text, null, "我知道了", null), true);
    }

    //无法联网，应用无法继续，确认后退出
    public void shownowifitime(final Context context, String text) {
        // Not cancelable and without a cancel button, so exit is the only way out. When the
        // context is not an Activity, finish is skipped, so the dialog closes but the screen stays
        // open.
        show(context, message(context, "温馨提示", text, null, "退出", new OnClickListeners() {
            @Override
            public void determine() {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onCancel() {
            }
        }), false);
    }

    //正在接入客服，关闭后回调 onCancel
    public void showloadlink(Context context, String title, final OnClickListeners listener) {
        // Both button texts are null, so the dialog has no buttons. Since it is also not
        // cancelable, it closes only through the delayed dismiss below.
        show(context, message(context, title, "正在为您接入" + title + "，请稍候…", null, null, null), false);
        // Set on the dialog that show has just stored. onCancel is the listener's signal that the
        // wait has ended.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
        // Captured locally so the timer dismisses this dialog even if another show replaces the
        // field within the 1500 ms.
        final AlertDialog dialog = alertDialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    //不在客服工作时间
    public void showloadlinknoworktime(Context context, OnClickListeners listener) {
        // Cancelable with one confirm button. The button calls determine, while the back key
        // closes the dialog without calling the listener.
        show(context, message(context, "在线客服", "当前不在客服工作时间。\n客服工作时间：工作日 10:00-12:00，14:00-17:00。\n请在工作时间内联系我们，或通过客服邮箱留言。", null, "我知道了", listener), true);
    }

    //存储权限说明
    public void showpermissionex(Context context, OnClickListeners listener) {
        // Not cancelable, so the user must press the confirm button (determine) or the cancel
        // button (onCancel).
        show(context, message(context, "权限说明", "上传反馈图片需要读取手机存储中的照片，请允许" + context.getString(R.string.app_name) + "访问存储权限。", "取消", "去授权", listener), false);
    }

    //标题、内容与按钮，按钮文字为 null 时隐藏
    private View message(Context context, String title, String text, String cancel, String confirm, final OnClickListeners listener) {
        View view = View.inflate(context, R.layout.dialog_notice, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(text);
        // Both buttons share one listener. The confirm flag decides whether a click calls onCancel
        // or determine.
        button(view, R.id.dialog_cancel, cancel, listener, false);
        button(view, R.id.dialog_confirm, confirm, listener, true);
        return view;
    }

    private void button(View view, int id, String text, final OnClickListeners listener, final boolean confirm) {
        TextView button = view.findViewById(id);
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a dialog the listener shows from this
                // instance is not closed by this line.
                alertDialog.dismiss();
                // A null listener, as in shownotice, means the button only closes the dialog.
                if (listener == null) {
                    return;
                }
                if (confirm) {
                    listener.determine();
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    private void show(Context context, View view, boolean cancelable) {
        alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
    }

    /**
     * 底部弹出、铺满屏宽的对话框（分享、选择支付方式）
     */
    static Dialog showbottom(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.BottomDialogDim);
        dialog.setContentView(view);
        // Read after setContentView, which attaches the view with layout params. A view inflated
        // without a parent has no params before that.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets the width to the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide
        // display, overriding the layout's own width.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        // Gravity and animation are set on the window before show, so the sheet opens at the
        // bottom with the BottomDialog animation.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        return dialog;
    }
}
