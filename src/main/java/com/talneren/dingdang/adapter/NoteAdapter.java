/*
 * Shows text notes as a numbered list. setNotes replaces the list by reference and redraws every
 * row.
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

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.MyHolder>{
    private List<String> mNotes = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    public Context mContext;
    public NoteAdapter(Context context){
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_note,parent,false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Numbers start at one, so position 0 shows "1. " and position 4 shows "5. ".
        holder.tv_index.setText((position+1)+". ");
        // Leading and trailing whitespace is trimmed from each note for display only. The stored
        // list keeps the raw text.
        holder.tv_content.setText(mNotes.get(position).trim());

    }

    @Override
    public int getItemCount() {
        // A null list from setNotes counts as zero rows.
        if(mNotes ==null){
            return 0;
        }
        return mNotes.size();
    }

    public void setNotes(List<String> notes){
        this.mNotes =notes;
        notifyDataSetChanged();
    }

    /**
     * Looks up the index and content views once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_index,tv_content;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view , int position);
    }

}
