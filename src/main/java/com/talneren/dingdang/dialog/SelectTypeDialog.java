package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.SelectTypeAdapter;
import com.talneren.dingdang.been.TypeBeen;
import com.talneren.dingdang.util.GridSpacingItemDecoration;
import com.talneren.dingdang.util.ScreenUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义练习的选项（0 时间，1 场景，3 领域），-1 为“随意”；回调选中的序号和名称
 */
public class SelectTypeDialog extends BottomSheetDialog {

    private Context mContext;
    private int mType;
    private int mSelectPosition;
    private OnItemClickListener mOnItemClickListener;
    private final View mBottomView;
    private BottomSheetBehavior mDialogBehavior;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public SelectTypeDialog(Context context, int theme_dialog, int type, int position) {
        super(context, theme_dialog);
        this.mContext = context;
        this.mType = type;
        this.mSelectPosition = position;
        mBottomView = LayoutInflater.from(context).inflate(R.layout.dialog_select_type, null);
        setContentView(mBottomView);
        mDialogBehavior = BottomSheetBehavior.from((View) mBottomView.getParent());
        initView(mBottomView);
    }

    private void initView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_select_title);
        tv_title.setText(mType == 0 ? R.string.select_type_time : mType == 1 ? R.string.select_type_scene : R.string.select_type_area);
        TextView tv_arbitrarily = view.findViewById(R.id.tv_arbitrarily);
        tv_arbitrarily.setText(R.string.arbitrarily);
        boolean selected = mSelectPosition == -1;
        tv_arbitrarily.setTextColor(Color.parseColor(selected ? "#1D2129" : "#86909C"));
        tv_arbitrarily.setBackground(ContextCompat.getDrawable(mContext, selected ? R.drawable.fadc19_rec12 : R.drawable.f2f3f5_rec12));
        tv_arbitrarily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, -1, mContext.getString(R.string.arbitrarily));
                }
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycle_type);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SelectTypeAdapter selectTypeAdapter = new SelectTypeAdapter(getContext(), mSelectPosition);
        recyclerView.setAdapter(selectTypeAdapter);
        int space = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, space, false));

        List<TypeBeen> typeBeens = new ArrayList<>();
        switch (mType) {
            case 0:
                typeBeens.add(new TypeBeen("起床时间", R.mipmap.t_bedroom, R.mipmap.t_bedroom_s));
                typeBeens.add(new TypeBeen("吃饭时间", R.mipmap.t_eat, R.mipmap.t_eat_s));
                typeBeens.add(new TypeBeen("洗漱时间", R.mipmap.t_wash, R.mipmap.t_wash_s));
                typeBeens.add(new TypeBeen("阅读时间", R.mipmap.t_book, R.mipmap.t_book_s));
                typeBeens.add(new TypeBeen("玩耍时间", R.mipmap.t_play, R.mipmap.t_play_s));
                typeBeens.add(new TypeBeen("睡前时间", R.mipmap.t_sleep, R.mipmap.t_sleep_s));
                break;
            case 1:
                typeBeens.add(new TypeBeen("客厅", R.mipmap.s_living_room, R.mipmap.s_living_s));
                typeBeens.add(new TypeBeen("卧室", R.mipmap.t_bedroom, R.mipmap.t_bedroom_s));
                typeBeens.add(new TypeBeen("卫生间", R.mipmap.t_wash, R.mipmap.t_wash_s));
                typeBeens.add(new TypeBeen("厨房", R.mipmap.s_kitchen, R.mipmap.s_kitchen_s));
                typeBeens.add(new TypeBeen("商场/超市", R.mipmap.s_shopping, R.mipmap.s_shopping_s));
                typeBeens.add(new TypeBeen("公园", R.mipmap.s_park, R.mipmap.s_park_s));
                break;
            case 3:
                typeBeens.add(new TypeBeen("词汇表达"));
                typeBeens.add(new TypeBeen("简单互动"));
                typeBeens.add(new TypeBeen("理解概念"));
                typeBeens.add(new TypeBeen("词汇理解"));
                typeBeens.add(new TypeBeen("情绪理解"));
                typeBeens.add(new TypeBeen("情绪表达"));
                break;
        }
        selectTypeAdapter.setTypeBeens(typeBeens);
        selectTypeAdapter.setOnClickListener(new SelectTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String name) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, name);
                }
            }
        });
    }

    public void show(Activity activity) {
        mDialogBehavior.setPeekHeight(ScreenUtil.getScreenHeight(activity));
        show();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int type, String name);
    }
}
