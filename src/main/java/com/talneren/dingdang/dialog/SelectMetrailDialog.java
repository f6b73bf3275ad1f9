/*
 * Bottom sheet for choosing one category from a fixed grid, one of two special options, or a typed
 * custom name. Every choice is reported through one OnItemClickListener callback of view, position
 * and name. The constructor builds everything at once: it sets the content view, takes the
 * BottomSheetBehavior of the sheet's parent container, fills the grid for the requested type,
 * wires the custom entry and the special options, and styles them for the current selection. The
 * dialog never dismisses itself on a choice, and show(Activity) sets the peek height before
 * showing it.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SelectMetrailDialog extends BottomSheetDialog {

    private Context mContext;
    /**
     * Selects which fixed list fills the grid, from 0 to 3; any other value leaves the grid empty.
     */
    private int mType;
    /**
     * The current selection: -1 and -2 mark the two special options, and the value is also handed
     * to the adapter to mark a grid item.
     */
    private int mSelectPosition;
    private TextView mTv_rom;
    private LinearLayout mLl_child_love;
    private ImageView mIv_love;
    private TextView mTv_love;
    private OnItemClickListener mOnItemClickListener;
    private final View          mParentView;
    private final View          mBottomView;
    /**
     * Behavior of the sheet's parent container; show(Activity) uses it to set the peek height.
     */
    private       BottomSheetBehavior mDialogBehavior;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public SelectMetrailDialog(Context context, int theme_dialog, int type, int position) {
        super(context, theme_dialog);
        this.mContext = context;
        this.mType = type;
        this.mSelectPosition = position;
        // setContentView must run before getParent, findViewById and the init calls. Only then is
        // the sheet container the inflated view's parent, and only then can the dialog find views
        // by id.
        mBottomView = LayoutInflater.from(context).inflate(R.layout.dialog_select_metrail, null);
        setContentView(mBottomView);
        mParentView = (View) mBottomView.getParent();
        mDialogBehavior = BottomSheetBehavior.from(mParentView);
        // initData styles the fields that initView looks up, so it has to run last.
        initView(mBottomView);
        initCustom();
        initEvent();
        initData();
    }

    private void initData() {
        // At most one special option looks selected. Position -1 highlights the tv_rom option and
        // greys the love row, -2 does the reverse, and any grid position greys both.
        if (mSelectPosition == -1) {
            mTv_rom.setTextColor(Color.parseColor("#1D2129"));
            mTv_rom.setBackground(ContextCompat.getDrawable(mContext,R.drawable.fadc19_rec12));
        } else {
            mTv_rom.setTextColor(Color.parseColor("#86909C"));
            mTv_rom.setBackground(ContextCompat.getDrawable(mContext,R.drawable.f2f3f5_rec12));
        }
        if (mSelectPosition == -2) {
            mTv_love.setTextColor(Color.parseColor("#1D2129"));
            // The colour filter tints the icon to match the label text.
            mIv_love.setColorFilter(Color.parseColor("#1D2129"));
            mLl_child_love.setBackground(ContextCompat.getDrawable(mContext,R.drawable.fadc19_rec12));
        } else {
            mTv_love.setTextColor(Color.parseColor("#86909C"));
            mIv_love.setColorFilter(Color.parseColor("#86909C"));
            mLl_child_love.setBackground(ContextCompat.getDrawable(mContext,R.drawable.f2f3f5_rec12));
        }
    }

    private void initEvent() {
        mTv_rom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports -1 with the no_tool string, the same value initData treats as this
                    // option being selected.
                    mOnItemClickListener.onItemClick(v, -1,getContext().getString(R.string.no_tool));
                }
            }
        });
        mLl_child_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports -2 with the child_love string, matching the -2 case in initData.
                    mOnItemClickListener.onItemClick(v, -2,getContext().getString(R.string.child_love));
                }
            }
        });
    }

    private void initView(View view) {
        mTv_rom = findViewById(R.id.tv_rom);
        mLl_child_love = findViewById(R.id.ll_child_love);
        mIv_love = findViewById(R.id.iv_love);
        mTv_love = findViewById(R.id.tv_love);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_type);
        // Two-column grid. The decoration is given the same span count of 2 and uses x24 as its
        // spacing, so the two counts must change together.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SelectTypeAdapter selectTypeAdapter = new SelectTypeAdapter(getContext(), mSelectPosition);
        recyclerView.setAdapter(selectTypeAdapter);
        int space = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, space, false));

        List<TypeBeen> typeBeens = new ArrayList<>();
        // Types 0 and 1 add six entries with normal and selected icons, type 2 adds four, and type
        // 3 adds six label-only entries.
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
            case 2:
                typeBeens.add(new TypeBeen("玩偶", R.mipmap.m_toy, R.mipmap.m_toy_s));
                typeBeens.add(new TypeBeen("小汽车", R.mipmap.m_car, R.mipmap.m_car_s));
                typeBeens.add(new TypeBeen("零食", R.mipmap.m_food, R.mipmap.m_food_s));
                typeBeens.add(new TypeBeen("积木", R.mipmap.m_block, R.mipmap.m_block_s));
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
        // Adapter taps are forwarded unchanged, so grid positions reach the caller as the adapter
        // reports them.
        selectTypeAdapter.setTypeBeens(typeBeens);
        selectTypeAdapter.setOnClickListener(new SelectTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, name);
                }
            }
        });
    }

    private void initCustom() {

        LinearLayout ll_custom_type = findViewById(R.id.ll_custom_type);
        TextView tv_option = findViewById(R.id.tv_option);
        EditText et_custom = findViewById(R.id.et_custom);
        TextView tv_custom_confirm = findViewById(R.id.tv_custom_confirm);

        // Swaps the placeholder text for the input field and confirm button, focuses the field and
        // asks for the soft keyboard.
        ll_custom_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_option.setVisibility(View.GONE);
                et_custom.setVisibility(View.VISIBLE);
                tv_custom_confirm.setVisibility(View.VISIBLE);

                et_custom.requestFocus();
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(et_custom, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        tv_custom_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_custom.getText().toString();
                // Empty input is ignored so no blank name is reported; whitespace-only text still
                // passes.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    // 110 is the position value this dialog sends for a custom name.
                    mOnItemClickListener.onItemClick(view, 110, name);
                }
            }
        });
    }

    public void show(Activity activity) {
        int height = mBottomView.getHeight();
        int windowHeight = ScreenUtil.getScreenHeight(activity);
        // Peek height equals the screen height, so the sheet opens at its full content height
        // instead of partly collapsed.
        mDialogBehavior.setPeekHeight(windowHeight);
        show();
        // Set after show() so the window is resized rather than covered when the keyboard opens
        // for the custom field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos, String name);
    }
}
