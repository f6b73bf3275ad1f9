/*
 * Shows TypeBeen options in which one index, fixed at construction, is drawn as selected: dark
 * text, highlighted background and the res_s icon. Every other row gets grey text, a grey
 * background and the res_u icon. A tap reports the position and the item's name to the host.
 * Nothing in this class changes selectPosition after construction, so the highlight stays on the
 * same index.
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
import com.talneren.dingdang.been.TypeBeen;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAdapter extends RecyclerView.Adapter<SelectTypeAdapter.MyHolder> {
    private List<TypeBeen> mTypeBeens = new ArrayList<>();

    public Context mContext;

    /**
     * Index of the highlighted row. A value outside 0 to size-1, such as -1, leaves every row
     * unselected.
     */
    private int selectPosition ;

    public SelectTypeAdapter(Context mContext,int selectPosition) {
        this.mContext = mContext;
        this.selectPosition = selectPosition;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TypeBeen typeBeen = mTypeBeens.get(position);
        holder.tv_type.setText(typeBeen.name);
        // For example, with selectPosition 1, row 1 gets the fadc19 background and res_s icon,
        // while rows 0 and 2 get the f2f3f5 background.
        if(selectPosition == position){
            // A res_s of 0 hides the icon with GONE, which also removes its space, so the text
            // moves over.
            if(typeBeen.res_s==0){
                holder.iv_type.setVisibility(View.GONE);
            }else{
                holder.iv_type.setVisibility(View.VISIBLE);
                holder.iv_type.setImageResource(typeBeen.res_s);
            }

            holder.tv_type.setTextColor(Color.parseColor("#1D2129"));
            holder.ll_select_type.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec12));

        }else{
            // Here visibility still depends on res_s while the image comes from res_u, so an item
            // whose res_s is 0 shows no icon in either state.
            if(typeBeen.res_s==0){
                holder.iv_type.setVisibility(View.GONE);
            }else{
                holder.iv_type.setVisibility(View.VISIBLE);
                holder.iv_type.setImageResource(typeBeen.res_u);
            }

            holder.tv_type.setTextColor(Color.parseColor("#86909C"));
            holder.ll_select_type.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec12));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the item's name rather than the bean, and the highlight is not moved
                    // by this tap.
                    mOnItemClickListener.onItemClick(v, position,typeBeen.name);
                }
            }
        });

    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView iv_type;

        private TextView tv_type;

        private LinearLayout ll_select_type;

        public MyHolder(View itemView) {
            super(itemView);
            iv_type = itemView.findViewById(R.id.iv_type);
            tv_type = itemView.findViewById(R.id.tv_type);
            ll_select_type = itemView.findViewById(R.id.ll_select_type);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setTypeBeens counts as zero rows.
        return mTypeBeens == null ? 0 : mTypeBeens.size();
    }

    /**
     * Keeps the caller's list object and rebinds all rows. selectPosition is not adjusted, so it
     * refers to the same index in the new list.
     */
    public void setTypeBeens(List<TypeBeen> typeBeens) {
        mTypeBeens = typeBeens;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,String title);
    }
}
