/*
 * Variant of the month grid that reads records from the "Recordentity" key and adds the overtime
 * hours after the day hours.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.eldelio.recordworkhour.entity.Recordentity;

import java.math.BigDecimal;

/**
 * 月历（无底薪记工时）：记录读自 "Recordentity"，格子里另显示加班工时。
 */
public class CalendarAdapter extends Calendar1Adapter {

    public CalendarAdapter(Context context, int jumpMonth, int year, int month, int day) {
        super(context, "Recordentity", jumpMonth, year, month, day);
    }

    @Override
    protected String hours(Recordentity.DataBean record) {
        String jiaban = record.getJiabanTime();
        // Empty or numerically zero overtime ("0", "0.0") shows only the day hours, and 8 with 2
        // shows "8h+2". A non-empty value must parse as a BigDecimal.
        if (TextUtils.isEmpty(jiaban) || new BigDecimal(jiaban).signum() == 0) {
            return super.hours(record);
        }
        return super.hours(record) + "+" + jiaban;
    }
}
