/*
 * Fills one text view from the intent or a resource fallback. The close button finishes the
 * screen, and the copy button puts the same address on the clipboard and confirms with a toast.
 */
package com.eldelio.recordworkhour.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.recordworkhour.R;

/**
 * 客服邮箱：显示 "emailnumber" 传来的地址（没有时用默认地址），可一键复制。
 */
public class EmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        String email = getIntent().getStringExtra("emailnumber");
        // Only a missing extra uses the default; an empty string passed as "emailnumber" is shown
        // as empty.
        if (email == null) {
            email = getString(R.string.email_default);
        }
        // email is reassigned above, so it is not effectively final. This copy is what the
        // anonymous listener can capture.
        final String emailstr = email;
        ((TextView) findViewById(R.id.emailtext)).setText(emailstr);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.copyemail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "text" is only the clip's label. The address goes on the clipboard as plain text
                // and replaces whatever was there.
                cmb.setPrimaryClip(ClipData.newPlainText("text", emailstr));
                Toast.makeText(EmailActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
