/*
 * Builds the page from intent extras: the title goes to the header, and the WebView gets
 * JavaScript and DOM storage plus a client that swaps to the backup address on a main-page
 * failure. Then it either shows the no-data notice and loads nothing, or shows an optional queue
 * notice and loads "url".
 */
package com.eldelio.recordworkhour.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.recordworkhour.R;

/**
 * 网页页面：标题取 "title"，加载 "url"；"url" 打不开时改用备用地址 "url2"。
 * "nadate" 为 true 表示客服信息没有取到，只显示提示；"paidui" 为 true 时显示排队人数
 * "people" 与预计等待分钟 "timenumber"。
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Backup address, read once in onCreate and cleared when used. A failing backup is therefore
     * not retried, and the page never bounces between the two addresses.
     */
    private String url2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.webtitle)).setText(getIntent().getStringExtra("title"));
        TextView webnotice = findViewById(R.id.webnotice);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        url2 = getIntent().getStringExtra("url2");
        // The client is set before loadUrl so errors from the very first load already reach it.
        webView.setWebViewClient(new WebViewClient() {
            // Only main-frame failures count. Broken images or scripts inside a loaded page leave
            // the address unchanged.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 主地址打不开时只换一次备用地址
                if (request.isForMainFrame() && url2 != null) {
                    String backup = url2;
                    url2 = null;
                    view.loadUrl(backup);
                }
            }
        });
        // Returning here skips loading entirely, even when "url" and "url2" are present.
        if (getIntent().getBooleanExtra("nadate", false)) {
            webnotice.setText(R.string.web_nodata);
            webnotice.setVisibility(View.VISIBLE);
            return;
        }
        // The queue notice does not stop loading; the page below still loads "url".
        if (getIntent().getBooleanExtra("paidui", false)) {
            // The two numbers fill the web_queue format, and a missing extra shows as 0.
            webnotice.setText(getString(R.string.web_queue, getIntent().getIntExtra("people", 0), getIntent().getIntExtra("timenumber", 0)));
            webnotice.setVisibility(View.VISIBLE);
        }
        String url = getIntent().getStringExtra("url");
        // Without "url" the page stays blank and the backup is never used, since no load can fail.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
