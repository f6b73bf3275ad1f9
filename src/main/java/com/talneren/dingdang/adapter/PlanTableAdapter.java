/*
 * Lists the intervention plan by area: each AreaInterventionPlanBean becomes an item_plan_table
 * row holding the area name and its intervention details joined into one string. The caller
 * replaces the whole list with setAreaInterventionPlanBeans, which rebinds everything. A divider
 * view separates rows and is hidden under the last one.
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
import com.talneren.dingdang.been.DevelopMentPlanBeen;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 课程表
 */
public class PlanTableAdapter extends RecyclerView.Adapter<PlanTableAdapter.MyHolder> {

    public Context mContext;

    /**
     * Starts empty, so nothing is bound until the setter supplies data.
     */
    private List<DevelopMentPlanBeen.AreaInterventionPlanBean> mAreaInterventionPlanBeans = new ArrayList<>();

    public PlanTableAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_plan_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        DevelopMentPlanBeen.AreaInterventionPlanBean bean = mAreaInterventionPlanBeans.get(position);

        // Joins the detail strings with no separator. For example, ["A", "B"] becomes "AB", and an
        // empty list gives an empty string.
        String s = "";
        for(String s1:bean.interventionNameDetail){
            s+=s1;
        }
        holder.tv_intervention_name_detail.setText(s);
        // An area name equal to the fine_motor_l string resource is shown as the fine_motor
        // resource instead. Any other name is shown unchanged.
        if(bean.areaName.equals(mContext.getString(R.string.fine_motor_l))){
            holder.tv_area_name.setText(mContext.getString(R.string.fine_motor));
        }else{
            holder.tv_area_name.setText(bean.areaName);
        }
        // Hides the divider only under the final row. The else branch is needed because holders
        // are recycled, so a holder that was last may later bind a middle row.
        if(position==mAreaInterventionPlanBeans.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mAreaInterventionPlanBeans==null?0: mAreaInterventionPlanBeans.size();
    }

    /**
     * Stores the list by reference and rebinds every row.
     */
    public void setAreaInterventionPlanBeans(List<DevelopMentPlanBeen.AreaInterventionPlanBean> areaInterventionPlanBeans) {
        mAreaInterventionPlanBeans = areaInterventionPlanBeans;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_area_name,tv_intervention_name_detail;
        View view_line;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_intervention_name_detail =  itemView.findViewById(R.id.tv_intervention_name_detail);
            tv_area_name =  itemView.findViewById(R.id.tv_area_name);
            view_line =  itemView.findViewById(R.id.view_line);

        }
    }


}
