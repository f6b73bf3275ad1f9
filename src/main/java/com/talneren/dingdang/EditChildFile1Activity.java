/*
 * Provides a form for editing one child's profile: name, birthday, family relation and gender. The
 * record to edit is picked from `ChildListUtils.getFileList()` using the intent's "position" extra
 * and shown in the form. Each picker (a wheel-picker birthday dialog, a relation popup and a
 * gender popup) writes into shared fields, and each then calls `isCanNext`, which enables the save
 * button only when all four values are present. Saving builds a new `FileBeen`, posts it as JSON
 * through `HttpManager`, and on code 200 updates the cached list, persists it, posts an
 * `UpdateFileEvent` and closes the screen.
 */
package com.talneren.dingdang;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.WheelPicker.WheelPicker;
import com.talneren.dingdang.adapter.FamilyAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.event.UpdateFileEvent;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditChildFile1Activity extends BaseActivity {

    private ImageView mIv_back;
    private EditText mEt_name;
    private LinearLayout mLl_birth;
    private TextView mTv_birth;
    private LinearLayout mLl_family;
    private TextView mTv_family_relation;
    /**
     * Shared by the relation and gender popups; each `show...Popwindows` call replaces it, so item
     * clicks dismiss whichever popup was opened last.
     */
    private PopupWindow mPopWindow;
    private LinearLayout mLl_sex;
    private TextView mTv_sex;
    private TextView mTv_save;
    private TextView mTv_next;
    /**
     * Birthday in display form, such as year number, year marker, month, month marker, day, day
     * marker; an empty or null value counts as "not chosen" in `isCanNext`.
     */
    public String mBirth;
    private String mChildName;
    private String mFamilyRelation;
    private WheelPicker mWp_picker_year;
    private WheelPicker mWp_picker_month;
    private WheelPicker mWp_picker_day;
    private AlertDialog mBirthDialog;
    /**
     * Entries like "2024" plus the year marker; `showBirthDialog` rebuilds this list on every
     * open.
     */
    private List<String> yearDatas = new ArrayList<>();
    private List<String> monthDatas = new ArrayList<>();
    /**
     * Replaced, not cleared, by `showDay`, so it always matches the year and month currently
     * selected.
     */
    private List<String> dayDatas = new ArrayList<>();
    /**
     * These hold entries in the same text form as the picker lists, so `indexOf` can restore a
     * previous selection when the dialog is reopened.
     */
    private String b_year;
    private String b_month;
    private String b_day;
    /**
     * -1 means not chosen yet; 1 is shown as male and 2 as female, both here and in the gender
     * popup.
     */
    private int gender = -1;
    /**
     * Index into `ChildListUtils.getFileList()`; it is echoed back in `UpdateFileEvent` after a
     * save.
     */
    private int mPosition;
    /**
     * Original record; `saveFile` copies its id and the fields this screen does not edit from it.
     */
    private FileBeen mFileBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child_file1);
        setMPageName("档案编辑界面1");
        // Views must be bound before listeners are attached and before `initData` fills them,
        // because `initData` ends by reading `mEt_name` in `isCanNext`.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The caller must pass a valid position; the default of -1 would make the following `get`
        // throw.
        mPosition = getIntent().getIntExtra("position", -1);
        mFileBeen = ChildListUtils.getFileList().get(mPosition);
        if (!TextUtils.isEmpty(mFileBeen.name)){
            mEt_name.setText(mFileBeen.name);
        }
        if (!TextUtils.isEmpty(mFileBeen.birthday)){
            // Turns the stored "yyyy-MM-dd" form into the display form by swapping the first dash
            // for the year marker, the next for the month marker, and appending the day marker.
            mBirth = mFileBeen.birthday.replaceFirst("-", getString(R.string.year)).replaceFirst("-", getString(R.string.month)) + getString(R.string.day);
            Log.d("Jimmy_birth", "mBirth:" + mBirth);
            Log.d("Jimmy_birth", "mBirth.indexOf(getString(R.string.year)) + 1:" + mBirth.indexOf(getString(R.string.year)) + 1);
            Log.d("Jimmy_birth", "mBirth.indexOf(getString(R.string.month)) + 1:" + mBirth.indexOf(getString(R.string.month)) + 1);

            // The +1 keeps the marker inside each piece and assumes each marker is one character.
            // For example, "2015-03-07" gives "2015"+year, "03"+month and "07"+day before zeros
            // are stripped.
            b_year = mBirth.substring(0, mBirth.indexOf(getString(R.string.year)) + 1);
            b_month = mBirth.substring(mBirth.indexOf(getString(R.string.year)) + 1, mBirth.indexOf(getString(R.string.month)) + 1);
            // Leading zeros are removed so the pieces match picker entries, which are built from
            // plain ints, e.g. "3"+month rather than "03"+month.
            if (b_month.startsWith("0")){
                b_month = b_month.substring(1);
            }
            b_day = mBirth.substring(mBirth.indexOf(getString(R.string.month)) + 1);
            if (b_day.startsWith("0")){
                b_day = b_day.substring(1);
            }
            Log.d("Jimmy", "b_year:" + b_year);
            Log.d("Jimmy", "b_month:" + b_month);
            Log.d("Jimmy", "b_day:" + b_day);
            mTv_birth.setText(mBirth);
            mTv_birth.setTextColor(Color.parseColor("#165DFF"));
            mLl_birth.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        if (!TextUtils.isEmpty(mFileBeen.parent)){
            mFamilyRelation = mFileBeen.parent;
            mTv_family_relation.setText(mFamilyRelation);
            mTv_family_relation.setTextColor(Color.parseColor("#165DFF"));
            mLl_family.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        // Gender is copied even when it is not 1 or 2, so an unset stored value keeps the save
        // button disabled.
        gender = mFileBeen.gender;
        if (mFileBeen.gender == 1 || mFileBeen.gender == 2){
            if (gender == 1){
                mTv_sex.setText(getString(R.string.male));
            } else {
                mTv_sex.setText(getString(R.string.female));
            }
            mTv_sex.setTextColor(Color.parseColor("#165DFF"));
            mLl_sex.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        // Needed because this method fills the relation, birthday and gender without passing
        // through the pickers.
        isCanNext();

    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; edits are discarded.
                finish();
            }
        });
        mLl_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthDialog();

            }
        });
        mLl_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindows();
            }
        });
        mLl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexPopwindows();
            }
        });
        mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips a click that `AntiShakeUtils.isInvalidClick` rejects for this view.
                if (AntiShakeUtils.isInvalidClick(v))
                    return;
                saveFile();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;
                // Starts the next page with the same "position"; this button's state is not changed by
                // `isCanNext`.
                Intent intent = new Intent(EditChildFile1Activity.this, EditChildFile2Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs again after the `setText` below, but the second pass finds nothing to
                // strip, so the change does not repeat.
                String string = s.toString();
                Log.d("Jimmy_text", "text:" + string);
                // strip punctuation and special symbols from the name
                String replace = string.replaceAll("[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+", "");
                if (!string.equals(replace)) {
                    mEt_name.setText(replace);
                    // `setText` resets the cursor, so it is moved back to the end of the cleaned
                    // text.
                    mEt_name.setSelection(replace.length());
                }
                if (TextUtils.isEmpty(replace)){
                    mEt_name.setBackground(getResources().getDrawable(R.drawable.input_no_bg));
                } else {
                    mEt_name.setBackground(getResources().getDrawable(R.drawable.input_bg));
                }
                isCanNext();
            }
        });
        mLl_birth = (LinearLayout) findViewById(R.id.ll_birth);
        mTv_birth = (TextView) findViewById(R.id.tv_birth);
        mLl_family = (LinearLayout) findViewById(R.id.ll_family);
        mTv_save = (TextView) findViewById(R.id.tv_save);
        // Starts disabled; only `isCanNext` turns it on.
        mTv_save.setEnabled(false);
        mTv_family_relation = (TextView) findViewById(R.id.tv_family_relation);
        mTv_next = (TextView) findViewById(R.id.tv_next);
        mTv_sex = (TextView) findViewById(R.id.tv_sex);
        mLl_sex = (LinearLayout) findViewById(R.id.ll_sex);

    }

    private void showPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_family, null);
        RecyclerView recycle_falimy = (RecyclerView) view.findViewById(R.id.recycle_falimy);
        recycle_falimy.setLayoutManager(new LinearLayoutManager(this));
        List<String> parents = ConfigUtils.getParents();
        Log.d("Jimmy_parent", "parents:" + parents);
        // The same adapter and layout serve the relation list and the gender list; the chosen
        // string is passed back in `onItemClick`.
        FamilyAdapter adapter = new FamilyAdapter(this, parents);
        recycle_falimy.setAdapter(adapter);
        adapter.setOnClickListener(new FamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String parent) {
                mFamilyRelation = parent;
                mTv_family_relation.setText(mFamilyRelation);
                mTv_family_relation.setTextColor(Color.parseColor("#165DFF"));
                mLl_family.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mPopWindow.dismiss();
                isCanNext();
            }
        });
        // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`; `true` makes the popup focusable, so
        // touching outside dismisses it.
        mPopWindow = new PopupWindow(view, -1, -2, true);
        mPopWindow.showAsDropDown(mLl_family);
    }

    private void showBirthDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_borth, null);
        mWp_picker_year = (WheelPicker) view.findViewById(R.id.wp_picker_year);
        mWp_picker_month = (WheelPicker) view.findViewById(R.id.wp_picker_month);
        mWp_picker_day = (WheelPicker) view.findViewById(R.id.wp_picker_day);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without touching the stored birthday fields.
                if (mBirthDialog.isShowing()) {
                    mBirthDialog.dismiss();
                }
            }
        });


        yearDatas.clear();
        monthDatas.clear();
        dayDatas.clear();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Covers 101 years, from 100 years ago up to the current year inclusive, in ascending
        // order, so the last index is the current year.
        for (int i = currentYear - 100; i < currentYear + 1; i++) {
            yearDatas.add(i + getString(R.string.year));
        }
        mWp_picker_year.setData(yearDatas);
        for (int i = 1; i <= 12; i++) {
            monthDatas.add(i + getString(R.string.month));
        }
        mWp_picker_month.setData(monthDatas);
        // Changing the year or month rebuilds the day list, so February and leap years get the
        // right number of days.
        mWp_picker_year.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                showDay();
            }
        });
        mWp_picker_month.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                showDay();
            }
        });
        // With no earlier birthday, the wheels start at today. `Calendar.MONTH` is already
        // 0-based, which matches the month list index, and the day of month needs -1.
        if (TextUtils.isEmpty(b_year)) {
            mWp_picker_year.setSelectedItemPosition(yearDatas.size() - 1);
            int monthIndex = c.get(Calendar.MONTH);
            mWp_picker_month.setSelectedItemPosition(monthIndex);
            int dayIndex = c.get(Calendar.DAY_OF_MONTH);
            // The day list must be rebuilt for the selected year and month before a day position
            // is set on it.
            showDay();
            mWp_picker_day.setSelectedItemPosition(dayIndex - 1);
        } else {
            // A stored year older than the 101-year range is not in the list, so `indexOf` returns
            // -1 here.
            mWp_picker_year.setSelectedItemPosition(yearDatas.indexOf(b_year));
            mWp_picker_month.setSelectedItemPosition(monthDatas.indexOf(b_month));
            showDay();
            mWp_picker_day.setSelectedItemPosition(dayDatas.indexOf(b_day));
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three selected entries are joined into one display-form string for
                // `Dateutils.getDxMonth2`; only a positive result is accepted, and otherwise a
                // toast asks for another choice.
                int dxMonth2 = Dateutils.getDxMonth2(yearDatas.get(mWp_picker_year.getCurrentItemPosition()) + monthDatas.get(mWp_picker_month.getCurrentItemPosition()) + dayDatas.get(mWp_picker_day.getCurrentItemPosition()));
                if (dxMonth2 > 0) {
                    if (mBirthDialog.isShowing()) {
                        mBirthDialog.dismiss();
                    }
                    b_year = yearDatas.get(mWp_picker_year.getCurrentItemPosition());
                    b_month = monthDatas.get(mWp_picker_month.getCurrentItemPosition());
                    b_day = dayDatas.get(mWp_picker_day.getCurrentItemPosition());

                    // Stored in the same form `initData` produces, so `Dateutils.changeFormat` in
                    // `saveFile` gets one format either way.
                    mBirth = b_year + b_month + b_day;
                    mTv_birth.setText(mBirth);
                    mTv_birth.setTextColor(Color.parseColor("#165DFF"));
                    mLl_birth.setBackground(getResources().getDrawable(R.drawable.input_bg));
                    isCanNext();
                } else {
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.select_birth_option));
                }
            }
        });

        mBirthDialog = new AlertDialog.Builder(this, R.style.MyUsualDialog).create();
        // The window is adjusted after `show()`; the custom view then replaces the dialog's
        // content and the window fills the width at the bottom with a clear background.
        if (!mBirthDialog.isShowing()) {
            mBirthDialog.show();
        }
        Window win = mBirthDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setContentView(view);
        win.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void showDay() {
        int position = mWp_picker_month.getCurrentItemPosition();
        int itemPosition = mWp_picker_year.getCurrentItemPosition();
        String s = yearDatas.get(itemPosition);
        // Drops the one-character year marker to get the number; for example, "2024"+year with the
        // wheel on February calls `getDaysByYearMonth(2024, 2)`.
        String substring = s.substring(0, s.length() - 1);
        // The month wheel index is 0-based, hence +1.
        int daysByYearMonth = Dateutils.getDaysByYearMonth(Integer.parseInt(substring), position + 1);
        dayDatas = new ArrayList<>();
        for (int i = 1; i <= daysByYearMonth; i++) {
            dayDatas.add(i + getString(R.string.day));
        }
        mWp_picker_day.setData(dayDatas);

    }

    /**
     * Called after every change to any of the four fields; it also refreshes `mChildName` from the
     * text box.
     */
    private void isCanNext(){
        mChildName = mEt_name.getText().toString();
        // All four values must be present: relation, birthday, non-empty name and a gender other
        // than -1.
        if (!TextUtils.isEmpty(mFamilyRelation) && !TextUtils.isEmpty(mBirth) && !TextUtils.isEmpty(mChildName) && gender != -1){
            mTv_save.setEnabled(true);
            mTv_save.setBackground(getResources().getDrawable(R.drawable.next_bg));
            mTv_save.setTextColor(Color.WHITE);
        } else {
            mTv_save.setEnabled(false);
            mTv_save.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
            mTv_save.setTextColor(Color.parseColor("#C9CDD4"));
        }
    }

    private void saveFile() {
        String name = mEt_name.getText().toString();
        // A fresh object is sent so that the cached record is changed only after the server
        // accepts the save.
        FileBeen fileBeen = new FileBeen();
        fileBeen.name = name;
        fileBeen.birthday = Dateutils.changeFormat(mBirth);
        fileBeen.parent = mFamilyRelation;
        fileBeen.gender = gender;
        fileBeen.id = mFileBeen.id;
        fileBeen.cohabit = mFileBeen.cohabit;
        fileBeen.food = mFileBeen.food;
        fileBeen.toy = mFileBeen.toy;
        fileBeen.cartoon = mFileBeen.cartoon;
        fileBeen.mature = mFileBeen.mature;
        // An empty `sick` value is sent as "-1"; any other value passes through unchanged.
        if (TextUtils.isEmpty(mFileBeen.sick)){
            fileBeen.sick = "-1";
        } else {
            fileBeen.sick = mFileBeen.sick;
        }
        Gson gson = new Gson();
        String body = gson.toJson(fileBeen);
        Log.d("Jimmy_birth", "body:" + body);
        Call<String> updateFileCall = HttpManager.init(this).getApiRequest().saveFile(SpUtil.getToken(DingDangApplication.mContext),body );
        // Shown after the call is built and dismissed first in both callbacks, so every reply path
        // hides it.
        ProgrssUtil.show(this);
        updateFileCall.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200){
                        // Every cached entry with the same id gets the four edited fields, so
                        // other fields keep their old cached values.
                        List<FileBeen> fileList = ChildListUtils.getFileList();
                        for (FileBeen file:fileList) {
                            if (file.id == mFileBeen.id){
                                file.name = name;
                                file.parent = mFamilyRelation;
                                file.birthday = fileBeen.birthday;
                                file.gender = gender;
                            }
                        }
                        String json = gson.toJson(fileList);
                        // The whole updated list is stored again, not just this record.
                        SpUtil.putChildList(DingDangApplication.mContext, json);
                        UpdateFileEvent event = new UpdateFileEvent();
                        event.position = mPosition;
                        EventBus.getDefault().post(event);
                        finish();
                    } else if (code == 100008 || code == 100002){
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(EditChildFile1Activity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ToastUtil.showCenterToast(DingDangApplication.mContext,jsonObject.optString("msg"));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only shows a toast, and the form stays filled so the user can
                // try again.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    private void showSexPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_family, null);
        RecyclerView recycle_falimy = (RecyclerView) view.findViewById(R.id.recycle_falimy);
        recycle_falimy.setLayoutManager(new LinearLayoutManager(this));
        List<String> sexList = new ArrayList<>();
        sexList.add(getString(R.string.male));
        sexList.add(getString(R.string.female));
        FamilyAdapter adapter = new FamilyAdapter(this, sexList);
        recycle_falimy.setAdapter(adapter);
        adapter.setOnClickListener(new FamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posiiton, String sex) {
                // Row 0 is the male label, so it maps to 1 and row 1 maps to 2, the same mapping
                // `initData` uses to show the stored gender.
                if (posiiton == 0) {
                    gender = 1;
                } else {
                    gender = 2;
                }
                mTv_sex.setText(sex);
                mTv_sex.setTextColor(Color.parseColor("#165DFF"));
                mLl_sex.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mPopWindow.dismiss();
                isCanNext();
            }
        });
        // Replaces `mPopWindow`, so the relation popup's reference is dropped if it was open.
        mPopWindow = new PopupWindow(view, -1, -2, true);
        mPopWindow.showAsDropDown(mLl_sex);
    }

    /**
     * Returns true, asking `BaseActivity` to apply its status-bar colour change on this screen.
     */
    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
