/*
 * Shows ability items in a RecyclerView, drawing each in one of two looks depending on whether its
 * id is in the id list given to setUnlockList. Items come in through setTrainsAbilityBeenList and
 * ids through setUnlockList. Each setter replaces the held reference and redraws every row, and
 * onBindViewHolder reads both lists, so neither may be null once rows are bound. A click reaches
 * the registered listener only when the clicked item's id is in that id list.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;

import java.util.ArrayList;
import java.util.List;

public class NewTrainsAbiAdapter2 extends RecyclerView.Adapter<NewTrainsAbiAdapter2.MyHolder>{
    public Context mContext;
    public String maxLengthStr ="";
    private List<NewTrainsAbilityBeen> mTrainsAbilityBeenList = new ArrayList<>();
    /**
     * Ids whose items get the res_s icon, the e8f3ff background and r_up_arrow2, and whose rows
     * report clicks. The caller's list is kept by reference, so the caller's later edits to it
     * apply from the next bind or click.
     */
    private List<Integer> mLockList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;


    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }


    public NewTrainsAbiAdapter2(Context context){
        this.mContext = context;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trains_abi2,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewTrainsAbilityBeen trainsAbilityBeen = mTrainsAbilityBeenList.get(position);
        // Both branches set the icon, background and arrow, so a recycled holder never keeps the
        // look of the item it showed before.
        if(mLockList.contains(trainsAbilityBeen.id)){
            holder.iv_res.setImageResource(trainsAbilityBeen.res_s);
            holder.rl_root.setBackground( ContextCompat.getDrawable(mContext, R.drawable.e8f3ff_rec16));
            holder.iv_arrow.setImageResource(R.mipmap.r_up_arrow2);

        }
        else{
            holder.iv_res.setImageResource(trainsAbilityBeen.res_u);
            holder.rl_root.setBackground( ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec16));
            holder.iv_arrow.setImageResource(R.mipmap.r_up_arrow);
        }

        holder.tv_name.setText(trainsAbilityBeen.name);
        // A new listener replaces the old one on every bind, and it captures the position and item
        // at bind time. The setters' full redraw keeps these current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check runs again at click time against the current mLockList, so an id
                // dropped from the list stops reporting clicks even before the row is redrawn.
                if(mOnItemClickListener!=null&&mLockList.contains(trainsAbilityBeen.id)){
                    mOnItemClickListener.onItemClick(v,position,trainsAbilityBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setTrainsAbilityBeenList shows as an empty list here instead of
        // failing.
        if(mTrainsAbilityBeenList ==null){
            return 0;
        }
        return mTrainsAbilityBeenList.size();
    }

    public void setTrainsAbilityBeenList(List<NewTrainsAbilityBeen> trainsAbilityBeenList){
        this.mTrainsAbilityBeenList = trainsAbilityBeenList;
        notifyDataSetChanged();
    }

    public void setUnlockList(List<Integer> lockList){
        mLockList = lockList;
        notifyDataSetChanged();
    }


    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_res,iv_arrow;
        TextView tv_name;
        RelativeLayout rl_root;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            iv_res =itemView.findViewById(R.id.iv_res);
            tv_name =itemView.findViewById(R.id.tv_name);
            rl_root =itemView.findViewById(R.id.rl_root);
            iv_arrow =itemView.findViewById(R.id.iv_arrow);

        }
    }

    /**
     * Gets the clicked row view, its position at bind time and the item bound to it.
     */
    public interface OnItemClickListener{
        void onItemClick(View view ,int position,NewTrainsAbilityBeen trainsAbilityBeen);
    }

}
