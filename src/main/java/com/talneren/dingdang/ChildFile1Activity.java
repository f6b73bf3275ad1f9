/*
 * Collects the first page of a child profile (name, birth date, family relation and gender) and
 * hands the values to ChildFile2Activity through static fields on DingDangApplication. onCreate
 * binds views, wires listeners, restores any values already left in those static fields, and
 * requests a child config list whose payload is stored through SpUtil. Each picker writes its own
 * field and then calls isCanNext: a wheel dialog sets the date, and drop-down popups set the
 * relation and gender. isCanNext enables the next button only when all four values are set. The
 * screen closes itself when an AddFileEvent is posted on EventBus, for which it is registered from
 * onCreate until onDestroy.
 */
package com.talneren.dingdang;

import android.app.ActionBar;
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
import com.talneren.dingdang.event.AddFileEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildFile1Activity extends BaseActivity {

    private ImageView mIv_back;
    private LinearLayout mLl_birth;
    private TextView mTv_birth;
    private LinearLayout mLl_family;
    private TextView mTv_next;
    private TextView mTv_family_relation;
    private LinearLayout mLl_sex;
    private TextView mTv_sex;
    private AlertDialog mBirthDialog;
    private WheelPicker mWp_picker_day;
    private WheelPicker mWp_picker_month;
    private WheelPicker mWp_picker_year;
    /**
     * Year, month and day entries exactly as shown in the pickers, each keeping its unit suffix;
     * they are used to re-select the wheels when the dialog reopens.
     */
    private String b_year;
    private String b_month;
    private String b_day;
    /**
     * Backing lists for the three wheels; getCurrentItemPosition indexes into them, so each list
     * must match the data last given to its picker.
     */
    private List<String> yearDatas = new ArrayList<>();
    private List<String> monthDatas = new ArrayList<>();
    private List<String> dayDatas = new ArrayList<>();
    /**
     * Shared by the relation and gender popups; each show method replaces it, and the item
     * listeners dismiss whichever popup is current.
     */
    private PopupWindow mPopWindow;
    private EditText mEt_name;
    private String mFamilyRelation;
    /**
     * Full birth string, the concatenation b_year + b_month + b_day; empty or null means no date
     * has been chosen.
     */
    public String mBirth;
    private String mChildName;
    /**
     * A value of -1 or 0 (the cleared draft) means not chosen; 1 and 2 map to the first and second entries of the gender
     * popup.
     */
    private int gender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_file1);
        setMPageName("档案信息界面1");
        initView();
        initEvent();
        initData();
        getConfigList();
        // Registered last, after the views exist; onDestroy unregisters, so an AddFileEvent
        // finishes this screen only while it is alive.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(DingDangApplication.name)) {
            mEt_name.setText(DingDangApplication.name);
        }
        if (!TextUtils.isEmpty(DingDangApplication.birthday)) {
            mBirth = DingDangApplication.birthday;
            // Splits the stored string at the localized year and month markers, keeping each
            // marker on its piece. The year part ends just after the year marker, the month part
            // runs up to and including the month marker, and the rest is the day. The string is
            // expected in the b_year + b_month + b_day form built by the confirm handler, so each
            // piece matches a picker entry exactly.
            b_year = mBirth.substring(0, mBirth.indexOf(getString(R.string.year)) + 1);

            b_month = mBirth.substring(mBirth.indexOf(getString(R.string.year)) + 1, mBirth.indexOf(getString(R.string.month)) + 1);
            b_day = mBirth.substring(mBirth.indexOf(getString(R.string.month)) + 1);
            Log.d("Jimmy", "b_year:" + b_year);
            Log.d("Jimmy", "b_month:" + b_month);
            Log.d("Jimmy", "b_day:" + b_day);
            mTv_birth.setText(mBirth);
            mTv_birth.setTextColor(Color.parseColor("#165DFF"));
            mLl_birth.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        if (!TextUtils.isEmpty(DingDangApplication.parent)) {
            mFamilyRelation = DingDangApplication.parent;
            mTv_family_relation.setText(mFamilyRelation);
            mTv_family_relation.setTextColor(Color.parseColor("#165DFF"));
            mLl_family.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        // Any value other than 1 or 2 leaves the gender row unstyled, and isCanNext treats it as
        // unset.
        gender = DingDangApplication.gender;
        if (gender == 1 || gender == 2) {
            if (gender == 1) {
                mTv_sex.setText(getString(R.string.male));
            } else {
                mTv_sex.setText(getString(R.string.female));
            }
            mTv_sex.setTextColor(Color.parseColor("#165DFF"));
            mLl_sex.setBackground(getResources().getDrawable(R.drawable.input_bg));
        }
        // Runs once after restoring so the button reflects the restored values instead of the
        // disabled state set in initView.
        isCanNext();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLl_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthDialog();
            }
        });
        mLl_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindows();
            }
        });
        mLl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSexPopwindows();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops repeated taps that the utility judges too quick, so ChildFile2Activity is
                // not started twice.
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // Copies the values into the application's static fields; this is how the next
                // screen, and a later reopening of this one through initData, gets them. Nothing
                // is sent to the server here.
                DingDangApplication.name = mEt_name.getText().toString();
                DingDangApplication.birthday = mBirth;
                DingDangApplication.parent = mFamilyRelation;
                DingDangApplication.gender = gender;
                Intent intent = new Intent(ChildFile1Activity.this, ChildFile2Activity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mEt_name = findViewById(R.id.et_name);
        mEt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                Log.d("Jimmy_text","text:"+text);
                // Removes every character listed in the bracket class, covering both half-width
                // and full-width punctuation forms.
                text = text.replaceAll("[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+", "");
                // Rewrites only when something was stripped. setText fires afterTextChanged again,
                // but on that pass the cleaned text equals itself, so the recursion stops after
                // one extra call. The cursor is moved to the end because setText resets it.
                if(!s.toString().equals(text)){
                    mEt_name.setText(text);
                    mEt_name.setSelection(text.length());
                }
                // The background reflects only whether the cleaned name is empty; isCanNext then
                // re-checks all four fields.
                if(TextUtils.isEmpty(text)){
                    mEt_name.setBackground(getResources().getDrawable(R.drawable.input_no_bg));
                }else{
                    mEt_name.setBackground(getResources().getDrawable(R.drawable.input_bg));
                }
                isCanNext();
            }
        });
        mLl_birth = findViewById(R.id.ll_birth);
        mTv_birth = findViewById(R.id.tv_birth);
        mLl_family = findViewById(R.id.ll_family);
        mTv_next = findViewById(R.id.tv_next);
        // Starts disabled; only isCanNext enables it.
        mTv_next.setEnabled(false);
        mTv_family_relation = findViewById(R.id.tv_family_relation);
        mTv_sex = findViewById(R.id.tv_sex);
        mLl_sex = findViewById(R.id.ll_sex);
    }

    private void showSexPopwindows() {
        // Reuses the relation popup layout and FamilyAdapter with a two-item list made of the
        // localized male and female strings.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_family, null);
        RecyclerView recycle_falimy = view.findViewById(R.id.recycle_falimy);
        recycle_falimy.setLayoutManager(new LinearLayoutManager(this));
        List<String> familyList = new ArrayList<>();
        familyList.add(getString(R.string.male));
        familyList.add(getString(R.string.female));
        FamilyAdapter mFamilyAdapter = new FamilyAdapter(this, familyList);
        recycle_falimy.setAdapter(mFamilyAdapter);
        mFamilyAdapter.setOnClickListener(new FamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, String family_relation) {
                // Position 0 gives gender 1 and any other position gives 2; the label shown is the
                // clicked string itself.
                if(pos==0){
                    gender = 1;
                }else{
                    gender = 2;
                }
                Log.d("Jimmy_pop", "family_relation:" + family_relation);
                mTv_sex.setText(family_relation);
                mTv_sex.setTextColor(Color.parseColor("#165DFF"));
                mLl_sex.setBackground(getResources().getDrawable(R.drawable.input_bg));
                // mPopWindow is read at click time, so it refers to the popup created below in
                // this same call, even though it is assigned after the listener is set.
                mPopWindow.dismiss();
                isCanNext();
            }
        });
        // A focusable popup, full width and wrapping its list, anchored directly under the row
        // that opened it.
        mPopWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(mLl_sex);
    }

    private void showPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_family, null);
        RecyclerView recycle_falimy = view.findViewById(R.id.recycle_falimy);
        recycle_falimy.setLayoutManager(new LinearLayoutManager(this));
        // The options come from ConfigUtils.getParents, and the chosen string is stored verbatim
        // as mFamilyRelation.
        List<String> parents = ConfigUtils.getParents();
        Log.d("Jimmy_parent", "parents:" + parents);
        FamilyAdapter mFamilyAdapter = new FamilyAdapter(this, parents);
        recycle_falimy.setAdapter(mFamilyAdapter);
        mFamilyAdapter.setOnClickListener(new FamilyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, String family_relation) {
                mFamilyRelation = family_relation;
                mTv_family_relation.setText(mFamilyRelation);
                mTv_family_relation.setTextColor(Color.parseColor("#165DFF"));
                mLl_family.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mPopWindow.dismiss();
                isCanNext();
            }
        });
        mPopWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(mLl_family);
    }

    private void showBirthDialog() {
        // Builds a fresh dialog on every tap; the wheel fields are re-bound to this dialog's
        // pickers, which showDay then uses.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_borth, null);
        mWp_picker_year = view.findViewById(R.id.wp_picker_year);
        mWp_picker_month = view.findViewById(R.id.wp_picker_month);
        mWp_picker_day = view.findViewById(R.id.wp_picker_day);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mBirthDialog is read when the tap happens, by which time it refers to the dialog
                // created at the end of this method.
                if (mBirthDialog.isShowing()) {
                    mBirthDialog.dismiss();
                }
            }
        });
        // These lists are fields shared with showDay and the confirm handler, so they are cleared
        // on each reopening instead of appended to.
        yearDatas.clear();
        monthDatas.clear();
        dayDatas.clear();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Covers the current year and the 25 before it: for current year Y the loop adds Y-25
        // through Y, 26 entries in all, with Y last.
        for (int i = year - 25; i < year + 1; i++) {
            yearDatas.add(i + getString(R.string.year));
        }
        mWp_picker_year.setData(yearDatas);

        for (int i = 1; i <= 12; i++) {
            monthDatas.add(i + getString(R.string.month));
        }
        mWp_picker_month.setData(monthDatas);
        // Changing the year or the month rebuilds the day wheel, so the day count always follows
        // the newly selected pair.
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

        // With no earlier choice, the wheels open on today: the last year entry, then
        // Calendar.MONTH, then day-1. Calendar.MONTH is 0-based, so position 0 is the first month
        // entry, and day-1 converts the 1-based day of month. Year and month are selected before
        // showDay so the day list is built for them, and only then is the day position applied.
        if (TextUtils.isEmpty(b_year)) {
            mWp_picker_year.setSelectedItemPosition(yearDatas.size() - 1);
            int month = c.get(Calendar.MONTH);
            mWp_picker_month.setSelectedItemPosition(month);
            int day = c.get(Calendar.DAY_OF_MONTH);
            showDay();
            mWp_picker_day.setSelectedItemPosition(day - 1);
        } else {
            // Otherwise the saved pieces are looked up in the freshly built lists; this relies on
            // them having exactly the picker entry format.
            mWp_picker_year.setSelectedItemPosition(yearDatas.indexOf(b_year));
            mWp_picker_month.setSelectedItemPosition(monthDatas.indexOf(b_month));
            showDay();
            mWp_picker_day.setSelectedItemPosition(dayDatas.indexOf(b_day));
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current position of each wheel and joins the matching entries, in the
                // same way mBirth is built below.
                String mCBirth = yearDatas.get(mWp_picker_year.getCurrentItemPosition()) + monthDatas.get(mWp_picker_month.getCurrentItemPosition()) + dayDatas.get(mWp_picker_day.getCurrentItemPosition());
                int dxMonth = Dateutils.getDxMonth2(mCBirth);
                Log.d("Jimmy_birth", "mCBirth:" + mCBirth);
                Log.d("Jimmy_birth", "dxMonth:" + dxMonth);
                // A value of zero or less from Dateutils.getDxMonth2 rejects the date with a toast
                // and leaves the dialog open for another choice; otherwise the three pieces and
                // mBirth are saved.
                if (dxMonth <= 0) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.select_birth_option));
                } else {
                    if (mBirthDialog.isShowing()) {
                        mBirthDialog.dismiss();
                    }
                    b_year = yearDatas.get(mWp_picker_year.getCurrentItemPosition());
                    b_month = monthDatas.get(mWp_picker_month.getCurrentItemPosition());
                    b_day = dayDatas.get(mWp_picker_day.getCurrentItemPosition());
                    mBirth = b_year + b_month + b_day;
                    mTv_birth.setText(mBirth);
                    mTv_birth.setTextColor(Color.parseColor("#165DFF"));
                    mLl_birth.setBackground(getResources().getDrawable(R.drawable.input_bg));
                    isCanNext();
                }
            }
        });
        // The window is positioned, sized and given its content after show(), once the dialog has
        // created it. The result is a full-width panel at the bottom with a transparent window
        // background, so the layout's own background shows.
        mBirthDialog = new AlertDialog.Builder(this, R.style.MyUsualDialog).create();
        if (!mBirthDialog.isShowing()) {
            mBirthDialog.show();
        }
        Window window = mBirthDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * 设置天数
     */
    private void showDay() {
        //天
        int monthPosition = mWp_picker_month.getCurrentItemPosition();
        int yearPosition = mWp_picker_year.getCurrentItemPosition();
        String year_text = yearDatas.get(yearPosition);
        // Drops the final character of the selected year entry (the one-character year suffix) and
        // parses the rest, so an entry made from year Y yields Y. Month position p is passed as
        // month p+1, since position 0 holds month 1.
        int days = Dateutils.getDaysByYearMonth(Integer.parseInt(year_text.substring(0, year_text.length() - 1)), monthPosition + 1);
        // A new list is assigned instead of clearing the old one, so the confirm handler and the
        // indexOf lookup both see the list the day wheel currently shows.
        dayDatas = new ArrayList<>();
        for (int j = 1; j <= days; j++) {
            dayDatas.add(j + getString(R.string.day));
        }
        mWp_picker_day.setData(dayDatas);
    }

    /**
     * Enables the next button only when relation, birth string and name are all non-empty and
     * gender is chosen; the name is read live from the edit box. The style changes together with
     * the enabled state, so a disabled button also looks greyed out.
     */
    private void isCanNext() {
        mChildName = mEt_name.getText().toString();
        if (!TextUtils.isEmpty(mFamilyRelation) && !TextUtils.isEmpty(mBirth) && !TextUtils.isEmpty(mChildName) && gender > 0){
            mTv_next.setEnabled(true);
            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
            mTv_next.setTextColor(Color.WHITE);
        }else{
            mTv_next.setEnabled(false);
            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
            mTv_next.setTextColor(Color.parseColor("#C9CDD4"));
        }
    }

    /**
     * Sends name, birth and relation as a JSON-serialized FileBeen together with the stored token,
     * showing a progress indicator until a response or failure arrives. On code 200 nothing
     * further happens. Codes 100008 and 100002 clear the stored token, open OneLoginActivity and
     * call exitLoginActivity on the activity stack.
     */
    private void saveFile() {
        String name = mEt_name.getText().toString();
        FileBeen fileBeen = new FileBeen();
        fileBeen.name = name;
        fileBeen.birthday = mBirth;
        fileBeen.parent = mFamilyRelation;
        Gson gson = new Gson();
        String fileJson = gson.toJson(fileBeen);
        Call<String> call = HttpManager.init(this).getApiRequest().saveFile(SpUtil.getToken(DingDangApplication.mContext), fileJson);
        ProgrssUtil.show(this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed first so the indicator goes away even when the body is empty or cannot
                // be parsed.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                    } else if (code == 100008 || code == 100002) {
                        //token失效
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(ChildFile1Activity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Delivered on the main thread, so finish() runs there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddFileEvent event) {
        finish();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onCreate. On code 200 it stores the data.list value as a raw string through
     * SpUtil.putConfig; on the same two codes as saveFile it clears the token and returns to
     * OneLoginActivity. A network failure only shows a toast and leaves any earlier stored config
     * as it was.
     */
    private void getConfigList() {
        Call<String> call = HttpManager.init(this).getApiRequest().getChildConfig(SpUtil.getToken(DingDangApplication.mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                // An empty or missing body is ignored silently, with no toast and no config
                // update.
                if (TextUtils.isEmpty(body)) return;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String list = data.optString("list");
                        SpUtil.putConfig(DingDangApplication.mContext,list);
                    } else if (code == 100008 || code == 100002) {
                        //token失效
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(ChildFile1Activity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }
}
