/*
 * Shows a list of withdrawal records. Each row has the amount prefixed by a plus sign, the request
 * time, the serial number and a status icon. setDatas replaces the held list with the caller's
 * list and redraws every row; before that call the list is empty. Taps and long presses both
 * forward the row's adapter position to the registered listener, and do nothing when no listener
 * is set.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.WithdrawRecordentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 * */
public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setDatas supplies the caller's list.
     */
    private List<WithdrawRecordentity.InfoBean.ResultBean> datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WithdrawalAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<WithdrawRecordentity.InfoBean.ResultBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_withdrawal, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each text is built by concatenation, so a null amount, time or serial number shows as
        // the word null after its label, for example "+null".
        holder.profitnumber.setText("+"+datas.get(position).getAmount());
        holder.withdrawaltime.setText("提现发起时间："+datas.get(position).getAddtime());
        holder.withdrawalodd.setText("提现流水号："+datas.get(position).getOdd());

        // With a null status the row shows no icon, also when recycled.
        if (datas.get(position).getStatus() == null){
            holder.bclogo.setBackground(null);
        } else {
            // Status "1" shows the pending-approval icon; any other non-null value, for example
            // "2" or an empty string, shows the withdrawn icon. equals compares the string
            // contents, not identity.
            if (datas.get(position).getStatus().equals("1")){
                holder.bclogo.setBackgroundResource(R.drawable.icon_pendingapproval);
            }else {
                holder.bclogo.setBackgroundResource(R.drawable.icon_withdrawns);
            }
        }
    }

    /**
     * 定义public OnItemClickListener 接口
     */
    public static interface OnItemClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView profitnumber;//数额
        TextView withdrawaltime;//申请时间
        TextView withdrawalodd;//申请单号
        /**
         * Status icon. It is set as the view's background rather than its image source, so
         * clearing the background removes it.
         */
        ImageView bclogo;

        public MyViewHolder(View itemView) {
            super(itemView);

            profitnumber = (TextView) itemView.findViewById(R.id.profitnumber);
            withdrawaltime = (TextView) itemView.findViewById(R.id.withdrawaltime);
            withdrawalodd = (TextView) itemView.findViewById(R.id.withdrawalodd);
            bclogo = (ImageView)itemView.findViewById(R.id.bclogo);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes only the position at the time of the tap. The listener receives no record, so
            // it has to look the entry up in the list it supplied.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                // Returning true consumes the long press so the view does no default handling;
                // with no listener, false lets that handling run.
                return true;
            }
            return false;
        }
    }
}
