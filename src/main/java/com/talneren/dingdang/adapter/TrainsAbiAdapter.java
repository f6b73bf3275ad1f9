/*
 * Shows ability entries as rows of an icon and a name in the item_trains_abi layout.
 * setTrainsAbilityBeenList stores the caller's list by reference and refreshes all rows. Binding
 * writes only into the two views MyHolder caches, so rows keep no other state.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.TrainsAbilityBeen;

import java.util.ArrayList;
import java.util.List;

public class TrainsAbiAdapter extends RecyclerView.Adapter<TrainsAbiAdapter.MyHolder> {

    public Context mContext;
    private List<TrainsAbilityBeen> mTrainsAbilityBeenList = new ArrayList<>();

    public String maxLengthStr = "";

    public TrainsAbiAdapter(Context context) {
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trains_abi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TrainsAbilityBeen trainsAbilityBeen = mTrainsAbilityBeenList.get(position);
        // res is passed as a resource id, so it must name a drawable or mipmap.
        holder.iv_res.setImageResource(trainsAbilityBeen.res);
        holder.tv_name.setText(trainsAbilityBeen.name);
    }

    @Override
    public int getItemCount() {
        // A null list handed to the setter counts as zero rows.
        return mTrainsAbilityBeenList == null ? 0 : mTrainsAbilityBeenList.size();
    }

    public void setTrainsAbilityBeenList(List<TrainsAbilityBeen> trainsAbilityBeen) {
        this.mTrainsAbilityBeenList = trainsAbilityBeen;
        // Full refresh: every visible row is rebound.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_res;
        TextView tv_name;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_res = itemView.findViewById(R.id.iv_res);
            tv_name = itemView.findViewById(R.id.tv_name);
        }


    }

    /**
     * Callback shape for a row tap, carrying the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
