/*
 * Shows a list of practice records, each row drawn as a level image and a level description picked
 * by the record's score. A caller hands in the list through setPraRecordBeens, which replaces the
 * backing list and redraws every row. onBindViewHolder maps each score onto two parallel
 * five-entry arrays. It then wires a row click to the optional listener, passing the position and
 * the record itself.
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
import com.talneren.dingdang.been.PraRecordBeen;

import java.util.ArrayList;
import java.util.List;

public class PraRecodAdapter extends RecyclerView.Adapter<PraRecodAdapter.MyHolder> {

    public Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 until a list is set; setPraRecordBeens
     * stores the caller's list reference itself.
     */
    private List<PraRecordBeen> mPraRecordBeens = new ArrayList<>();

    public PraRecodAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final PraRecordBeen praRecordBeen = mPraRecordBeens.get(position);
        String level1_des = mContext.getString(R.string.level1_des);
        String level2_des = mContext.getString(R.string.level2_des);
        String level3_des = mContext.getString(R.string.level3_des);
        String level4_des = mContext.getString(R.string.level4_des);
        String level5_des = mContext.getString(R.string.level5_des);
        // Index i holds the text for score i+1, in the same order as levelPics below, so one index
        // serves both arrays.
        String[] leveDes = {level1_des, level2_des, level3_des, level4_des, level5_des};

        Log.d("Jimmy_practice", "praRecordBeen.score:" + praRecordBeen.score);
        int[] levelPics = {R.mipmap.pra_level1, R.mipmap.pra_level2, R.mipmap.pra_level3, R.mipmap.pra_level4, R.mipmap.pra_level5};
        // Score is one-based: a score of 3 picks index 2, the third image and the third
        // description; a score outside 1 to 5 throws ArrayIndexOutOfBoundsException.
        holder.iv_leve_pic.setImageResource(levelPics[praRecordBeen.score-1]);
        holder.tv_leve_desc.setText(leveDes[praRecordBeen.score-1]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are ignored; the position passed is the one
                // captured when this row was bound.
                if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(view, position, praRecordBeen);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list set through setPraRecordBeens is shown as an empty list rather than failing
        // here.
        return mPraRecordBeens == null ? 0 : mPraRecordBeens.size();
    }

    public void setPraRecordBeens(List<PraRecordBeen> praRecordBeens) {
        this.mPraRecordBeens = praRecordBeens;
        // No finer change is reported, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView iv_leve_pic;
        private TextView tv_leve_desc;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_leve_pic = itemView.findViewById(R.id.iv_leve_pic);
            tv_leve_desc = itemView.findViewById(R.id.tv_leve_desc);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, PraRecordBeen praRecordBeen);
    }

}
