/*
 * Hands every incoming intent, first or later, to IWXAPI.handleIntent, which calls onReq or onResp
 * on this activity. Any response closes the screen.
 */
package com.eldelio.recordworkhour.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.recordworkhour.entity.FirstEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收微信授权、支付的回调；成功时通知刷新用户信息。
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // 占位的微信 AppID
    public static final String WX_APP_ID = "wx0000000000000000";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest callback intent when this instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or failed responses post nothing but still finish below.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
        }
        finish();
    }
}
