/*
 * Shows a bottom sheet of the wx, zfb and hfzfb payment channels, built from a PersonalvipBean,
 * and reports the user's choice. Choosing a channel dismisses the sheet and calls the matching
 * listener method. The cancel button goes through the dialog's cancel listener, so a channel
 * choice never reaches onCancel.
 */
package com.eldelio.recordworkhour.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.MemberPricesBean;

/**
 * 选择支付方式，只列出状态为 true 的渠道及其价格
 */
public class Sharepayment {
    private Dialog dialog;

    public interface OnClicklistenernew {
        void onClickwx();

        void onClickzfb();

        void onClickhfzfb();

        void onCancel();
    }

    public void showDialog(Activity activity, MemberPricesBean.PersonalvipBean infoBean, final OnClicklistenernew listener) {
        View view = View.inflate(activity, R.layout.dialog_payment, null);
        // A row whose status is false is hidden rather than removed. Its click listener is still
        // set but cannot be reached.
        channel(view, R.id.pay_wx, R.id.pay_wxprice, infoBean.isWxStatus(), infoBean.getWxprice()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickwx();
            }
        });
        channel(view, R.id.pay_zfb, R.id.pay_zfbprice, infoBean.isZfbStatus(), infoBean.getZfbprice()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickzfb();
            }
        });
        channel(view, R.id.pay_hfzfb, R.id.pay_hfzfbprice, infoBean.isHfStatus(), infoBean.getHfzfbprice()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickhfzfb();
            }
        });
        view.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so the OnCancelListener below runs and reports
                // onCancel. The channel buttons use dismiss, which skips it.
                dialog.cancel();
            }
        });
        dialog = Showdiog.showbottom(activity, view);
        // Attached after show. Cancelling, by the cancel button or the back key, is the only route
        // to listener.onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
    }

    /**
     * Shows or hides one channel row and writes its price after a yuan sign, so "19.9" becomes
     * "¥19.9". It returns the row so the caller can attach the click handler.
     */
    private View channel(View view, int id, int priceid, boolean status, String price) {
        View row = view.findViewById(id);
        row.setVisibility(status ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(priceid)).setText("¥" + price);
        return row;
    }
}
