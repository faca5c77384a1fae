/*
 * Detail-list variant using item_nodixin. It reuses the base row text, then adds an overtime line
 * and replaces the income with day income plus overtime pay, computed with OvertimeFragment's
 * helpers.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.view.main.fragment.OvertimeFragment;

/**
 * 统计明细（无底薪记工时）：另显示加班工时与加班工价，收入含加班费。
 */
public class NodixinAdapter extends DixinAdapter {

    public NodixinAdapter(Context context) {
        super(context, R.layout.item_nodixin);
    }

    @Override
    protected void bind(MyViewHolder holder, Recordentity.DataBean record) {
        super.bind(holder, record);
        holder.overtime.setText("加班" + record.getJiabanTime() + "h×" + record.getJiabanPrice() + "元");
        // Same take-home sum as the fragment's totals: day income plus overtime hours times price
        String overwage = OvertimeFragment.mul(record.getJiabanTime(), record.getJiabanPrice(), 2);
        // Overwrites the income text that super.bind set just before.
        holder.income.setText(OvertimeFragment.addnum(record.getDayIncome(), overwage) + "元");
    }
}
