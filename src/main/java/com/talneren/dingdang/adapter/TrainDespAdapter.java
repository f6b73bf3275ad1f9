/*
 * Shows a plain list of strings, one per row, reusing the train_banner_des layout but filling only
 * its tv_des text. setDesps replaces the held list and rebinds every row; a null list gives zero
 * rows.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class TrainDespAdapter extends RecyclerView.Adapter<TrainDespAdapter.MyHolder> {

    public Context mContext;
    /**
     * Empty at first so getItemCount is 0 before setDesps; afterwards the caller's list is held by
     * reference.
     */
    private List<String> mDesps=new ArrayList<>();
    public TrainDespAdapter(Context context) {
        this.mContext=context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can add and recycle the row itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.train_banner_des,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String s = mDesps.get(position);
        holder.tv_des.setText(s);
    }

    @Override
    public int getItemCount() {
        return mDesps==null?0:mDesps.size();
    }

    public void setDesps(List<String> desps){
        mDesps=desps;
        // Rebinds all visible rows, since no finer change information is kept.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_des;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_des=itemView.findViewById(R.id.tv_des);
        }
    }
}
