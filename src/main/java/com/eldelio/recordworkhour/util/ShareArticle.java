/*
 * Shows a bottom sheet with four buttons and either sends the link stored under "InvitationUrl" to
 * WeChat as a web page or copies it. showDialog wires the buttons and keeps the sheet in a field
 * that each button handler dismisses. share registers the app with the WeChat SDK, checks that the
 * client is installed, then sends a request for the chosen scene. The link is read from SharedUtil
 * at click time, so the latest stored value is used.
 */
package com.eldelio.recordworkhour.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享邀请链接（"InvitationUrl"）：微信好友、朋友圈或复制链接
 */
public class ShareArticle {
    /**
     * Assigned at the end of showDialog, and read only later by the click handlers.
     */
    private Dialog dialog;

    public void showDialog(final Activity activity) {
        View view = View.inflate(activity, R.layout.dialog_share, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity, SendMessageToWX.Req.WXSceneSession);
            }
        });
        view.findViewById(R.id.share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        view.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // May be null if no link has been stored, since SharedUtil.getString defaults to
                // null.
                ContactmeActivity.copyToClipboard(activity, SharedUtil.getString("InvitationUrl"));
                Toast.makeText(activity, "链接已复制，快去分享给好友吧", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The sheet is shown and stored only after all four listeners are attached.
        dialog = Showdiog.showbottom(activity, view);
    }

    private void share(Activity activity, int scene) {
        // Dismissed first, so the sheet closes even when WeChat is missing and only the toast
        // follows.
        dialog.dismiss();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID, true);
        // Registration runs on every share, before isWXAppInstalled and sendReq are used.
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = SharedUtil.getString("InvitationUrl");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = activity.getString(R.string.app_name);
        message.description = "记录上班工时和加班，工资一目了然";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix, e.g. "webpage<millis>", gives each request its own transaction
        // id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends to a chat and WXSceneTimeline posts to Moments, depending on which
        // button called share.
        req.scene = scene;
        api.sendReq(req);
    }
}
