/*
 * Lists labels, each with a delete icon. A tap on the icon, not on the row, reports the row
 * position to the registered listener. setParams replaces the list by reference and redraws all
 * rows.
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
import com.talneren.dingdang.been.LabelBeen;

import java.util.ArrayList;
import java.util.List;

public class ParamsAdapter extends RecyclerView.Adapter<ParamsAdapter.MyHolder>{
    private List<LabelBeen> mParams = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public Context mContext;
    public ParamsAdapter(Context context){
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_params,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        LabelBeen been = mParams.get(position);
        holder.tv_params_name.setText(been.label);
        // The listener is attached to iv_del only, so taps elsewhere on the row do nothing. The
        // position is captured at bind time. After an item is removed, the list must be rebound
        // (setParams does this) or later taps report old indices.
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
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
        // A null list from setParams counts as zero rows.
        if(mParams==null){
            return 0;
        }
        return mParams.size();
    }

    public void setParams(List<LabelBeen> params){
        this.mParams = params;
        notifyDataSetChanged();
    }



    /**
     * Finds the label text and delete icon once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_params_name;
        private ImageView iv_del;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_params_name =itemView.findViewById(R.id.tv_params_name);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Gets the tapped delete icon and its row position at bind time.
     */
    public interface OnItemClickListener{
        void onItemClick(View view , int position);
    }

}
