/*
 * Shows a list of strings as text rows, with an optional loading row at the end. While
 * setLoading(true) is in effect, getItemCount adds one position after the data. getItemViewType
 * marks that position as type 2, which onCreateViewHolder turns into a progress bar row. All other
 * positions are type 1 text rows.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;//上下文对象

    public TestAdapter(Context context) {
        this.mContext = context;
    }

    private List<String> mDatas = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the loading layout.
        if (viewType == 1) {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false));
        }
        return new LoadingHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row needs no binding, and its position is past the end of mDatas, so only
        // text holders read from the list.
        if (holder instanceof TextHolder) {
            TextHolder mHolder = (TextHolder) holder;
            String s = mDatas.get(position);
            // Each text row shows 条目 followed by the string, e.g. "3" becomes 条目3.
            mHolder.tv.setText("条目" + s);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With loading off every position is text; with 5 strings and loading on, positions 0 to 4
        // are text and position 5 is the bar.
        if (!isLoading) {
            return 1;
        }
        // the extra last row shows the loading bar
        if (position == mDatas.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        // The extra count matches the type-2 position in getItemViewType, so the two must change
        // together.
        if (isLoading) {
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }


    public class TextHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private RelativeLayout rl_root;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        private ProgressBar bar;
        private RelativeLayout rl_root;

        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.bar);
        }
    }

    /**
     * Held by reference; a null list gives zero rows whether or not loading is on.
     */
    public void setDatas(List<String> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Toggles the loading row at the end, then redraws everything so the count and view types are
     * recomputed.
     */
    public void setLoading(boolean status) {
        this.isLoading = status;
        notifyDataSetChanged();
    }

    /**
     * Read by getItemCount and getItemViewType; it starts off, so there is no bar row until
     * setLoading(true).
     */
    private boolean isLoading = false;

}
