/*
 * Lists saved RemarkRecordBeen records by name in item_save_train rows. A tap hands the host the
 * view, the bind-time position and the record itself, so the host does not have to look the record
 * up again. setTrains replaces the list and rebinds all rows.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.RemarkRecordBeen;

import java.util.ArrayList;
import java.util.List;

public class SavedTrainAdapter extends RecyclerView.Adapter<SavedTrainAdapter.MyHolder> {
    private List<RemarkRecordBeen> mTrains = new ArrayList<>();

    public Context mContext;

    public SavedTrainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_save_train, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The click listener below captures this record, so the callback gets exactly the item
        // this row shows.
        RemarkRecordBeen remarkRecordBeen = mTrains.get(position);
        holder.tv_train_name.setText(remarkRecordBeen.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position,remarkRecordBeen);
                }
            }
        });
    }

    public class MyHolder extends RecyclerView.ViewHolder {


        private TextView tv_train_name;

        public MyHolder(View itemView) {
            super(itemView);
            tv_train_name = itemView.findViewById(R.id.tv_train_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setTrains gives zero rows, so binding never touches it.
        return mTrains == null ? 0 : mTrains.size();
    }

    /**
     * Stores the caller's reference, not a copy. notifyDataSetChanged rebinds every visible row,
     * and each row gets a new click listener holding its current record.
     */
    public void setTrains(List<RemarkRecordBeen> trains) {
        mTrains = trains;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, RemarkRecordBeen remarkRecordBeen);
    }

}
