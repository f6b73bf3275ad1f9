/*
 * Shows a list of plain strings, one per row in a single text view. setCvs swaps in a new list by
 * reference and redraws everything, and binding copies the string at the row's position into the
 * text view.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class CvAdapter extends RecyclerView.Adapter<CvAdapter.MyHolder> {

    private OnItemClickListener mOnItemClickListener;
    public Context mContext;

    /**
     * Starts empty, so no rows appear until setCvs is called; a null list passed to setCvs also
     * yields zero rows through getItemCount.
     */
    private List<String> mCvs = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CvAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cv, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        String desBeen = mCvs.get(position);
        holder.tv_cv.setText(desBeen);

    }

    @Override
    public int getItemCount() {
        return mCvs == null ? 0 : mCvs.size();
    }

    /**
     * The list is held by reference, so edits the caller makes afterwards appear only after
     * another notify.
     */
    public void setCvs(List<String> list) {
        this.mCvs = list;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_cv;

        public MyHolder(View view) {
            super(view);
            tv_cv = view.findViewById(R.id.tv_cv);

        }
    }
}
