/*
 * Lists study files by name with an unread dot. Taps on each row's download area go to a listener
 * together with the file's URL. It extends BaseQuickAdapter, so rows are filled in convert, and it
 * implements LoadMoreModule to gain the library's load-more support.
 */
package com.talneren.dingdang.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.StudyFileBeen;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class NewStudyToolsAdapter extends BaseQuickAdapter<StudyFileBeen, BaseViewHolder> implements LoadMoreModule {
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public NewStudyToolsAdapter(int layoutResId, @Nullable List<StudyFileBeen> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StudyFileBeen item) {
        TextView tv_file_name = holder.getView(R.id.tv_file_name);

        tv_file_name.setText(item.name);

        View view_unread = holder.getView(R.id.view_unread);

        // Only read_state 1 shows the dot; every other value hides it. Both branches are needed
        // for recycled holders.
        if(item.read_state == 1){
            view_unread.setVisibility(View.VISIBLE);
        }else{
            view_unread.setVisibility(View.GONE);
        }

        LinearLayout ll_download = holder.getView(R.id.ll_download);



        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    // Passes the URL of the item bound when convert ran, alongside the position
                    // read at click time, which may be -1 while the row is being removed.
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition(),item.file_url);
                }
            }
        });
    }


    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Supplies the library's default load-more module for this adapter.
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos,String file_url);
    }

}
