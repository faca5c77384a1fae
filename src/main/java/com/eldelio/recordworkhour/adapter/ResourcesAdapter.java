/*
 * Shows a list of shared-resource entries in a RecyclerView, each row with a creation time, a name
 * and two images that Glide loads from URLs. setDatas swaps in the caller's list, addDatas appends
 * to the held list, and refresh empties it; each of these redraws every row. A tap passes the
 * tapped entry to the registered listener and a long press passes only its position. With no
 * listener set, both do nothing.
 */
package com.eldelio.recordworkhour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Resourcesentity;

import java.util.ArrayList;
import java.util.List;

/*
    资源共享
 */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. After setDatas
     * this field is the caller's own list object, so addDatas and refresh then change that list
     * too.
     */
    private List<Resourcesentity.InfoBean> datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ResourcesAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Resourcesentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Resourcesentity.InfoBean> datas) {
        // Appends onto whatever list is held, so repeated calls accumulate entries; the argument
        // must not be null, since addAll would throw.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void refresh() {
        // Clears the held list in place rather than replacing it, so the same list object stays in
        // use.
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_resources, parent, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every view is set on each bind, so a recycled row takes the text and image URLs of its
        // new entry instead of keeping the previous one's.
        holder.tiemid.setText(datas.get(position).getCreTime());
        holder.username.setText(datas.get(position).getLogoName());

        //图片标签
        Glide.with(context).load(datas.get(position).getImgUrl()).into(holder.resourcesimage);
        Glide.with(context).load(datas.get(position).getLogoUrl()).into(holder.imagemyheard);


    }

    /**
     * Finds its four views once when the row is inflated and registers itself as the row's click
     * and long-click handler, so onBindViewHolder only has to fill them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tiemid;//时间
        TextView username;//名字
        ImageView resourcesimage;//核心图片
        ImageView imagemyheard;//标签

        public MyViewHolder(View itemView) {
            super(itemView);

            tiemid = (TextView) itemView.findViewById(R.id.tiemid);
            username = (TextView) itemView.findViewById(R.id.username);
            resourcesimage = (ImageView) itemView.findViewById(R.id.resourcesimage);
            imagemyheard = (ImageView) itemView.findViewById(R.id.imagemyheard);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while a layout is pending: such a tap is dropped
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true to consume the long press only when a listener exists; returning false
            // lets the view's default handling go on.
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * The tap callback receives the bound entry itself, while the long-press callback gets only
     * the position.
     */
    public static interface OnItemClickListener {
        void onClick(View view, Resourcesentity.InfoBean user);

        void onLongClick(View view, int position);
    }
}
