/*
 * Lists ReportDetailBeen.AreaDTO entries in a RecyclerView using item_new_area. setAreaDTOS swaps
 * in the list and refreshes it. onBindViewHolder shows each area's name and detail_summary, and
 * picks an icon by matching area_id against five fixed ids. A null list counts as zero rows.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.ReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class NewAreaAdapter extends RecyclerView.Adapter<NewAreaAdapter.MyHolder> {

    /**
     * Starts empty, so the list shows nothing until setAreaDTOS is called.
     */
    private List<ReportDetailBeen.AreaDTO> mAreaDTOS=new ArrayList<>();

    private Context mContext;

    public NewAreaAdapter(Context context) {
        mContext=context;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_area,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ReportDetailBeen.AreaDTO areaDTO = mAreaDTOS.get(position);
        holder.tv_area_name.setText(areaDTO.area_name);
        holder.tv_area_content.setText(areaDTO.detail_summary);

        Log.d("Dev_area", "areaDTO.area_name:" + areaDTO.area_name+"---areaDTO.area_id:"+areaDTO.area_id);

        // Only the ids 25, 35, 45, 55 and 65 choose an icon. For example, area_id 45 sets the
        // socialize mipmap.
        switch (areaDTO.area_id){
            case 25:
                holder.iv_area_pic.setImageResource(R.mipmap.language_understanding);

                break;
            case 35:
                holder.iv_area_pic.setImageResource(R.mipmap.language_expression);
                break;
            case 45:
                holder.iv_area_pic.setImageResource(R.mipmap.socialize);
                break;
            case 55:
                holder.iv_area_pic.setImageResource(R.mipmap.motor_skills);
                break;
            case 65:
                holder.iv_area_pic.setImageResource(R.mipmap.big_sport);
                break;
            // For any other id the image view is left as it is, so it shows whatever the layout or
            // an earlier binding put there.
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        if (mAreaDTOS==null){
            return 0;
        }
        return mAreaDTOS.size();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then rebinds every visible row.
     * Passing null is allowed and shows zero rows.
     */
    public void setAreaDTOS(List<ReportDetailBeen.AreaDTO> areaDTOS) {
        mAreaDTOS = areaDTOS;
        notifyDataSetChanged();
    }


    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_area_name;
        private TextView tv_area_content;
        private ImageView iv_area_pic;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_area_name=(TextView)itemView.findViewById(R.id.tv_area_name);
            tv_area_content=(TextView)itemView.findViewById(R.id.tv_area_content);
            iv_area_pic=(ImageView)itemView.findViewById(R.id.iv_area_pic);
        }
    }
}
