/*
 * Shows parameter items as rows of which at most one is selected at a time, colouring the chosen
 * row and swapping its icon. A tap on the selected row clears the selection, a tap on another row
 * replaces it, then the listener is told and every row is redrawn. setCanClick can freeze the
 * selection by making taps do nothing, and getSelectUpParams returns the current choice as a list
 * of zero or one item.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.UpParamsBeen;

import java.util.ArrayList;
import java.util.List;

public class UpParamsAdapter extends RecyclerView.Adapter<UpParamsAdapter.MyHolder> {

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private List<UpParamsBeen> mUpParams = new ArrayList<>();

    /**
     * Kept to zero or one item by the click handler, which clears before adding; matched by equals
     * through contains and remove.
     */
    private List<UpParamsBeen> mSelectUpParams = new ArrayList<>();

    private boolean canClick = true;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public UpParamsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_up_params, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final UpParamsBeen upParamsBeen = mUpParams.get(position);
        holder.tv_name.setText(upParamsBeen.name);
        // Selected rows get res_s and the e8f3ff_rec12 background, others res_u and f2f3f5_rec12;
        // both branches set every field because holders are reused.
        if (mSelectUpParams.contains(upParamsBeen)) {
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e8f3ff_rec12));
            holder.tv_name.setTextColor(Color.parseColor("#165DFF"));
            holder.iv_res.setImageResource(upParamsBeen.res_s);
        } else {
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec12));
            holder.tv_name.setTextColor(Color.parseColor("#1D2129"));
            holder.iv_res.setImageResource(upParamsBeen.res_u);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With taps disabled the handler returns before anything else, so neither the
                // selection nor the listener callback happens.
                if(!canClick){
                    return;
                }
                if (mSelectUpParams.contains(upParamsBeen)) {
                    mSelectUpParams.remove(upParamsBeen);
                } else {
                    // Clearing first is what keeps a single choice: with A selected, tapping B
                    // leaves only B in the list.
                    mSelectUpParams.clear();
                    mSelectUpParams.add(upParamsBeen);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUpParams == null ? 0 : mUpParams.size();
    }

    public void setUpParams(List<UpParamsBeen> upParams) {
        this.mUpParams = upParams;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change what the next redraw shows as
     * selected.
     */
    public List<UpParamsBeen> getSelectUpParams() {
        return mSelectUpParams;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_root;
        private ImageView iv_res;
        private TextView tv_name;

        public MyHolder(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_res = itemView.findViewById(R.id.iv_res);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setCanClick(boolean can){
        canClick = can;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
