/*
 * Shows a fixed set of seven areas built in the constructor, each with a title, a numeric id and
 * three icons for unselected, selected and finished. An area counts as finished unless its id
 * appears in the remaining list passed to setAreaBeens. Finished rows use the finished style and
 * ignore taps; unfinished rows are drawn selected or unselected by mSelectedPosition. A tap on an
 * unfinished row while isCanClick is true selects it, redraws and notifies the listener, and
 * getSelectedAreaId maps the selection back to an area id.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.AreaBeen;
import com.talneren.dingdang.been.RemainAreaBeen;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.MyHolder> {

    public Context mContext;
    //选中的position
    private int mSelectedPosition = -1;

    //是否可以点击
    private boolean isCanClick = true;

    public AreaAdapter(Context context){
        mContext = context;

        // The add order fixes the display order and the position-to-id mapping: positions 0 to 6
        // hold ids 35, 25, 45, 65, 55, 75 and 85.
        AreaBeen areaBeen1 = new AreaBeen();
        areaBeen1.title = context.getString(R.string.language_b);
        areaBeen1.id = 35;
        areaBeen1.no_selected = R.mipmap.language_expression_u;
        areaBeen1.selected = R.mipmap.language_expression_s;
        areaBeen1.f_selected = R.mipmap.language_expression_f;
        mAreaBeens.add(areaBeen1);

        AreaBeen areaBeen2 = new AreaBeen();
        areaBeen2.id = 25;
        areaBeen2.title = context.getString(R.string.language_p);
        areaBeen2.no_selected = R.mipmap.language_understanding_u;
        areaBeen2.selected = R.mipmap.language_understanding_s;
        areaBeen2.f_selected = R.mipmap.language_understanding_f;
        mAreaBeens.add(areaBeen2);

        AreaBeen areaBeen6 = new AreaBeen();
        areaBeen6.title = context.getString(R.string.sl);
        areaBeen6.id = 45;
        areaBeen6.no_selected = R.mipmap.socialize_u;
        areaBeen6.selected = R.mipmap.socialize_s;
        areaBeen6.f_selected = R.mipmap.socialize_f;
        mAreaBeens.add(areaBeen6);

        AreaBeen areaBeen3 = new AreaBeen();
        areaBeen3.title = context.getString(R.string.sport);
        areaBeen3.id = 65;
        areaBeen3.no_selected = R.mipmap.big_sport_u;
        areaBeen3.selected = R.mipmap.big_sport_s;
        areaBeen3.f_selected = R.mipmap.big_sport_f;
        mAreaBeens.add(areaBeen3);

        AreaBeen areaBeen4 = new AreaBeen();
        areaBeen4.title = context.getString(R.string.motor);
        areaBeen4.id = 55;
        areaBeen4.no_selected = R.mipmap.motor_skills_u;
        areaBeen4.selected = R.mipmap.motor_skills_s;
        areaBeen4.f_selected = R.mipmap.motor_skills_f;
        mAreaBeens.add(areaBeen4);

        AreaBeen areaBeen5 = new AreaBeen();
        areaBeen5.title = context.getString(R.string.behavior);
        areaBeen5.id = 75;
        areaBeen5.no_selected = R.mipmap.behavior_u;
        areaBeen5.selected = R.mipmap.behavior_s;
        areaBeen5.f_selected = R.mipmap.behavior_f;
        mAreaBeens.add(areaBeen5);

        AreaBeen areaBeen7 = new AreaBeen();
        areaBeen7.title = context.getString(R.string.emotion);
        areaBeen7.id = 85;
        areaBeen7.no_selected = R.mipmap.emotion_u;
        areaBeen7.selected = R.mipmap.emotion_s;
        areaBeen7.f_selected = R.mipmap.emotion_f;
        mAreaBeens.add(areaBeen7);

    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_area,parent,false);
        return new MyHolder(view);
    }

    /**
     * Field initializers run before the constructor body, so this list exists when the constructor
     * adds to it despite being declared below it.
     */
    private List<AreaBeen> mAreaBeens = new ArrayList<>();
    /**
     * Starts empty, which makes all seven areas count as finished until setAreaBeens supplies the
     * remaining ones.
     */
    private List<RemainAreaBeen> mRemainAreaBeenList = new ArrayList<>();

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        //获取基础的Bean
        AreaBeen areaBeen = mAreaBeens.get(position);
        //设置第一层名字
        holder.tv_title1.setText(areaBeen.title);
        holder.tv_title2.setText(mContext.getString(R.string.no_finish));
        //查看是否存在此ID，来判断是否完成
        boolean isFinish = true;
        // A null list also leaves every area finished; the loop does not break, so duplicate ids
        // make no difference. With remaining ids [25, 65], positions 1 and 3 are unfinished and
        // the rest finished.
        if (mRemainAreaBeenList != null){
            for (RemainAreaBeen remainAreaBeen : mRemainAreaBeenList){
                if (areaBeen.id == remainAreaBeen.id){//存在为false
                    isFinish = false;
                }
            }
        }

        //如果是true则表示完成，其他都属于未完成
        if (isFinish){
            holder.tv_title2.setText(mContext.getString(R.string.finished));
            holder.iv_piv.setImageResource(areaBeen.f_selected);
            holder.rl_root.setBackground(mContext.getResources().getDrawable(R.drawable.blue_rec_bg));
            holder.tv_title1.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_title2.setTextColor(Color.parseColor("#94BFFF"));
        }else {//未完成，则查看是否选中当前position，是的话显示选中效果
            holder.tv_title2.setText(mContext.getString(R.string.no_finish));
            if (position==mSelectedPosition){//已选择
                holder.iv_piv.setImageResource(areaBeen.selected);
                holder.rl_root.setBackground(mContext.getResources().getDrawable(R.drawable.add_file_bg));
                holder.tv_title1.setTextColor(Color.parseColor("#165DFF"));
                holder.tv_title2.setTextColor(Color.parseColor("#94BFFF"));
            }else {//未选择
                holder.iv_piv.setImageResource(areaBeen.no_selected);
                holder.rl_root.setBackground(mContext.getResources().getDrawable(R.drawable.new_file_bg));
                holder.tv_title1.setTextColor(Color.parseColor("#1D2129"));
                holder.tv_title2.setTextColor(Color.parseColor("#C9CDD4"));
            }
        }

        //设置点击事件
        final boolean finalIsFinish = isFinish;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalIsFinish){//完成了就不能点击
                    return;
                }
                if (isCanClick){
                    // Selection is stored and redrawn before the listener runs, so a listener
                    // calling getSelectedAreaId sees the new id.
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is always seven, whatever the remaining list holds.
        return mAreaBeens.size();
    }

    public void setAreaBeens(List<RemainAreaBeen> areaBeens){
        // Stores the caller's list reference; it decides which areas are unfinished at each bind.
        mRemainAreaBeenList = areaBeens;
        notifyDataSetChanged();
    }

    public int getSelectedAreaId(){
        if (mSelectedPosition==-1){
            return -1;
        }
        // For mSelectedPosition 3 this returns 65; the position must lie in 0 to 6.
        return mAreaBeens.get(mSelectedPosition).id;
    }

    public void setSelectedPosition(int position){
        // Does not call notifyDataSetChanged, so the rows show the new selection only after the
        // caller refreshes the list.
        mSelectedPosition = position;
    }

    public void setCanClick(boolean canClick){
        // Needs no redraw, because it only affects how later taps are handled.
        isCanClick = canClick;
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private ImageView iv_piv;
        private TextView tv_title1;
        private TextView tv_title2;
        private RelativeLayout rl_root;

        public MyHolder(View view){
            super(view);
            iv_piv = view.findViewById(R.id.iv_piv);
            tv_title1 = view.findViewById(R.id.tv_title1);
            tv_title2 = view.findViewById(R.id.tv_title2);
            rl_root = view.findViewById(R.id.rl_root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
}
