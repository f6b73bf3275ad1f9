/*
 * Binds ability items as icon-and-name tiles. An item counts as highlighted when its id is in
 * finishList or its position equals selectP; highlighted tiles use res_u with a light blue
 * background, and the rest use res_s with a gray one. Tapping a finished tile does nothing;
 * tapping another records it as selected, notifies the listener and redraws. Items and finished
 * ids are replaced through their setters.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;

import java.util.ArrayList;
import java.util.List;

public class AreaAbiAdapter extends RecyclerView.Adapter<AreaAbiAdapter.MyHolder> {

    public Context mContext;

    public String maxLengthStr = "";
    private List<NewTrainsAbilityBeen> mTrainsAbilityBeenList = new ArrayList<>();
    /**
     * -1 means no tile has been tapped, since no position equals it.
     */
    private int selectP = -1;

    /**
     * Holds item ids, not positions; onBindViewHolder checks each item's id against it.
     */
    private List<Integer> finishList = new ArrayList<>();

    public AreaAbiAdapter(Context context){
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_area_abi,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        NewTrainsAbilityBeen trainsAbilityBeen = mTrainsAbilityBeenList.get(position);
        holder.tv_name.setText(trainsAbilityBeen.name);
        // Finished and selected tiles look the same: with finishList [3], the item with id 3 stays
        // highlighted, and a tapped tile at another position is highlighted as well.
        if (finishList.contains(trainsAbilityBeen.id)){
            holder.iv_res.setImageResource(trainsAbilityBeen.res_u);
            holder.root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.e8f3ff_rec16));
        }else {
            if (position==selectP){
                holder.iv_res.setImageResource(trainsAbilityBeen.res_u);
                holder.root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.e8f3ff_rec16));
            }else {
                holder.iv_res.setImageResource(trainsAbilityBeen.res_s);
                holder.root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.f7f8fa_rec16));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finished tiles ignore taps, so neither selectP nor the listener changes for
                // them.
                if (finishList.contains(trainsAbilityBeen.id)){
                    return;
                }
                // Set before the listener runs, so the listener and the following redraw both see
                // the new selection.
                selectP = position;
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null item list gives 0 tiles.
        return mTrainsAbilityBeenList==null?0:mTrainsAbilityBeenList.size();
    }

    public void setTrainsAbilityBeenList(List<NewTrainsAbilityBeen> trainsAbilityBeenList){
        mTrainsAbilityBeenList = trainsAbilityBeenList;
        notifyDataSetChanged();
    }

    public void setFinishList(List<Integer> list){
        // Must not be null, because onBindViewHolder and the click handler call contains on it.
        finishList = list;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        ImageView iv_res;
        TextView tv_name;
        private RelativeLayout root;

        public MyHolder(View view){
            super(view);
            iv_res = view.findViewById(R.id.iv_res);
            tv_name = view.findViewById(R.id.tv_name);
            root = view.findViewById(R.id.root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
}
