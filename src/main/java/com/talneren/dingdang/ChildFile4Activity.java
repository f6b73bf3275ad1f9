/*
 * Last step of a child profile form: two yes/no choices, one stored in mMonthStatus and one in
 * mIsSick (the "no" string or free text typed into a dialog), then a submit of the whole profile.
 * onCreate binds views, wires click handlers, then restores both choices from static fields on
 * DingDangApplication. Every choice change restyles its pair of rows and calls isCanNext, which
 * enables the next button only when both choices are made. The next button asks for confirmation.
 * saveFile then builds a FileBeen from the application fields plus this screen's state, posts it
 * as JSON and, on success, appends the returned profile to the locally stored child list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.dialog.ConfirmInfoDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildFile4Activity extends BaseActivity {
    /**
     * Rebuilt on every showEditDialog call; the cancel and confirm handlers read this field when
     * clicked, so they always act on the newest dialog.
     */
    private AlertDialog mEditDialog;
    /**
     * Input field of the most recent edit dialog, replaced each time the dialog is rebuilt.
     */
    private EditText mEt_sick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must bind the view fields before the event and data methods
        // touch them, and initData runs last so the restored state is drawn on bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_file4);
        setMPageName("档案信息界面4");
        initView();
        initMonthEvent();
        initSickEvent();
        initEvent();
        initData();
    }

    /**
     * The yes row only opens the dialog; its selection is applied in the dialog's confirm handler,
     * not here.
     */
    private void initSickEvent() {
        mLl_sick_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        mLl_sick_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking "no" overwrites any typed text in mIsSick and resets the yes label to
                // the plain "是", so earlier free text is lost.
                mIsSick = getString(R.string.no);
                isSelectSick = true;
                mLl_sick_no.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mTv_sick_no_relation.setTextColor(Color.parseColor("#165DFF"));
                mIv_sick_no_select.setImageResource(R.mipmap.select);
                mLl_sick_yes.setBackground(null);
                mTv_sick_yes_relation.setTextColor(Color.parseColor("#86909C"));
                mIv_sick_yes_select.setImageResource(R.mipmap.no_select);
                mTv_sick_yes_relation.setText("是");
                isCanNext();
            }
        });
    }

    /**
     * Both month rows only record 1 (yes) or 2 (no) and leave all styling to showMonth.
     */
    private void initMonthEvent() {
        mLl_month_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonthStatus = 1;
                showMonth();
            }
        });
        mLl_month_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonthStatus = 2;
                showMonth();
            }
        });
    }

    /**
     * Selected row gets the input_bg background, #165DFF text and the select icon; the other row
     * is cleared to #86909C and no_select. With mMonthStatus 0 neither branch runs, so both rows
     * keep their layout styling, and isCanNext keeps next disabled.
     */
    private void showMonth() {
        if (mMonthStatus == 1) {
            mLl_month_yes.setBackground(getResources().getDrawable(R.drawable.input_bg));
            mTv_yes_relation.setTextColor(Color.parseColor("#165DFF"));
            mIv_yes_select.setImageResource(R.mipmap.select);
            mLl_month_no.setBackground(null);
            mTv_no_relation.setTextColor(Color.parseColor("#86909C"));
            mIv_no_select.setImageResource(R.mipmap.no_select);
        } else if (mMonthStatus == 2) {
            mLl_month_no.setBackground(getResources().getDrawable(R.drawable.input_bg));
            mTv_no_relation.setTextColor(Color.parseColor("#165DFF"));
            mIv_no_select.setImageResource(R.mipmap.select);
            mLl_month_yes.setBackground(null);
            mTv_yes_relation.setTextColor(Color.parseColor("#86909C"));
            mIv_yes_select.setImageResource(R.mipmap.no_select);
        }
        isCanNext();
    }

    /**
     * Three cases: mIsSick equal to R.string.no selects the no row; any other non-empty text
     * selects the yes row labelled with it, e.g. "abc" shows "是：abc"; an empty value restyles
     * nothing.
     */
    private void showSick() {
        if (getString(R.string.no).equals(mIsSick)) {
            mLl_sick_no.setBackground(getResources().getDrawable(R.drawable.input_bg));
            mTv_sick_no_relation.setTextColor(Color.parseColor("#165DFF"));
            mIv_sick_no_select.setImageResource(R.mipmap.select);
            mLl_sick_yes.setBackground(null);
            mTv_sick_yes_relation.setTextColor(Color.parseColor("#86909C"));
            mIv_sick_yes_select.setImageResource(R.mipmap.no_select);
            mTv_sick_yes_relation.setText("是");
        }
        if (!TextUtils.isEmpty(mIsSick) && !getString(R.string.no).equals(mIsSick)) {
            mLl_sick_yes.setBackground(getResources().getDrawable(R.drawable.input_bg));
            mTv_sick_yes_relation.setTextColor(Color.parseColor("#165DFF"));
            mIv_sick_yes_select.setImageResource(R.mipmap.select);
            mTv_sick_yes_relation.setText("是：" + mIsSick);
            mLl_sick_no.setBackground(null);
            mTv_sick_no_relation.setTextColor(Color.parseColor("#86909C"));
            mIv_sick_no_select.setImageResource(R.mipmap.no_select);
        }
        isCanNext();
    }

    /**
     * Restores what the last button stored. isSelectSick is derived from mIsSick being non-empty,
     * so a first visit with an empty value keeps next disabled until a choice is made.
     */
    private void initData() {
        mMonthStatus = DingDangApplication.monthStatus;
        mIsSick = DingDangApplication.sick;
        isSelectSick = !TextUtils.isEmpty(mIsSick);
        // Both calls end in isCanNext; the second one sees both restored values and sets the final
        // button state.
        showSick();
        showMonth();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing this screen's choices back, unlike the last button.
                finish();
            }
        });
        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this screen's state into the shared static fields so reopening the screen
                // restores it through initData.
                DingDangApplication.monthStatus = mMonthStatus;
                DingDangApplication.sick = mIsSick;
                finish();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AntiShakeUtils reports the click as invalid, so the
                // confirmation dialog is not stacked by repeated taps.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                final ConfirmInfoDialog confirmInfoDialog = new ConfirmInfoDialog(ChildFile4Activity.this, R.style.MyUsualDialog2);
                confirmInfoDialog.show();
                confirmInfoDialog.setOnClickListener(new ConfirmInfoDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View item1) {
                        confirmInfoDialog.dismiss();
                        // The dialog is dismissed before saving; saveFile shows its own progress
                        // indicator and toasts.
                        saveFile();
                    }
                });
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_next = findViewById(R.id.tv_next);
        // Starts disabled; only isCanNext turns it on.
        mTv_next.setEnabled(false);
        mTv_last = findViewById(R.id.tv_last);
        initMonthView();
        initSickView();
    }

    private void initSickView() {
        mLl_sick_yes = findViewById(R.id.ll_sick_yes);
        mIv_sick_yes_select = findViewById(R.id.iv_sick_yes_select);
        mTv_sick_yes_relation = findViewById(R.id.tv_sick_yes_relation);
        mLl_sick_no = findViewById(R.id.ll_sick_no);
        mIv_sick_no_select = findViewById(R.id.iv_sick_no_select);
        mTv_sick_no_relation = findViewById(R.id.tv_sick_no_relation);
    }

    private void initMonthView() {
        mLl_month_yes = findViewById(R.id.ll_month_yes);
        mIv_yes_select = findViewById(R.id.iv_yes_select);
        mTv_yes_relation = findViewById(R.id.tv_yes_relation);
        mLl_month_no = findViewById(R.id.ll_month_no);
        mIv_no_select = findViewById(R.id.iv_no_select);
        mTv_no_relation = findViewById(R.id.tv_no_relation);
    }

    //dealEditView
    private void showEditDialog() {
        // A fresh view and dialog are built on each call, so nothing typed in a previous dialog
        // carries over except through mIsSick.
        View dialog_edit_view = LayoutInflater.from(ChildFile4Activity.this)
                .inflate(R.layout.dialog_edit_hobby, null);
        TextView tv_cancle = (TextView) dialog_edit_view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) dialog_edit_view.findViewById(R.id.tv_confirm);
        TextView mTv_title = dialog_edit_view.findViewById(R.id.tv_title);
        mTv_title.setText(getString(R.string.please_input_sick));
        mEt_sick = (EditText) dialog_edit_view.findViewById(R.id.et_hobby);
        mEt_sick.setHint("例：自闭症，烦躁症");
        // Prefills only real free text; the "no" string is not shown as an entry. The cursor is
        // moved to the end of it.
        if (!TextUtils.isEmpty(mIsSick) && !getString(R.string.no).equals(mIsSick)) {
            mEt_sick.setText(mIsSick);
            mEt_sick.setSelection(mIsSick.length());
        }
        mEt_sick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes every character matched by the regex. Calling setText fires this
                // callback again, but the cleaned text then equals its own result, so the second
                // pass changes nothing and the loop stops.
                String text = editable.toString();
                Log.d("Jimmy_text", "text:" + text);
                String regex = "[[`~!@#$%^&*()+=|{}':;\',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+";
                String result = text.replaceAll(regex, "");
                if (!text.equals(result)) {
                    mEt_sick.setText(result);
                    // setText puts the cursor at the start, so it is moved back to the end of the
                    // cleaned text.
                    mEt_sick.setSelection(result.length());
                    return;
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
                String sick = mEt_sick.getText().toString();
                // Empty input is ignored and the dialog stays open.
                if (TextUtils.isEmpty(sick)) return;
                // Trimmed text equal to R.string.other closes the dialog without changing the
                // current selection.
                if (sick.trim().equals(getString(R.string.other))) {
                    if (mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }
                    hideSoftKeyboard();
                    return;
                }
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
                hideSoftKeyboard();
                // The untrimmed text is stored, so leading or trailing spaces reach the label and
                // the saved profile.
                mIsSick = sick;
                mLl_sick_yes.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mTv_sick_yes_relation.setTextColor(Color.parseColor("#165DFF"));
                mIv_sick_yes_select.setImageResource(R.mipmap.select);
                mTv_sick_yes_relation.setText("是：" + mIsSick);
                mLl_sick_no.setBackground(null);
                mTv_sick_no_relation.setTextColor(Color.parseColor("#86909C"));
                mIv_sick_no_select.setImageResource(R.mipmap.no_select);
                isSelectSick = true;
                isCanNext();
            }
        });
        // Created after the handlers are attached; they read mEditDialog only when clicked, by
        // which time this assignment has run.
        mEditDialog = new AlertDialog.Builder(ChildFile4Activity.this).create();
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            mEt_sick.requestFocus();
            // Clearing these two window flags lets the dialog window take focus and the input
            // method, so the EditText inside can receive typing.
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The custom view replaces the dialog's content after show, and the transparent background
        // lets the inflated layout supply its own shape.
        window.setContentView(dialog_edit_view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void hideSoftKeyboard() {
        // The window token comes from the focused view, so without one there is nothing to hide
        // from.
        if (getCurrentFocus() == null) return;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 0 means no choice yet, 1 yes, 2 no; sent unchanged as FileBeen.mature.
     */
    private int mMonthStatus = 0;
    /**
     * Empty for no choice, R.string.no for "no", otherwise the text confirmed in the dialog.
     */
    private String mIsSick = "";
    private ImageView mIv_sick_yes_select;
    private ImageView mIv_sick_no_select;
    private TextView mTv_sick_yes_relation;
    private TextView mTv_sick_no_relation;
    private ImageView mIv_back;
    private TextView mTv_next;
    private TextView mTv_last;
    private LinearLayout mLl_month_yes;
    private ImageView mIv_yes_select;
    private TextView mTv_yes_relation;
    private LinearLayout mLl_month_no;
    private ImageView mIv_no_select;
    private TextView mTv_no_relation;
    private LinearLayout mLl_sick_yes;
    private LinearLayout mLl_sick_no;
    /**
     * Tracks whether the sick question is answered; set by the no row, a confirmed dialog or
     * non-empty restored data.
     */
    private boolean isSelectSick = false;

    /**
     * Next is enabled only when the sick question is answered and mMonthStatus is non-zero;
     * otherwise it gets the next_no_bg background and #C9CDD4 text.
     */
    private void isCanNext() {
        if (!isSelectSick || mMonthStatus == 0) {
            mTv_next.setEnabled(false);
            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
            mTv_next.setTextColor(Color.parseColor("#C9CDD4"));
            return;
        }
        mTv_next.setEnabled(true);
        mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
        mTv_next.setTextColor(Color.WHITE);
    }

    private void saveFile() {
        FileBeen fileBeen = new FileBeen();
        fileBeen.name = DingDangApplication.name;
        // An empty converted birthday stops the save before any other field is gathered.
        fileBeen.birthday = Dateutils.changeFormat(DingDangApplication.birthday);
        if (TextUtils.isEmpty(fileBeen.birthday)) {
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.file_complate_option));
            return;
        }
        fileBeen.parent = DingDangApplication.parent;
        fileBeen.gender = DingDangApplication.gender;
        List<String> cohabitList = DingDangApplication.cohabitList;
        // Joins the list with commas and no trailing comma: ["a","b","c"] gives "a,b,c", one item
        // gives it alone, an empty list gives "", which the check below rejects.
        String cohabitStr = "";
        for (int i = 0; i < cohabitList.size(); i++) {
            String cohabit = cohabitList.get(i);
            if (i == cohabitList.size() - 1) {
                cohabitStr += cohabit;
            } else {
                cohabitStr += cohabit + ",";
            }
        }
        fileBeen.cohabit = cohabitStr;

        List<String> toyList = DingDangApplication.toyList;
        String toyStr = "";
        for (int i = 0; i < toyList.size(); i++) {
            String toy = toyList.get(i);
            if (i == toyList.size() - 1) {
                toyStr += toy;
            } else {
                toyStr += toy + ",";
            }
        }
        fileBeen.toy = toyStr;

        List<String> foodList = DingDangApplication.foodList;
        String foodStr = "";
        for (int i = 0; i < foodList.size(); i++) {
            String food = foodList.get(i);
            if (i == foodList.size() - 1) {
                foodStr += food;
            } else {
                foodStr += food + ",";
            }
        }
        fileBeen.food = foodStr;

        List<String> cartoonList = DingDangApplication.cartoonList;
        String cartoonStr = "";
        for (int i = 0; i < cartoonList.size(); i++) {
            String cartoon = cartoonList.get(i);
            if (i == cartoonList.size() - 1) {
                cartoonStr += cartoon;
            } else {
                cartoonStr += cartoon + ",";
            }
        }
        fileBeen.cartoon = cartoonStr;
        fileBeen.mature = mMonthStatus;
        // An empty or "no" answer is sent as "-1"; any other text is sent as typed.
        if (TextUtils.isEmpty(mIsSick) || getString(R.string.no).equals(mIsSick)) {
            fileBeen.sick = "-1";
        } else {
            fileBeen.sick = mIsSick;
        }
        // Every field is required; gender 0 and mMonthStatus 0 count as missing. The same toast as
        // the birthday check is shown.
        if (TextUtils.isEmpty(fileBeen.name)|| TextUtils.isEmpty(fileBeen.birthday)||TextUtils.isEmpty(fileBeen.parent)
                || fileBeen.gender==0||TextUtils.isEmpty(fileBeen.cohabit) ||TextUtils.isEmpty(fileBeen.toy)
                ||TextUtils.isEmpty(fileBeen.food) || TextUtils.isEmpty(fileBeen.cartoon)||mMonthStatus==0){
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.file_complate_option));
            return;
        }
        final Gson gson = new Gson();
        String s = gson.toJson(fileBeen);
        Log.d("Jimmy_file","requestbody:"+s);
        // The request carries the stored token and the serialized profile; the response body is
        // read as a raw string.
        Call<String> call = HttpManager.init(this).getApiRequest().saveFile(SpUtil.
                getToken(DingDangApplication.mContext), s);
        // Shown before enqueue; each callback path dismisses it first.
        ProgrssUtil.show(this);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file","body:"+body);
                // An empty body is treated as a network error.
                if (TextUtils.isEmpty(body)){
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On 200 the "data" object is parsed back into a FileBeen, appended to the
                    // list from ChildListUtils.getFileList, and the whole list is serialized and
                    // stored with SpUtil.putChildList before moving on.
                    if (code==200){
                        String data = jsonObject.optString("data");
                        FileBeen bean = gson.fromJson(data, FileBeen.class);
                        List<FileBeen> childList = ChildListUtils.getFileList();
                        childList.add(bean);
                        String listStr = gson.toJson(childList);
                        SpUtil.putChildList(DingDangApplication.mContext,listStr);
                        Intent intent = new Intent(ChildFile4Activity.this, UseWelcomeActivity.class);
                        startActivity(intent);
                        // Clears the activity stack so the earlier form screens cannot be returned
                        // to after the welcome screen opens.
                        ActiivtyStack.getScreenManager().clearAllActivity();
                        finish();
                    }else if (code==100008||code==100002){
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ChildFile4Activity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }else {
                        // Any other code shows the server's "msg" field as the toast.
                        ToastUtil.showCenterToast(DingDangApplication.mContext,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures dismiss the progress indicator and show the same network
                // error toast.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });

    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
