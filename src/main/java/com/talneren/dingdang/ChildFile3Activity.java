/*
 * Runs one screen of a child-profile form with three wrapping label lists (foods, toys, cartoons),
 * all backed by NewLableAdapter instances that hold the selections. onCreate calls initView,
 * initEvent and initData in that order, because the listeners and data are attached to adapters
 * that initView creates. initData loads default labels, merges in labels saved earlier in static
 * DingDangApplication fields, and re-selects them. Every selection change calls isCanNext, which
 * enables the next button only while each list has a selection. Custom labels come from an edit
 * dialog, and saveFile joins all profile values into a FileBeen, posts it as JSON and on success
 * appends the returned record to the locally stored child list.
 */
package com.talneren.dingdang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewLableAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ConfigUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildFile3Activity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_next;
    private TextView mTv_last;
    /**
     * The three adapters own the selection state; the activity reads it back with getSelectLables
     * whenever it validates, navigates or saves.
     */
    private NewLableAdapter mFoodAdapter;
    private NewLableAdapter mToyAdapter;
    private NewLableAdapter mCarTonAdapter;
    /**
     * Full label lists shown by the adapters; initData and the edit dialog insert into them in
     * place, always at size()-1 so the final element stays last.
     */
    private List<String> mFoods;
    private List<String> mToys;
    private List<String> mCartoons;
    /**
     * Recreated on each showEditDialog call; the dialog's button listeners read this field, so
     * they always act on the most recently created dialog and input.
     */
    private AlertDialog mEditDialog;
    private EditText mEt_hobby;
    /**
     * Recreated on each showConfirmDialog call and read by that dialog's own button listeners.
     */
    private AlertDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_child_file3);
        setMPageName("档案信息界面3");
        // Must run first: it creates the three adapters that initEvent attaches listeners to and
        // initData fills; in another order those calls would dereference null adapters.
        initView();

        initEvent();

        // Runs last so its closing isCanNext call sees the selections restored from
        // DingDangApplication.
        initData();
    }

    /**
     * Builds each category the same way: load defaults from ConfigUtils, insert any saved label
     * not already present, then select every list entry equal to a saved label. Example: defaults
     * [A,B,X] and saved [C,A] give labels [A,B,C,X] and selection [A,C], in list order rather than
     * saved order.
     */
    private void initData() {
        mFoods = ConfigUtils.getFoods();
        // Labels are set even when nothing was saved, so a fresh profile still shows the defaults.
        mFoodAdapter.setLabels(mFoods);
        // A null or empty saved list skips both the merge and the restored selection, leaving the
        // adapter's own initial selection.
        if (DingDangApplication.foodList != null && DingDangApplication.foodList.size() > 0) {
            for (String s : DingDangApplication.foodList) {
                if (!mFoods.contains(s)) {
                    // Inserting at size()-1 keeps the default list's final entry in last position;
                    // this needs at least one default, since on an empty list the index is -1 and
                    // add throws.
                    mFoods.add(mFoods.size() - 1, s);

                }
            }
            mFoodAdapter.setLabels(mFoods);
            List<String> selectLables = new ArrayList<>();
            // Each saved entry is compared separately, so a label that appears twice in the saved
            // list is added to the selection twice.
            for (int i = 0; i < mFoods.size(); i++) {
                String s = mFoods.get(i);
                for (String age : DingDangApplication.foodList) {
                    if (s.equals(age)) {
                        selectLables.add(mFoods.get(i));
                    }
                }
            }
            mFoodAdapter.setSelectLables(selectLables);
        }
        // Same merge-and-restore sequence as for foods, using the toy defaults and
        // DingDangApplication.toyList.
        mToys = ConfigUtils.getToys();
        mToyAdapter.setLabels(mToys);
        if (DingDangApplication.toyList != null && DingDangApplication.toyList.size() > 0) {
            for (String s : DingDangApplication.toyList) {
                if (!mToys.contains(s)) {
                    mToys.add(mToys.size() - 1, s);

                }
            }
            mToyAdapter.setLabels(mToys);
            List<String> selectLables = new ArrayList<>();
            for (int i = 0; i < mToys.size(); i++) {
                String s = mToys.get(i);
                for (String age : DingDangApplication.toyList) {
                    if (s.equals(age)) {
                        selectLables.add(mToys.get(i));
                    }
                }
            }
            mToyAdapter.setSelectLables(selectLables);
        }
        // Same sequence again for cartoons, using DingDangApplication.cartoonList.
        mCartoons = ConfigUtils.getCartoons();
        mCarTonAdapter.setLabels(mCartoons);
        if (DingDangApplication.cartoonList != null && DingDangApplication.cartoonList.size() > 0) {
            for (String s : DingDangApplication.cartoonList) {
                if (!mCartoons.contains(s)) {
                    mCartoons.add(mCartoons.size() - 1, s);

                }
            }
            mCarTonAdapter.setLabels(mCartoons);
            List<String> selectLables = new ArrayList<>();
            for (int i = 0; i < mCartoons.size(); i++) {
                String s = mCartoons.get(i);
                for (String age : DingDangApplication.cartoonList) {
                    if (s.equals(age)) {
                        selectLables.add(mCartoons.get(i));
                    }
                }
            }
            mCarTonAdapter.setSelectLables(selectLables);
        }


        // Re-evaluates the next button now that restored selections are in place; it starts
        // disabled in initView.
        isCanNext();

    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without copying the selections back, so changes made here are
                // not written to DingDangApplication.
                finish();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click rejected by AntiShakeUtils is dropped before anything is saved or
                // started.
                if (AntiShakeUtils.isInvalidClick(v))
                    return;
                // Copies the selections into static fields so the next screen, and initData on a
                // later visit to this one, can read them.
                DingDangApplication.foodList = mFoodAdapter.getSelectLables();
                DingDangApplication.toyList = mToyAdapter.getSelectLables();
                DingDangApplication.cartoonList = mCarTonAdapter.getSelectLables();
                Intent intent = new Intent(ChildFile3Activity.this, ChildFile4Activity.class);
                startActivity(intent);
            }
        });
        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the selections like the next button, without the click filter, then
                // returns to the previous screen.
                DingDangApplication.foodList = mFoodAdapter.getSelectLables();
                DingDangApplication.toyList = mToyAdapter.getSelectLables();
                DingDangApplication.cartoonList = mCarTonAdapter.getSelectLables();
                finish();
            }
        });
        mFoodAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int postion) {
                // Indexes 0, 1 and 2 tell showEditDialog which category receives the typed label.
                showEditDialog(0);
            }
        });
        mToyAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int postion) {
                showEditDialog(1);
            }
        });
        mCarTonAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int postion) {
                showEditDialog(2);
            }
        });

        mFoodAdapter.setOnClickListener(new NewLableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Any tap on a label may toggle a selection, so the next button is re-checked on
                // every tap.
                isCanNext();
            }
        });
        mToyAdapter.setOnClickListener(new NewLableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                isCanNext();
            }
        });
        mCarTonAdapter.setOnClickListener(new NewLableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                isCanNext();
            }
        });
    }

    /**
     * Shows a centred dialog: confirm dismisses it and then starts saveFile, back only dismisses
     * it.
     */
    private void showConfirmDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        TextView cancle = dialogView.findViewById(R.id.tv_back);
        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
                saveFile();
            }
        });

        // The custom layout is set on the window after show(), so the dialog's own content setup
        // on show does not replace it; the transparent background lets the inflated layout's shape
        // show through.
        mConfirmDialog = new AlertDialog.Builder(this).create();
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
        Window window = mConfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }


    /**
     * Opens a dialog for typing a custom label into the category chosen by tyep (0 foods, 1 toys,
     * 2 cartoons, as passed by the add listeners). Confirm keeps the dialog open on empty input,
     * closes it on the R.string.other text, selects an existing label without duplicating it, and
     * otherwise inserts the trimmed text before the list's last entry and selects it.
     */
    private void showEditDialog(int tyep) {
        View dialogView;
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_hobby, null);
        TextView cancle = dialogView.findViewById(R.id.tv_cancle);
        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        mEt_hobby = dialogView.findViewById(R.id.et_hobby);
        mEt_hobby.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {

                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                                 String text = s.toString();
                                                 Log.d("Jimmy_text", "text:" + text);
                                                 //过滤特殊符号
                                                 String patternStr = "[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+";
                                                 // Example: typing "ab!c" gives "abc"; the field is
                                                 // reset and the cursor moved to index 3. setText
                                                 // fires this watcher again, but that pass strips
                                                 // nothing, so the equality check ends the loop.
                                                 String newTest = text.replaceAll(patternStr, "");
                                                 if (!text.equals(newTest)) {
                                                     mEt_hobby.setText(newTest);
                                                     mEt_hobby.setSelection(newTest.length());
                                                 }

                                             }
                                         }
        );

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String hobby = mEt_hobby.getText().toString();

                // Empty text returns without dismissing, so the dialog stays open for another try.
                if (TextUtils.isEmpty(hobby)) {
                    return;
                }
                // Matching uses the trimmed text; input equal to the R.string.other label only
                // closes the dialog and hides the keyboard, adding or selecting nothing.
                if (hobby.trim().equals(getString(R.string.other))) {
                    if (mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }
                    hideSoftKeyboard();
                    return;
                }
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
                switch (tyep) {
                    case 0:

                        // Compares against the full label list: a matching label is added to the
                        // selection only if not already there, then the handler refreshes state
                        // and returns early so no second copy is inserted.
                        List<String> foodLables = mFoodAdapter.getSelectLables();
                        for (int i = 0; i < mFoods.size(); i++) {
                            if (hobby.trim().equals(mFoods.get(i))) {
                                if (!foodLables.contains(mFoods.get(i))) {
                                    foodLables.add(mFoods.get(i));

                                }
                                mFoodAdapter.setSelectLables(foodLables);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }

                        // A new label goes before the list's last entry, as in initData, and
                        // addSelectedLabels marks it selected.
                        mFoods.add(mFoods.size() - 1, hobby.trim());
                        mFoodAdapter.addSelectedLabels(hobby.trim());

                        break;
                    case 1:
                        List<String> toyLables = mToyAdapter.getSelectLables();
                        for (int i = 0; i < mToys.size(); i++) {
                            if (hobby.trim().equals(mToys.get(i))) {
                                if (!toyLables.contains(mToys.get(i))) {
                                    toyLables.add(mToys.get(i));

                                }
                                mToyAdapter.setSelectLables(toyLables);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }

                        mToys.add(mToys.size() - 1, hobby.trim());
                        mToyAdapter.addSelectedLabels(hobby.trim());

                        break;
                    case 2:
                        List<String> cartoonLables = mCarTonAdapter.getSelectLables();
                        for (int i = 0; i < mCartoons.size(); i++) {
                            if (hobby.trim().equals(mCartoons.get(i))) {
                                if (!cartoonLables.contains(mCartoons.get(i))) {
                                    cartoonLables.add(mCartoons.get(i));

                                }
                                mCarTonAdapter.setSelectLables(cartoonLables);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }

                        mCartoons.add(mCartoons.size() - 1, hobby.trim());
                        mCarTonAdapter.addSelectedLabels(hobby.trim());
                        break;

                }
                // Reached after a new label is inserted, or when tyep matches no case.
                hideSoftKeyboard();
                isCanNext();
            }
        });

        mEditDialog = new AlertDialog.Builder(this).create();
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            // Focus goes to the input right after show(); clearing FLAG_ALT_FOCUSABLE_IM and
            // FLAG_NOT_FOCUSABLE lets the EditText in this AlertDialog bring up the soft keyboard.
            mEt_hobby.requestFocus();
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The layout is set after show(), as in showConfirmDialog.
        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_next = findViewById(R.id.tv_next);
        // Starts disabled; initData's final isCanNext enables it once each category has a
        // selection.
        mTv_next.setEnabled(false);
        mTv_last = findViewById(R.id.tv_last);

        // Each of these creates one adapter field, which is why initView must precede initEvent
        // and initData.
        initLables();
        initToys();
        initCarTon();
    }

    private void initLables() {
        RecyclerView recyclerView = findViewById(R.id.recycle_lables);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // A horizontal divider with the item_divider drawable separates neighbouring labels.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider));
        recyclerView.addItemDecoration(itemDecoration);
        /*控制内部子元素的方向*/
        layoutManager.setFlexDirection(FlexDirection.ROW);
        /*设置子元素内容都靠左边排列*/
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        /*设置FlexboxLayoutManager子元素是否可以换行，
         * FlexWrap.WRAP 自动换行，类似于流布局
         * FlexWrap.NOWRAP 默认值，不自动换行，自适应宽度
         * FlexWrap.WRAP_REVERSE 换行，并将行的顺序反转*/
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView.setLayoutManager(layoutManager);
        // Assigns the food adapter field that initEvent, initData, isCanNext and saveFile all use.
        mFoodAdapter = new NewLableAdapter(this);
        recyclerView.setAdapter(mFoodAdapter);

    }


    private void initToys() {
        // Same wrapping layout as the food list, bound to recycle_boy for toys.
        RecyclerView recyclerView2 = findViewById(R.id.recycle_boy);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider));
        recyclerView2.addItemDecoration(itemDecoration);
        /*控制内部子元素的方向*/
        layoutManager.setFlexDirection(FlexDirection.ROW);
        /*设置子元素内容都靠左边排列*/
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        /*设置FlexboxLayoutManager子元素是否可以换行，
         * FlexWrap.WRAP 自动换行，类似于流布局
         * FlexWrap.NOWRAP 默认值，不自动换行，自适应宽度
         * FlexWrap.WRAP_REVERSE 换行，并将行的顺序反转*/
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView2.setLayoutManager(layoutManager);
        mToyAdapter = new NewLableAdapter(this);
        recyclerView2.setAdapter(mToyAdapter);
    }

    private void initCarTon() {
        // Same wrapping layout again, bound to recycle_carton for cartoons.
        RecyclerView recyclerView2 = findViewById(R.id.recycle_carton);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider));
        recyclerView2.addItemDecoration(itemDecoration);
        /*控制内部子元素的方向*/
        layoutManager.setFlexDirection(FlexDirection.ROW);
        /*设置子元素内容都靠左边排列*/
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        /*设置FlexboxLayoutManager子元素是否可以换行，
         * FlexWrap.WRAP 自动换行，类似于流布局
         * FlexWrap.NOWRAP 默认值，不自动换行，自适应宽度
         * FlexWrap.WRAP_REVERSE 换行，并将行的顺序反转*/
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        recyclerView2.setLayoutManager(layoutManager);
        mCarTonAdapter = new NewLableAdapter(this);
        recyclerView2.setAdapter(mCarTonAdapter);
    }

    /**
     * Enables the next button only when foods, toys and cartoons each have at least one selected
     * label; otherwise disables it and applies the inactive background and text colour. Example:
     * selection sizes 2, 0 and 1 disable it.
     */
    private void isCanNext() {
        List<String> selectLables1 = mFoodAdapter.getSelectLables();
        List<String> selectLables2 = mToyAdapter.getSelectLables();
        List<String> selectLables3 = mCarTonAdapter.getSelectLables();
        if (selectLables1.size() == 0 || selectLables2.size() == 0 || selectLables3.size() == 0) {
            mTv_next.setEnabled(false);
            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
            mTv_next.setTextColor(Color.parseColor("#C9CDD4"));
        } else {
            mTv_next.setEnabled(true);
            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
            // 0xffffffff is opaque white text for the active background.
            mTv_next.setTextColor(0xffffffff);
        }
    }


    /**
     * Assembles a FileBeen from values stored in DingDangApplication plus this screen's three
     * selections, checks it, posts it as JSON with the stored token, and handles the reply; any
     * failed check shows a toast and sends nothing.
     */
    private void saveFile() {
        FileBeen fileBeen = new FileBeen();
        fileBeen.name = DingDangApplication.name;
        // Dateutils reformats the stored birthday first; an empty result stops the save with the
        // incomplete-profile toast.
        fileBeen.birthday = Dateutils.changeFormat(DingDangApplication.birthday);
        if (TextUtils.isEmpty(fileBeen.birthday)) {
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.file_complate_option));
            return;
        }
        fileBeen.parent = DingDangApplication.parent;
        fileBeen.gender = DingDangApplication.gender;
        String cohabit = "";
        // Joins entries with commas and no trailing separator: [A,B] becomes "A,B"; an empty list
        // gives "", which the later check rejects.
        for (int i = 0; i < DingDangApplication.cohabitList.size(); i++) {
            String ss = DingDangApplication.cohabitList.get(i);
            if (i == DingDangApplication.cohabitList.size() - 1) {
                cohabit += ss;
            } else {
                cohabit += ss + ",";
            }

        }
        fileBeen.cohabit = cohabit;
        //玩具
        List<String> selectLables2 = mToyAdapter.getSelectLables();
        // Toy selections joined the same way.
        String toys = "";
        for (int i = 0; i < selectLables2.size(); i++) {
            String ss = selectLables2.get(i);
            if (i == selectLables2.size() - 1) {
                toys += ss;
            } else {
                toys += ss + ",";
            }

        }
        fileBeen.toy = toys;
        //饮食
        List<String> selectLables1 = mFoodAdapter.getSelectLables();
        // Food selections joined the same way.
        String foods = "";
        for (int i = 0; i < selectLables1.size(); i++) {
            String ss = selectLables1.get(i);
            if (i == selectLables1.size() - 1) {
                foods += ss;
            } else {
                foods += ss + ",";
            }

        }
        fileBeen.food = foods;
        //喜欢看的动画
        List<String> selectLables3 = mCarTonAdapter.getSelectLables();
        // Cartoon selections joined the same way.
        String cartoons = "";
        for (int i = 0; i < selectLables3.size(); i++) {
            String ss = selectLables3.get(i);
            if (i == selectLables3.size() - 1) {
                cartoons += ss;
            } else {
                cartoons += ss + ",";
            }

        }
        fileBeen.cartoon = cartoons;
        // Every text field must be non-empty and gender non-zero; with any of the three selections
        // empty, its joined string is "" and the save is refused.
        if (TextUtils.isEmpty(fileBeen.name) || TextUtils.isEmpty(fileBeen.birthday)
                || TextUtils.isEmpty(fileBeen.parent)
                || fileBeen.gender == 0 || TextUtils.isEmpty(fileBeen.cohabit)
                || TextUtils.isEmpty(fileBeen.toy) || TextUtils.isEmpty(fileBeen.food)
                || TextUtils.isEmpty(fileBeen.cartoon)) {
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.file_complate_option));
            return;
        }
        Gson gson = new Gson();
        String requestbody = gson.toJson(fileBeen);
        Log.d("Jimmy_file", "requestbody:" + requestbody);
        Call<String> stringCall = HttpManager.init(this).getApiRequest().saveFile(SpUtil.getToken(DingDangApplication.mContext), requestbody);
        // The progress indicator is shown before enqueue and dismissed in both callbacks.
        ProgrssUtil.show(this);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                // An empty or missing body only dismisses the indicator; no message is shown.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On code 200 the data field is parsed as a FileBeen, appended to
                    // ChildListUtils' list, and the whole list is written back to SpUtil as JSON.
                    if (code == 200) {
                        String data = jsonObject.optString("data");

                        FileBeen file = gson.fromJson(data, FileBeen.class);
                        List<FileBeen> fileList = ChildListUtils.getFileList();
                        fileList.add(file);

                        String listJson = gson.toJson(fileList);
                        SpUtil.putChildList(DingDangApplication.mContext, listJson);

                        // Opens UseWelcomeActivity, asks ActiivtyStack to clear its activities,
                        // then finishes this screen.
                        Intent intent = new Intent(ChildFile3Activity.this, UseWelcomeActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().clearAllActivity();
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");

                        Intent intent = new Intent(ChildFile3Activity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed as a stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failure: the indicator is dismissed and a network-error toast is
                // shown.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });


    }

    /**
     * Uses the focused view's window token; with nothing focused there is no token, so it returns.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() == null) {
            return;
        }
        else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        // Answers true to the BaseActivity hook for this screen.
        return true;
    }

}
