/*
 * Renders goal sections, each row holding a title and a wrapping set of chips, one per sub-item.
 * The caller supplies sections through setDesBeenList and the titles of finished sub-items through
 * setTags, and either call redraws every row. During bind, a chip whose title appears in the tag
 * list shows a finish mark and a background chosen by the level string given at construction,
 * while other chips stay gray. Tapping a chip reports the section's title and description along
 * with the chip's title and show text.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.TargetBeen;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class DesAdapter extends RecyclerView.Adapter<DesAdapter.MyHolder> {

    private OnItemClickListener mOnItemClickListener;
    public Context mContext;

    private List<TargetBeen.ContentBeanXXX.ContentBeanXX> mDesBeenList = new ArrayList<>();
    private List<String> mCvs = new ArrayList<>();
    private List<String> mTags = new ArrayList<>();
    /**
     * Level key that picks the finished-chip background, matched against "L1" to "L6". It is fixed
     * for the adapter's lifetime.
     */
    private final String mLevel;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        /**
         * fatherTitle and fatherdec come from the section, while title and description come from
         * the tapped chip's title and show fields.
         */
        void onItemClick(View view, int position, String fatherTitle, String fatherdec, String title,String description);
    }

    public DesAdapter(Context mContext, String mLevel) {
        this.mContext = mContext;
        this.mLevel = mLevel;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_des, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The last row hides its divider so no line is drawn under the final section. The else
        // branch restores the divider on holders recycled from that last slot.
        if (position == getItemCount() - 1) {
            holder.view_botton_line.setVisibility(View.GONE);
        } else {
            holder.view_botton_line.setVisibility(View.VISIBLE);
        }

        TargetBeen.ContentBeanXXX.ContentBeanXX desBean = mDesBeenList.get(position);
        holder.tv_title.setText(desBean.title);

        List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX> content = desBean.content;
        // Holders are reused, so chips from the previous section must be cleared first, or they
        // would pile up beside the new ones.
        holder.flex_box.removeAllViews();
        if (content != null && content.size() > 0) {
            for (int i = 0; i < content.size(); i++) {

                TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX contentBeanX = content.get(i);
                // Each chip is inflated fresh on every bind, so its background starts from the
                // layout default and no state carries over from earlier sections.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_flex_des, null, false);

                TextView tv_flex_des = inflate.findViewById(R.id.tv_flex_des);
                ImageView iv_flex_finish = inflate.findViewById(R.id.iv_flex_finish);

                // Completed tags get the background of the current level
                if (mTags.contains(contentBeanX.title)) {
                    iv_flex_finish.setVisibility(View.VISIBLE);
                    // A switch on a String throws NullPointerException when mLevel is null, so a
                    // non-null level is required once any tag matches. A level outside L1 to L6
                    // keeps the layout's default background while still showing the finish mark.
                    switch (mLevel) {
                        case "L1":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l1_des_bg));
                            break;
                        case "L2":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l2_des_bg));
                            break;
                        case "L3":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l3_des_bg));
                            break;
                        case "L4":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l4_des_bg));
                            break;
                        case "L5":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l5_des_bg));
                            break;
                        case "L6":
                            tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l6_des_bg));
                            break;
                    }
                } else {
                    // INVISIBLE rather than GONE still reserves the mark's space in the chip
                    // layout.
                    iv_flex_finish.setVisibility(View.INVISIBLE);
                    tv_flex_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec10));
                }

                tv_flex_des.setText(contentBeanX.title);
                holder.flex_box.addView(inflate);


                // The listener captures this section and this chip, so each chip reports its own
                // pair of titles.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(v, position, desBean.title,desBean.description,contentBeanX.title,contentBeanX.show);
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        return mDesBeenList == null ? 0 : mDesBeenList.size();
    }

    public void setDesBeenList(List<TargetBeen.ContentBeanXXX.ContentBeanXX> desBeen) {
        this.mDesBeenList = desBeen;
        notifyDataSetChanged();
    }

    /**
     * Matching uses List.contains, which relies on equals against the chip title, so tags must
     * match titles exactly.
     */
    public void setTags(List<String> tags) {
        this.mTags = tags;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private View view_botton_line;
        private FlexboxLayout flex_box;

        public MyHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            view_botton_line = view.findViewById(R.id.view_botton_line);
            flex_box = view.findViewById(R.id.flex_box);
        }
    }
}
