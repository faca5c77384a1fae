/*
 * Edits two stored pay settings, a base salary ("basemoney") and an hourly rate ("defaultmoney"),
 * which default to 2200 and 20 when nothing is stored. Whenever the rate field changes, three
 * previews show it multiplied by 1, 2 and 3, each through mul at two decimals. Saving requires
 * both fields to be non-empty. It stores the base as typed and the rate rounded by mul, then
 * closes the screen. mul is a public static helper that does the decimal arithmetic with
 * BigDecimal.
 */
package com.eldelio.recordworkhour.view.sonview.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.fragment.OvertimeFragment;

import java.math.BigDecimal;

public class SetbasesalaryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setbasesalary);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView faultmoneytext = (TextView) findViewById(R.id.faultmoneytext);
        TextView onefaultmoneytext = (TextView) findViewById(R.id.onefaultmoneytext);
        TextView twofaultmoneytext = (TextView) findViewById(R.id.twofaultmoneytext);
        // A null string means the value was never saved, so the defaults fill the fields on first
        // use.
        String basemoneystr = SharedUtil.getString("basemoney") != null ? SharedUtil.getString("basemoney") : "2200";
        String defaultmoneystr = SharedUtil.getString("defaultmoney") != null ? SharedUtil.getString("defaultmoney") : "20";

        EditText editbase = (EditText) findViewById(R.id.editbase);
        editbase.setText(basemoneystr);
        editbase.requestFocus();

        EditText editdefaultmoney = (EditText) findViewById(R.id.editdefaultmoney);
        editdefaultmoney.setText(defaultmoneystr);
        OvertimeFragment.setPricePoint(editdefaultmoney, "0.1");
        // Initial previews; e.g. a rate of "20" gives "20.00", "40.00" and "60.00".
        faultmoneytext.setText(mul("1", editdefaultmoney.getText().toString(), 2));
        onefaultmoneytext.setText(mul("2", editdefaultmoney.getText().toString(), 2));
        twofaultmoneytext.setText(mul("3", editdefaultmoney.getText().toString(), 2));

        editdefaultmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit; an emptied field previews "0.00" because mul treats
                // an empty operand as zero.
                faultmoneytext.setText(mul("1", editdefaultmoney.getText().toString(), 2));
                onefaultmoneytext.setText(mul("2", editdefaultmoney.getText().toString(), 2));
                twofaultmoneytext.setText(mul("3", editdefaultmoney.getText().toString(), 2));

            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String basemoneystr = editbase.getText().toString();
                String defaultmoneystr = editdefaultmoney.getText().toString();
                // Only emptiness is checked. The base is tested first, so if both are empty the
                // toast asks for the base salary.
                if (!TextUtils.isEmpty(basemoneystr)) {
                    if (!TextUtils.isEmpty(defaultmoneystr)) {
                        SharedUtil.putString("basemoney", editbase.getText().toString());
                        // Multiplying by 1 at scale 2 stores the rate rounded half-up to two
                        // decimals, e.g. "12.345" is saved as "12.35" and "20" as "20.00".
                        SharedUtil.putString("defaultmoney", mul("1", editdefaultmoney.getText().toString(), 2));
                        finish();
                        Toast.makeText(SetbasesalaryActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SetbasesalaryActivity.this, "请输入小时工资", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(SetbasesalaryActivity.this, "请输入底薪", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Multiplies two decimal strings exactly with BigDecimal, then rounds to s places with HALF_UP
     * and returns plain text without exponent notation. Null or empty operands count as 0, and a
     * negative scale throws IllegalArgumentException. E.g. mul("3", "12.5", 2) gives 37.5,
     * returned as "37.50"; mul("1", "0.125", 2) gives "0.13".
     */
    public static String mul(String v1, String v2, int s) {
        if (TextUtils.isEmpty(v1)) {
            v1 = "0";
        }
        if (TextUtils.isEmpty(v2)) {
            v2 = "0";
        }
        if (v1.contains(".")) {
            int lastDot = v1.lastIndexOf(".");
            if (lastDot == v1.length()) {
                v1 = v1.substring(v1.length() - 1);
            }
        }

        if (s < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(s, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
