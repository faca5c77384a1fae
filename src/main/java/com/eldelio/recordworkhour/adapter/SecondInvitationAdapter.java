/*
 * Lists second-level invitees in a RecyclerView. Each row shows an avatar, a nickname, a payment
 * amount, a phone number and a registration time from one result entry. setDatas replaces the held
 * list with the caller's list and redraws all rows; the list starts empty. Long presses report the
 * row position to the registered listener. Taps go to the holder and do nothing, so nothing in
 * this file calls the listener's onClick or onClicknumberphone.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.SecindInvitationentity;

import java.util.ArrayList;
import java.util.List;

/*
    二级邀请
 */
public class SecondInvitationAdapter extends RecyclerView.Adapter<SecondInvitationAdapter.MyViewHolder> {

    private Context context;
    /**
     * Empty until setDatas is called, so the RecyclerView shows no rows before data arrives.
     */
    private List<SecindInvitationentity.InfoBean.ResultBean> datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SecondInvitationAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<SecindInvitationentity.InfoBean.ResultBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_secondinvitation, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // An empty or null avatar URL shows the default avatar, also on a recycled row.
        if (!TextUtils.isEmpty(datas.get(position).getHeadTmg())) {
            Glide.with(context).load(datas.get(position).getHeadTmg()).into(holder.imagemyheard);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // row's avatar cannot arrive after the default image is set.
            Glide.with(context).clear(holder.imagemyheard);
            holder.imagemyheard.setImageResource(R.drawable.icon_memberheard);
        }

        if (!TextUtils.isEmpty(datas.get(position).getNickname())) {
            holder.name.setText(datas.get(position).getNickname());
        } else {
            // A missing nickname shows as three asterisks rather than an empty label.
            holder.name.setText("***");
        }

        // The value is turned into text by concatenation, so it is shown as a value; a bare int
        // passed to setText would be taken as a string resource id instead.
        holder.payment.setText(datas.get(position).getInvitePayment() + "");
        // Phone and registration time are set exactly as returned, with no fallback for empty
        // values.
        holder.phonenumber.setText(datas.get(position).getPhone());
        holder.time.setText(datas.get(position).getRegTime());

    }

    /**
     * 定义public OnItemClickListener 接口
     */
    public static interface OnItemClickListener {
        void onClick(View view, int position, int id, String phone);
        void onClicknumberphone(View view, String phone,String mobile);

        void onLongClick(View view, int position);
    }

    /**
     * Finds the five row views once when the row is inflated and makes itself the row's click and
     * long-click handler, so binding only fills in values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView payment;//佣金
        ImageView imagemyheard;//头像
        TextView phonenumber;//手机号
        TextView name;//昵称
        TextView time;//时间

        public MyViewHolder(View itemView) {
            super(itemView);

            imagemyheard = (ImageView) itemView.findViewById(R.id.imagemyheard);
            phonenumber = (TextView) itemView.findViewById(R.id.phonenumber);
            payment = (TextView) itemView.findViewById(R.id.paymentid);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Registered as the row's click handler, but its body is empty, so taps on a row have no
         * effect.
         */
        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press by returning true only when a listener is set; otherwise
            // returning false lets the view handle it normally.
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }
}
