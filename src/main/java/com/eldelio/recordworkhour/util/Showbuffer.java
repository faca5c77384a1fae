/*
 * Shows an indeterminate progress dialog in a theme colour. showdialog and showdialoggolden differ
 * only in that colour, and both return this Showbuffer so the caller can keep it for closedialog.
 */
package com.eldelio.recordworkhour.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.eldelio.recordworkhour.R;

/**
 * 等待对话框，显示期间不能取消，由 closedialog 关闭
 */
public class Showbuffer {
    /**
     * Holds only the latest dialog. Showing again from the same instance replaces the reference,
     * and closedialog then closes only the newer one.
     */
    private AlertDialog alertDialog;

    public Showbuffer showdialog(Context context) {
        return show(context, R.color.colorapptheme);
    }

    //会员页的金色样式
    public Showbuffer showdialoggolden(Context context) {
        return show(context, R.color.dialogs_gold);
    }

    private Showbuffer show(Context context, int color) {
        View view = View.inflate(context, R.layout.dialog_buffer, null);
        ProgressBar progressBar = view.findViewById(R.id.buffer_progress);
        // The tint goes on the indeterminate drawable, so the spinner takes the colour resource
        // passed in.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        alertDialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        return this;
    }

    //可在任意线程调用
    public void closedialog() {
        alertDialog.dismiss();
    }
}
