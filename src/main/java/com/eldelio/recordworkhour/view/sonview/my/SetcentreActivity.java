/*
 * Wires three rows to open WebViewActivity, each with a fixed title and an address from a string
 * resource, plus a close button that finishes the screen.
 */
package com.eldelio.recordworkhour.view.sonview.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;

/**
 * 设置：查看用户协议、隐私政策和会员服务条例。
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        openweb(R.id.setuserpolicy, "用户协议", R.string.userPolicy);
        openweb(R.id.setprivacypolicy, "隐私政策", R.string.privacyPolicy);
        openweb(R.id.setvippolicy, "会员服务条例", R.string.vipPolicy);
    }

    /**
     * Each click starts a new WebViewActivity with the address read from the resource at click
     * time. No "url2" is passed, so the page has no backup address.
     */
    private void openweb(int rid, final String title, final int urlid) {
        findViewById(rid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetcentreActivity.this, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", getString(urlid));
                startActivity(intent);
            }
        });
    }
}
