/*
 * Shows one row per report content entry in a RecyclerView. Each row gets a score text, an area
 * icon chosen by areaId, a level icon chosen by targetClass, and a five-segment bar: the score
 * sets how many segments are filled and targetClass sets their colour. The list arrives through
 * setReportContentBeans, which replaces it and redraws every row, and onBindViewHolder reads it by
 * position. Row taps go, together with the tapped entry, to an optional OnItemClickListener
 * registered with setOnClickListener. MyHolder looks up the row views once, when the holder is
 * created, so binding only sets content.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class AreaScoreAdapter extends RecyclerView.Adapter<AreaScoreAdapter.MyHolder> {
    /**
     * Used both to inflate rows and to load the bar drawables through ContextCompat.
     */
    public Context mContext;
    /**
     * Starts empty so getItemCount reports 0 before any data is set; setReportContentBeans
     * replaces it rather than adding to it.
     */
    private List<NewReportDetailBeen.ReportContentBean> mReportContentBeans = new ArrayList<NewReportDetailBeen.ReportContentBean>();

    public AreaScoreAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed but the row is not attached, so RecyclerView adds the row itself
        // while the parent's layout params still apply.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_area_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        final NewReportDetailBeen.ReportContentBean reportContentBean = mReportContentBeans.get(position);
        // The text is the score, a fixed suffix and then the summary title, so a score of 45 shows
        // 45, the suffix and the title in that order.
        holder.tv_score.setText(reportContentBean.score + "分，" + reportContentBean.scale_summary_title);
        // Area ids 1 to 9 each pick one icon; ids outside that range match no case and set no icon
        // here.
        switch (reportContentBean.areaId) {
            case 1:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_play);
                break;
            case 2:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_social_interaction);
                break;
            case 3:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_learning_skills);
                break;
            case 4:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_receptive_language);
                break;
            case 5:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_expressive_language);
                break;
            case 6:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_emotion);
                break;
            case 7:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_behavior);
                break;
            case 8:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_fine_motor);
                break;
            case 9:
                holder.iv_score_area_pic.setImageResource(R.mipmap.score_area_gross_motor);
                break;
        }
        
        // The listener is set again on every bind so it carries this bind's position and entry;
        // nothing is called while no listener is registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, reportContentBean);
                }
            }
        });
        // All five segments are first reset to the f2f3f5_rec2 background because holders are
        // reused. Without this, a row that last showed a high score would keep extra filled
        // segments when rebound with a lower one.
        holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec2));
        holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec2));
        holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec2));
        holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec2));
        holder.v5.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec2));
        // targetClass 1, 2 and 3 pick the level icons score_l1 to score_l3. The same value picks
        // the fill drawable below: 1 uses bedaff_rec2, 2 uses fadc19_rec2 and 3 uses f53f3f_rec2.
        switch (reportContentBean.targetClass) {
            case 1:
                holder.iv_level.setImageResource(R.mipmap.score_l1);
                break;
            case 2:
                holder.iv_level.setImageResource(R.mipmap.score_l2);
                break;
            case 3:
                holder.iv_level.setImageResource(R.mipmap.score_l3);
                break;
        }
        // The score bands set how many segments, counted from v1, are filled. Up to 20 fills one,
        // above 20 up to 55 fills two, above 55 up to 60 three, above 60 up to 80 four, and above
        // 80 all five. Zero or negative scores land in this first band.
        if (reportContentBean.score <= 20) {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        } else if (reportContentBean.score <= 40) {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        } else if (reportContentBean.score <= 55) {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        } else if (reportContentBean.score <= 60) {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        } else if (reportContentBean.score <= 80) {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        } else {
            switch (reportContentBean.targetClass) {
                case 1:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    holder.v5.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    holder.v5.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    holder.v1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v4.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    holder.v5.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f53f3f_rec2));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Covers a null list passed to setReportContentBeans by reporting no rows.
        return mReportContentBeans == null ? 0 : mReportContentBeans.size();
    }

    /**
     * Holds the row views, found once per inflated row, so each bind only updates them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_score_area_pic;
        private TextView tv_score;
        private ImageView iv_level;
        /**
         * The five segments of the score bar, filled in order starting at v1.
         */
        private View v1, v2, v3, v4, v5;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_score_area_pic = itemView.findViewById(R.id.iv_score_area_pic);
            tv_score = itemView.findViewById(R.id.tv_score);
            iv_level = itemView.findViewById(R.id.iv_level);
            v1 = itemView.findViewById(R.id.v1);
            v2 = itemView.findViewById(R.id.v2);
            v3 = itemView.findViewById(R.id.v3);
            v4 = itemView.findViewById(R.id.v4);
            v5 = itemView.findViewById(R.id.v5);
        }
    }
    
    /**
     * Keeps the caller's list itself and calls notifyDataSetChanged, so every visible row is bound
     * again; a null list shows no rows.
     */
    public void setReportContentBeans(List<NewReportDetailBeen.ReportContentBean> reportContentBeans){
        this.mReportContentBeans = reportContentBeans;
        notifyDataSetChanged();
    }

    /**
     * Null until setOnClickListener is called; taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the tapped row view, the adapter position at bind time and the entry bound at
         * that position.
         */
        void onItemClick(View view, int position, NewReportDetailBeen.ReportContentBean reportContentBean);
    }

    /**
     * Calling this again replaces the previous listener; passing null stops click forwarding.
     */
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
