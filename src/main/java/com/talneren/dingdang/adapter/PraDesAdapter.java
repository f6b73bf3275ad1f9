/*
 * Shows a numbered list of description strings in item_pra_des rows, each prefixed with its
 * 1-based index and trimmed. Unlike the note list, it leaves text colors to the layout. The caller
 * replaces the strings with setDes, which rebinds every row.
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

public class PraDesAdapter extends RecyclerView.Adapter<PraDesAdapter.MyHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Starts empty, so getItemCount returns 0 until setDes is called.
     */
    private List<String> mNotes = new ArrayList<>();

    public PraDesAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pra_des, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        // A 1-based label followed by a period and a space, for example "3. " for position 2.
        holder.tv_index.setText((position + 1) + ". ");
        // Trimming drops leading and trailing whitespace from each entry before display.
        holder.tv_content.setText(mNotes.get(position).trim());
    }

    @Override
    public int getItemCount() {
        return mNotes == null ? 0 : mNotes.size();
    }

    /**
     * Stores the caller's list by reference and rebinds every row.
     */
    public void setDes(List<String> notes) {
        mNotes = notes;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_index, tv_content;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_content = itemView.findViewById(R.id.tv_content);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
