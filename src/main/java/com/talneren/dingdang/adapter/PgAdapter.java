/*
 * Shows report areas as collapsible sections, each with a title and a summary. Whether a section
 * is open is stored in the isExpend flag of its AreaDTO, so the state survives scrolling and row
 * recycling and lives in the caller's list. Tapping a title flips that flag and redraws every row.
 * The last row hides its bottom divider.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.ReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class PgAdapter extends RecyclerView.Adapter<PgAdapter.MyHolder> {
    private List<ReportDetailBeen.AreaDTO> mPgBeens = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public Context mContext;

    public PgAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pg, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ReportDetailBeen.AreaDTO areaDTO = mPgBeens.get(position);
        holder.tv_title.setText(areaDTO.area_name);
        holder.tv_content.setText(areaDTO.detail_summary);
        Log.d("Jimmy_area", "areaDTO.area_name:" + areaDTO.area_name);
        Log.d("Jimmy_area", "areaDTO.detail_summary:" + areaDTO.detail_summary);
        // Expanded rows show the summary with the arrow at 0 degrees. Collapsed rows hide the
        // summary with GONE, so it takes no space, and turn the arrow to -90. Both branches set
        // both views, so recycled rows never keep the previous item's state.
        if(areaDTO.isExpend){
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.iv_down.setRotation(0);
        }else{
            holder.tv_content.setVisibility(View.GONE);
            holder.iv_down.setRotation(-90);
        }
        // Flips the flag on the bound item and redraws all rows rather than just this one. This
        // way the content, the arrow and the divider are all reapplied from the data.
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaDTO.isExpend = !areaDTO.isExpend;
                notifyDataSetChanged();

            }
        });
        // Only the last row hides its divider. With 3 areas, position 2 hides it and positions 0
        // and 1 show it. Because every toggle redraws every row, this stays right.
        if(position == getItemCount()-1){
            holder.view_bottom.setVisibility(View.GONE);
        }else{
            holder.view_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setPgBeens counts as zero rows.
        if (mPgBeens == null) {
            return 0;
        }
        return mPgBeens.size();
    }

    public void setPgBeens(List<ReportDetailBeen.AreaDTO> pgBeens) {
        // Keeps the caller's list itself, so the isExpend flags flipped here are visible to the
        // caller's objects.
        this.mPgBeens = pgBeens;
        notifyDataSetChanged();
    }


    /**
     * Finds the title bar, texts, arrow and divider once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_title;
        private TextView tv_title, tv_content;
        private ImageView iv_down;
        private View view_bottom;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            ll_title = itemView.findViewById(R.id.ll_title);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_down = itemView.findViewById(R.id.iv_down);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
