/*
 * Shows report files in swipeable rows built on BaseQuickAdapter, each with a name, a report date
 * and a delete action behind the slide. One SlideHelper shared by all rows tracks open slides, so
 * touching one row closes the others, and closeAll lets the host shut every slide. Tapping the
 * content opens the item only when its slide is closed, while tapping delete closes the slide and
 * reports the row. Implementing LoadMoreModule with addLoadMoreModule gives the adapter the
 * library's load-more support.
 */
package com.talneren.dingdang.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileReportBeen;
import com.talneren.dingdang.util.SlideHelper;
import com.talneren.dingdang.weight.SlideLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class NewReportToolsAdapter extends BaseQuickAdapter<FileReportBeen, BaseViewHolder> implements LoadMoreModule {
    /**
     * Shared across every bound row, so its tracking of open slides spans the whole list.
     */
    private final SlideHelper mSlideHelper = new SlideHelper();
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public NewReportToolsAdapter(int layoutResId, @Nullable List<FileReportBeen> data) {
        super(layoutResId, data);
    }

    public void closeAll(){
        mSlideHelper.closeAll();
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteListener(OnDeleteClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, FileReportBeen item) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_date = holder.getView(R.id.tv_date);

        tv_name.setText(item.name);
        // Shows a fixed prefix and the first ten characters of item.date. The date must be
        // non-null and at least ten characters long.
        tv_date.setText("报告日期 " + item.date.substring(0,10));
        SlideLayout sl_slide = holder.getView(R.id.sl_slide);
        sl_slide.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public boolean onInterceptTouchEvent(SlideLayout slideLayout) {
                // Before a row handles a touch, the shared helper is asked to close open slides,
                // passing this row. Returning false leaves touch handling to the layout itself.
                mSlideHelper.closeAll(slideLayout);
                return false;
            }

            @Override
            public void onStateChanged(SlideLayout slideLayout, boolean isOpen) {
                // Each open or close is passed to the shared helper so it can track this row's
                // state.
                mSlideHelper.onStateChanged(slideLayout, isOpen);
            }
        });

        LinearLayout ll_content = holder.getView(R.id.ll_content);
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open slide is closed first instead of opening the item
                if (sl_slide.isOpen()) {
                    sl_slide.close();
                } else {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time, so the index reflects inserts
                        // or removals made since binding. It can be RecyclerView.NO_POSITION (-1)
                        // while the row is being removed.
                        mOnItemClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            }
        });

        TextView tv_delete = holder.getView(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide closes before the listener runs, so the row is not left open if the
                // listener removes or rebinds it.
                sl_slide.close();
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClick(view, holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Returns a plain BaseLoadMoreModule for this adapter, so load-more follows the library's
        // default behavior.
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int pos);
    }
}
