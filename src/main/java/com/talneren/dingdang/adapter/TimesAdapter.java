/*
 * Shows a number of identical rows set by setTimes. The rows carry no data, so binding changes
 * nothing and each row looks as the item_times layout inflates it.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

public class TimesAdapter extends RecyclerView.Adapter<TimesAdapter.MyHolder> {

    public Context mContext;//上下文对象

    public TimesAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Used directly as the row count; it starts at 0, so nothing shows until setTimes is called,
     * and e.g. setTimes(3) yields three rows.
     */
    private int times = 0;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_times, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return times;
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private View view_c;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            // view_c is looked up once per holder and is not changed at bind time.
            this.view_c = itemView.findViewById(R.id.view_c);
        }
    }

    /**
     * Replaces the count and redraws every row.
     */
    public void setTimes(int times) {
        this.times = times;
        notifyDataSetChanged();
    }
}
