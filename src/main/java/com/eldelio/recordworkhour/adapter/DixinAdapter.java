/*
 * RecyclerView adapter for the statistics detail list. setDatas replaces the rows and redraws,
 * onCreateViewHolder inflates the row layout chosen at construction, and onBindViewHolder hands
 * each record to bind, which writes the date, hours, wage and income with their unit suffixes.
 * Subclasses pass their own layout and override bind to fill extra views.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Recordentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计明细（有底薪记加班）：每条记录一行，日期、加班工时、工价、收入。
 */
public class DixinAdapter extends RecyclerView.Adapter<DixinAdapter.MyViewHolder> {

    private Context context;
    /**
     * Row layout resource; it must hold the dixin_* views that MyViewHolder looks up.
     */
    private int layout;
    private List<Recordentity.DataBean> datas = new ArrayList<>();

    public DixinAdapter(Context context) {
        this(context, R.layout.item_dixin);
    }

    /**
     * Lets subclasses show the same record with a different row layout.
     */
    protected DixinAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Keeps a copy, because the fragments clear and refill their list on each recount.
     */
    public void setDatas(List<Recordentity.DataBean> datas) {
        this.datas = new ArrayList<>(datas);
        // Full refresh: every visible row is bound again from the new copy.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bind(holder, datas.get(position));
    }

    /**
     * Values appear as stored text; a null hours, wage or income shows as "null" because of string
     * concatenation.
     */
    protected void bind(MyViewHolder holder, Recordentity.DataBean record) {
        holder.date.setText(record.getWorkingDate());
        holder.hours.setText(record.getDayDuration() + "h");
        holder.wage.setText(record.getUnitWage() + "元/h");
        holder.income.setText(record.getDayIncome() + "元");
    }

    /**
     * Keeps the row's views, so bind does not look them up again for each record.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView hours;
        TextView wage;
        TextView income;
        TextView overtime; // 只在 item_nodixin 中

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.dixin_date);
            hours = itemView.findViewById(R.id.dixin_hours);
            wage = itemView.findViewById(R.id.dixin_wage);
            income = itemView.findViewById(R.id.dixin_income);
            // findViewById gives null when the layout lacks the view, so overtime is null for
            // item_dixin rows and must be used only with a layout that has it.
            overtime = itemView.findViewById(R.id.dixin_overtime);
        }
    }
}
