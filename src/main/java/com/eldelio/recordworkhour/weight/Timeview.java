/*
 * Builds its minus, value and plus text views in code and keeps the hours as a BigDecimal with one
 * decimal place, so 0.5 steps add exactly. Only the buttons notify the listener.
 */
package com.eldelio.recordworkhour.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 工时选择：减 / 数值 / 加，每次 0.5 小时，范围 0 到 24。
 */
public class Timeview extends LinearLayout {
    private static final BigDecimal STEP = new BigDecimal("0.5");
    private static final BigDecimal MAX = new BigDecimal("24");

    /**
     * Scale 1 makes the first text "0.0" rather than "0", matching what steps produce.
     */
    private BigDecimal time = BigDecimal.ZERO.setScale(1);
    private TextView valueText;
    private OnClickListeners onClickListeners;

    public Timeview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = addText("－");
        valueText = addText(time.toPlainString());
        TextView plus = addText("＋");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(STEP.negate());
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(STEP);
            }
        });
    }

    private TextView addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        // 12 dp in pixels, with a third of that above and below. At density 2 this is 24 px at the
        // sides and 8 px top and bottom.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 3, pad, pad / 3);
        addView(textView);
        return textView;
    }

    private void step(BigDecimal delta) {
        BigDecimal next = time.add(delta);
        // Out-of-range values are rejected, not clamped. 23.5 plus 0.5 gives 24.0 and is kept,
        // another plus would give 24.5 and is ignored, and minus at 0.0 is ignored.
        if (next.signum() < 0 || next.compareTo(MAX) > 0) {
            return;
        }
        time = next;
        valueText.setText(gettime());
        if (onClickListeners != null) {
            onClickListeners.OnClick(gettime());
        }
    }

    /**
     * Hours as text such as "8.5"; an empty value counts as 0.
     */
    public void settime(String s) {
        // Rounds half-up to one decimal: "8.25" becomes 8.3 and "8" becomes 8.0. There is no range
        // check or listener call here, a non-numeric string throws NumberFormatException, and an
        // off-grid value such as 8.3 then steps to 8.8.
        time = (TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s)).setScale(1, BigDecimal.ROUND_HALF_UP);
        valueText.setText(gettime());
    }

    public String gettime() {
        // toPlainString avoids exponent notation, so the text always reads like "8.5".
        return time.toPlainString();
    }

    public void setOnClickListeners(OnClickListeners onClickListeners) {
        this.onClickListeners = onClickListeners;
    }

    public interface OnClickListeners {
        void OnClick(String time);
    }
}
