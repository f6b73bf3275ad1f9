/*
 * Lists practice items as cards that show a formatted success count, a name, an abstract and an
 * image loaded with Glide. setPraceBeens replaces the list and redraws all rows. A click on any
 * row passes its position to the registered listener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.PraceBeen;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NewTrainsAdapter extends RecyclerView.Adapter<NewTrainsAdapter.MyHolder> {
    public Context mContext;
    private List<PraceBeen> mPraceBeens =new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;


    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public NewTrainsAdapter(Context context){
        mContext =context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_trians,parent,false);
        return  new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        PraceBeen been = mPraceBeens.get(position);
        // Formats success_times into the success_times string resource through its format
        // arguments, so the wording stays in resources.
        String times = mContext.getString(R.string.success_times,been.success_times);
        holder.tv_time.setText(times);
        holder.tv_name.setText(been.name);
        holder.tv_abstract.setText(been.abstractX);
        // A non-empty small_image is loaded with small_placeholder2 shown until it arrives. A null
        // or empty value loads the placeholder itself.
        if(!TextUtils.isEmpty(been.small_image)){
            Glide.with(mContext)
                    .load(been.small_image)
                    .placeholder(R.mipmap.small_placeholder2)
                    .into(holder.iv_pic);

        }else{
            // The placeholder also goes through Glide rather than being set directly. into() on
            // the same view replaces that view's earlier request, so a slow load for a previous
            // item cannot land on a recycled row.
            Glide.with(mContext)
                    .load(R.mipmap.small_placeholder2)
                    .into(holder.iv_pic);
        }

        // The position is captured at bind time. setPraceBeens redraws every row, so it stays in
        // step after the list is replaced.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setPraceBeens counts as zero rows.
        if(mPraceBeens ==null){
            return 0;
        }
        return mPraceBeens.size();
    }

    public void setPraceBeens(List<PraceBeen> praceBeens){
        // Stores the caller's list by reference, not a copy.
        this.mPraceBeens = praceBeens;
        notifyDataSetChanged();
    }



    /**
     * Finds the child views once per inflated card.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_abstract,tv_time;
        private ImageFilterView iv_pic;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_abstract = itemView.findViewById(R.id.tv_abstract);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener{
        /**
         * Gets the clicked card view and its position at bind time.
         */
        void onItemClick(View view, int posiotn);
    }
}
