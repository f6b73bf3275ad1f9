/*
 * Lists file records as swipeable rows that show the name and a birth line, with a delete action
 * behind the swipe. One SlideHelper is shared by all rows: when a row is touched it goes to the
 * helper's closeAll, every open or close is forwarded to the helper, and closeAll lets the host
 * close the rows. A tap on an open row only closes it, and a tap on a closed row goes to the item
 * listener. The delete button closes the row before it calls the delete listener. setFileBeens
 * swaps in a new list and rebinds.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.SlideHelper;
import com.talneren.dingdang.weight.SlideLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyHolder> {

    private List<FileBeen> mFileBeens = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;
    public Context mContext;

    /**
     * Shared by every row, so open state is coordinated across the whole list rather than per
     * holder.
     */
    private final SlideHelper mSlideHelper = new SlideHelper();

    /**
     * Records the latest open state reported for each bound position.
     */
    private Map<Integer, Boolean> maps = new HashMap<>();

    public FileAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void closeAll() {
        mSlideHelper.closeAll();
    }

    public void setOnDeleteListener(OnDeleteClickListener listener) {
        this.mOnDeleteClickListener = listener;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final FileBeen fileBeen = mFileBeens.get(position);

        holder.tv_name.setText(fileBeen.name);

        // Turns the first two hyphens of the birthday into the year and month words and then
        // appends the day word; for example 2020-05-03 becomes 2020, year word, 05, month word,
        // 03, day word. A birthday with no hyphens keeps its text and only gains the day word.
        String birth=fileBeen.birthday.replaceFirst("-",mContext.getString(R.string.year));
        birth=birth.replaceFirst("-",mContext.getString(R.string.month));

        birth+=mContext.getString(R.string.day);

        // This number is shown after the date, followed by the month_year word; how it is computed
        // lives in Dateutils.
        int m= Dateutils.getDxMonth(fileBeen.birthday);


        // Only gender 1 gets the male word; any other value, including 0, is shown as female.
        if(fileBeen.gender==1){ //男
            birth=mContext.getString(R.string.male)+"·"+birth+"·"+m+mContext.getString(R.string.month_year);
        }else{
            birth=mContext.getString(R.string.female)+"·"+birth+"·"+m+mContext.getString(R.string.month_year);
        }
        holder.tv_birth.setText(birth);

        // 监听开关
        holder.sl_slide.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public boolean onInterceptTouchEvent(SlideLayout slideView) {
                mSlideHelper.closeAll(slideView);
                return false;
            }

            @Override
            public void onStateChanged(SlideLayout slideView, boolean isOpen) {
                // The state is stored by position and also forwarded, so the helper knows which
                // row is open.
                maps.put(position, isOpen);
                mSlideHelper.onStateChanged(slideView, isOpen);
            }
        });



        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the row is slid open, a tap on its content only closes it and never
                // reaches the item listener.
                if (holder.sl_slide.isOpen()) {
                    holder.sl_slide.close();
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed first and the listener then gets the position; the adapter
                // itself removes nothing.
                holder.sl_slide.close();

                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as from setFileBeens(null), shows no rows.
        return mFileBeens == null ? 0 : mFileBeens.size();
    }

    public void setFileBeens(List<FileBeen> fileBeens) {
        // Keeps the caller's list by reference and rebinds all rows.
        this.mFileBeens = fileBeens;
        notifyDataSetChanged();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private SlideLayout sl_slide;
        private LinearLayout ll_content;
        private TextView tv_delete;
        private TextView tv_name;
        private TextView tv_birth;

        public MyHolder(View itemView) {
            super(itemView);

            sl_slide = itemView.findViewById(R.id.sl_slide);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_birth = itemView.findViewById(R.id.tv_birth);
        }
    }
}
