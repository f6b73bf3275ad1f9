/*
 * Shows a number of identical rows that carry no data. Only the count set through setNum matters,
 * and a tap on any row passes its position to the registered listener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

public class PerAdapter extends RecyclerView.Adapter<PerAdapter.MyHolder> {
    public Context mContext;
    /**
     * The row count. It starts at 0, so nothing shows until setNum is called.
     */
    public int num;

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public PerAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_per, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Rows have no content to bind, so the listener is the only thing set. It captures the
        // position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return num;
    }

    /**
     * Redraws every row, so the positions captured by listeners match the new count.
     */
    public void setNum(int num) {
        this.num = num;
        notifyDataSetChanged();
    }


    /**
     * Holds no child views, since the row layout shows nothing that varies.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
