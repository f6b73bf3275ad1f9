/*
 * Lets the user edit the food, toy and cartoon preference labels of one child record, chosen from
 * the cached child list by the intent's "position" extra. initData fills each of the three label
 * adapters from config defaults, merges in the values saved in the record's comma-separated fields
 * and marks those as selected. Each adapter's add callback opens a dialog that either selects a
 * matching label or inserts a new one. isCanNext enables saving only while all three groups have a
 * selection. saveFile joins the selections, posts the record as JSON, and on success updates and
 * stores the cached list, posts an UpdateFileEvent and closes.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.talneren.dingdang.event.UpdateFileEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ConfigUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditChildFile3Activity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_save;
    private NewLableAdapter mFoodAdapter;
    private NewLableAdapter mToyAdapter;
    /**
     * Label lists shown by the adapters. Custom entries are always inserted at size()-1, so
     * whatever the config list ends with stays in last place.
     */
    private List<String> mFoods;
    private List<String> mToys;
    private NewLableAdapter mCarTonAdapter;
    private List<String> mCartoons;
    private TextView mTv_last;
    /**
     * Index into ChildListUtils.getFileList(). It picks the record to edit and is also sent back
     * in UpdateFileEvent, so the starting intent must carry a valid index.
     */
    private int mPosition;
    /**
     * Record being edited. saveFile copies its untouched fields into the request and matches
     * cached entries by its id.
     */
    private FileBeen mFileBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child_file3);
        setMPageName("档案编辑界面3");
        initView();
        initEvent();
        initData();
    }

    /**
     * Needs the adapters that initView created, which is why onCreate calls initView and initEvent
     * before this.
     */
    private void initData() {
        mPosition = getIntent().getIntExtra("position",-1);
        List<FileBeen> fileList = ChildListUtils.getFileList();
        mFileBeen = fileList.get(mPosition);
        mFoods = ConfigUtils.getFoods();
        mFoodAdapter.setLabels(mFoods);
        // The stored value is a comma-separated string, the same format saveFile produces by
        // joining the selected labels.
        if (!TextUtils.isEmpty(mFileBeen.food)) {
            List<String> selectFoods = new ArrayList<>();
            String[] split = mFileBeen.food.split(",");
            for (String sp : split) {
                selectFoods.add(sp);
            }
            for (String sf : selectFoods) {
                if(!mFoods.contains(sf)){
                    // Saved values missing from the defaults are inserted before the final entry.
                    // For example, defaults [A, B, X] with saved "A,C" become [A, B, C, X].
                    mFoods.add(mFoods.size()-1,sf);
                }
            }
            mFoodAdapter.setLabels(mFoods);
            if(selectFoods.size()>0){
                List<String> selectlabels = new ArrayList<>();
                // Walking the full list rather than the saved values puts the selection in display
                // order and uses the list's own strings. Saved "C,A" gives [A, C]; a saved
                // duplicate such as "A,A" adds A twice.
                for (int i = 0; i < mFoods.size(); i++) {
                    String tember = mFoods.get(i);
                    for (String sf:selectFoods) {
                        if(tember.equals(sf)){
                            selectlabels.add(mFoods.get(i));
                        }
                    }
                }
                mFoodAdapter.setSelectLables(selectlabels);
            }
        }

        // Toys repeat the food steps: merge the saved values into the defaults, then rebuild the
        // selection in list order.
        mToys = ConfigUtils.getToys();
        mToyAdapter.setLabels(mToys);
        Log.d("Jimmy_file","mFileBeen.toy:"+mFileBeen.toy);
        if (!TextUtils.isEmpty(mFileBeen.toy)) {
            List<String> selectToys = new ArrayList<>();
            String[] split = mFileBeen.toy.split(",");
            for (String sp : split) {
                selectToys.add(sp);
            }
            for (String st : selectToys) {
                if(!mToys.contains(st)){
                    mToys.add(mToys.size()-1,st);
                }
            }
            mToyAdapter.setLabels(mToys);
            Log.d("Jimmy_file","selectToys:"+selectToys);
            if(selectToys.size()>0){
                List<String> selects = new ArrayList<>();
                for (int i = 0; i < mToys.size(); i++) {
                    String timber = mToys.get(i);
                    for (String st:selectToys) {
                        if(timber.equals(st)){
                            selects.add(mToys.get(i));
                        }
                    }
                }
                Log.d("Jimmy_file","selects:"+selects);
                mToyAdapter.setSelectLables(selects);
            }
        }

        // Cartoons follow the same merge-and-select steps as foods and toys.
        mCartoons = ConfigUtils.getCartoons();
        mCarTonAdapter.setLabels(mCartoons);
        if (!TextUtils.isEmpty(mFileBeen.cartoon)) {
            List<String> selectCartoons = new ArrayList<>();
            String[] split = mFileBeen.cartoon.split(",");
            for (String sp : split) {
                selectCartoons.add(sp);
            }
            for (String sc : selectCartoons) {
                if(!mCartoons.contains(sc)){
                    mCartoons.add(mCartoons.size()-1,sc);
                }
            }
            mCarTonAdapter.setLabels(mCartoons);
            if(selectCartoons.size()>0){
                List<String> selectslabels = new ArrayList<>();
                for (int i = 0; i < mCartoons.size(); i++) {
                    String tember1 = mCartoons.get(i);
                    for (String sc:selectCartoons) {
                        if(tember1.equals(sc)){
                            selectslabels.add(mCartoons.get(i));
                        }
                    }
                }
                mCarTonAdapter.setSelectLables(selectslabels);
            }

        }

        // Checks the restored selections, so a record whose three groups are already filled opens
        // with save enabled.
        isCanNext();
    }

    private void initEvent() {
        // Back and the "last" button both just close the screen; nothing edited here is saved or
        // cached.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AntiShakeUtils filters repeated quick taps so one press does not send several
                // save requests.
                if (AntiShakeUtils.isInvalidClick(v))
                    return;
                saveFile();
            }
        });
        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The type passed to showEditDialog picks the group: 0 is foods, 1 is toys and 2 is
        // cartoons.
        mFoodAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int position) {
                showEditDialog(0);
            }
        });
        mToyAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int position) {
                showEditDialog(1);
            }
        });
        mCarTonAdapter.setOnAddListener(new NewLableAdapter.OnAddListener() {
            @Override
            public void onAddClick(View view, int position) {
                showEditDialog(2);
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_save = (TextView) findViewById(R.id.tv_save);
        // Starts disabled; only isCanNext turns it on, once every group has a selection.
        mTv_save.setEnabled(false);
        mTv_last = findViewById(R.id.tv_last);
        initLables();
        initToys();
        initCarTon();
    }

    /**
     * Reads the three current selections. If any group is empty, save is disabled and grayed;
     * otherwise it is enabled with white text. It runs after initData and after each confirm in
     * the edit dialog.
     */
    private void isCanNext() {
        List<String> foods = mFoodAdapter.getSelectLables();
        List<String> toys = mToyAdapter.getSelectLables();
        List<String> cartoons = mCarTonAdapter.getSelectLables();
        if(foods.size()==0 || toys.size()==0 || cartoons.size()==0){
            mTv_save.setEnabled(false);
            mTv_save.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
            mTv_save.setTextColor(Color.parseColor("#C9CDD4"));
        }else {
            mTv_save.setEnabled(true);
            mTv_save.setBackground(getResources().getDrawable(R.drawable.next_bg));
            mTv_save.setTextColor(Color.WHITE);
        }
    }

    private void saveFile() {
        // The request body is a fresh bean: identity and personal fields are copied from the
        // edited record, and only the three label fields carry new values.
        FileBeen fileBeen = new FileBeen();
        fileBeen.cohabit = mFileBeen.cohabit;
        fileBeen.id = mFileBeen.id;
        fileBeen.name = mFileBeen.name;
        fileBeen.birthday = mFileBeen.birthday;
        fileBeen.parent = mFileBeen.parent;
        fileBeen.gender = mFileBeen.gender;
        fileBeen.mature = mFileBeen.mature;
        // An empty or null sick value is sent as "-1".
        if(TextUtils.isEmpty(mFileBeen.sick)){
            fileBeen.sick = "-1";
        }else {
            fileBeen.sick = mFileBeen.sick;
        }

        // Joins with commas and no trailing separator. For example, [A, B, C] becomes "A,B,C" and
        // an empty list becomes "". initData later splits this format again.
        List<String> toys = mToyAdapter.getSelectLables();
        String toy= "";
        for (int i = 0; i < toys.size(); i++) {
            String hobby = toys.get(i);
            if(i==toys.size()-1){
                toy += hobby;
            }else {
                toy += hobby+",";
            }

        }
        fileBeen.toy = toy;

        List<String> foods = mFoodAdapter.getSelectLables();
        String food= "";
        for (int i = 0; i < foods.size(); i++) {
            String hobby = foods.get(i);
            if(i==foods.size()-1){
                food += hobby;
            }else {
                food += hobby+",";
            }

        }
        fileBeen.food = food;

        List<String> cartoons = mCarTonAdapter.getSelectLables();
        String cartoon= "";
        for (int i = 0; i < cartoons.size(); i++) {
            String hobby = cartoons.get(i);
            if(i==cartoons.size()-1){
                cartoon += hobby;
            }else {
                cartoon += hobby+",";
            }

        }
        fileBeen.cartoon = cartoon;


        Gson gson = new Gson();
        String json = gson.toJson(fileBeen);
        // The whole bean is serialized with Gson and sent with the stored token.
        Call<String> call = HttpManager.init(this).getApiRequest().saveFile(SpUtil.getToken(DingDangApplication.mContext), json);
        // The progress indicator is shown before enqueueing, and both callbacks dismiss it.
        ProgrssUtil.show(this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                // An empty body is reported as a network error, the same as a transport failure.
                if (TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On code 200 only food, toy and cartoon are copied into each cached entry
                    // with a matching id. The whole list is re-serialized into SpUtil, and the
                    // event carries mPosition so listeners know which record changed.
                    if (code == 200) {
                        List<FileBeen> fileList = ChildListUtils.getFileList();
                        for (FileBeen fb : fileList) {
                            if(fb.id==mFileBeen.id){
                                fb.food = fileBeen.food;
                                fb.toy = fileBeen.toy;
                                fb.cartoon = fileBeen.cartoon;
                            }
                        }
                        String childRecords = gson.toJson(fileList);
                        SpUtil.putChildList(DingDangApplication.mContext,childRecords);
                        UpdateFileEvent updateFileEvent = new UpdateFileEvent();
                        updateFileEvent.position = mPosition;
                        EventBus.getDefault().post(updateFileEvent);
                        finish();
                    }else if(code == 100008 || code == 100002){
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(EditChildFile3Activity.this,OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }else {
                        // Any other code shows the server's msg text.
                        ToastUtil.showCenterToast(DingDangApplication.mContext,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    /**
     * Both fields are replaced on every showEditDialog call; the click and text listeners always
     * act on the most recent dialog and input.
     */
    private AlertDialog mEditDialog;
    private EditText mEt_hobby;

    private void showEditDialog(int type) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_edit_hobby, null);

        TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
        mEt_hobby = (EditText) layout.findViewById(R.id.et_hobby);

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
                // Removes listed ASCII and full-width punctuation, including the comma. Without
                // that, a new label containing a comma would split into several labels once saved
                // and reloaded. The setText call fires this watcher again, but the second pass
                // finds nothing to strip, so it does not loop; the cursor is moved to the end.
                String newText = text.replaceAll("[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+", "");
                if (!text.equals(newText)) {
                    mEt_hobby.setText(newText);
                    mEt_hobby.setSelection(newText.length());
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEt_hobby.getText().toString().trim();
                // Blank input leaves the dialog open and changes nothing.
                if (TextUtils.isEmpty(trim)) {
                    return;
                }
                // Input equal to the R.string.other text only closes the dialog; it is never added
                // as a label.
                if (trim.trim().equals(getString(R.string.other))) {
                    if (mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }
                    hideSoftKeyboard();
                    return;
                }
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
                // An exact match with an existing label selects it if it is not already selected
                // and returns early. Otherwise the text is inserted before the last entry and
                // added as selected through addSelectedLabels. Either way the keyboard is hidden
                // and isCanNext runs.
                switch (type) {
                    case 0:
                        // The list from getSelectLables is modified in place and then handed back
                        // through setSelectLables.
                        List<String> selectLables = mFoodAdapter.getSelectLables();
                        for (int i = 0; i < mFoods.size(); i++) {
                            if (trim.trim().equals(mFoods.get(i))) {
                                if(!selectLables.contains(mFoods.get(i))){
                                    selectLables.add(mFoods.get(i));
                                }
                                mFoodAdapter.setSelectLables(selectLables);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }
                        // Uses the same insertion point as initData, so the group's final default
                        // entry stays last.
                        mFoods.add(mFoods.size() - 1, trim);
                        mFoodAdapter.addSelectedLabels(trim.trim());
                        break;
                    case 1:
                        List<String> selectLables1 = mToyAdapter.getSelectLables();
                        for (int i = 0; i < mToys.size(); i++) {
                            if (trim.trim().equals(mToys.get(i))) {
                                if(!selectLables1.contains(mToys.get(i))){
                                    selectLables1.add(mToys.get(i));
                                }
                                mToyAdapter.setSelectLables(selectLables1);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }
                        mToys.add(mToys.size() - 1, trim);
                        mToyAdapter.addSelectedLabels(trim.trim());
                        break;
                    case 2:
                        List<String> selectLables2 = mCarTonAdapter.getSelectLables();
                        for (int i = 0; i < mCartoons.size(); i++) {
                            if (trim.trim().equals(mCartoons.get(i))) {
                                if(!selectLables2.contains(mCartoons.get(i))){
                                    selectLables2.add(mCartoons.get(i));
                                }
                                mCarTonAdapter.setSelectLables(selectLables2);
                                hideSoftKeyboard();
                                isCanNext();
                                return;
                            }
                        }
                        mCartoons.add(mCartoons.size() - 1, trim);
                        mCarTonAdapter.addSelectedLabels(trim.trim());
                        break;
                }
                hideSoftKeyboard();
                isCanNext();
            }
        });
        // Each call builds a new dialog without a view; the inflated layout is attached to its
        // window below.
        mEditDialog = new AlertDialog.Builder(this).create();

        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            mEt_hobby.requestFocus();
            // Clearing these window flags lets the EditText inside the dialog take focus and bring
            // up the soft keyboard.
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The content view is set on the window after show(), and the transparent background
        // leaves only the inflated layout's own drawing visible.
        window.setContentView(layout);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so the method does nothing.
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Lays out food labels as left-aligned rows that wrap, with the item_divider drawable between
     * items. initToys and initCarTon repeat this setup for their own RecyclerView and adapter.
     */
    private void initLables() {

        RecyclerView recycle_lables = (RecyclerView) findViewById(R.id.recycle_lables);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.item_divider);
        dividerItemDecoration.setDrawable(drawable);
        recycle_lables.addItemDecoration(dividerItemDecoration);
        //设置主轴排列方式
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setFlexWrap(FlexWrap.WRAP);
        recycle_lables.setLayoutManager(manager);
        mFoodAdapter = new NewLableAdapter(this);
        recycle_lables.setAdapter(mFoodAdapter);
    }

    private void initToys() {
        RecyclerView recycle_lables = (RecyclerView) findViewById(R.id.recycle_boy);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.item_divider);
        dividerItemDecoration.setDrawable(drawable);
        recycle_lables.addItemDecoration(dividerItemDecoration);
        //设置主轴排列方式
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setFlexWrap(FlexWrap.WRAP);
        recycle_lables.setLayoutManager(manager);
        mToyAdapter = new NewLableAdapter(this);
        recycle_lables.setAdapter(mToyAdapter);
    }

    private void initCarTon() {
        RecyclerView recycle_lables = (RecyclerView) findViewById(R.id.recycle_carton);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.item_divider);
        dividerItemDecoration.setDrawable(drawable);
        recycle_lables.addItemDecoration(dividerItemDecoration);
        //设置主轴排列方式
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setFlexWrap(FlexWrap.WRAP);
        recycle_lables.setLayoutManager(manager);
        mCarTonAdapter = new NewLableAdapter(this);
        recycle_lables.setAdapter(mCarTonAdapter);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
