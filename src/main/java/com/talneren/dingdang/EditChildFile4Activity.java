/*
 * Lets the user edit two fields of one child's record, whether the child was full-term and what
 * illness it has, if any, and save them to the server. initData reads the record at the intent's
 * "position" from ChildListUtils and copies mature and sick into mMonthStatus and mIsSick.
 * showMonth and showSick then paint the two choice groups from those fields, and the click
 * handlers and the input dialog change the same fields and repaint. initView must run before the
 * event and data steps, because they use the views it looks up. saveFile sends a copy of the
 * record with the new values; on success it writes them into the cached list, stores that list,
 * posts an UpdateFileEvent and closes the screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.event.UpdateFileEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑孩子档案：足月情况与患病情况
 */
public class EditChildFile4Activity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_next;
    private LinearLayout mLl_month_yes;
    private ImageView mIv_yes_select;
    private TextView mTv_yes_relation;
    private LinearLayout mLl_month_no;
    private ImageView mIv_no_select;
    private TextView mTv_no_relation;
    /**
     * 0 means no choice has been made; the yes and no rows set 1 and 2, and only those two values
     * make showMonth highlight a row.
     */
    private int mMonthStatus = 0;
    /**
     * Index into ChildListUtils.getFileList(); it is sent back in UpdateFileEvent so listeners
     * know which entry changed.
     */
    private int mPosition;
    /**
     * The record as loaded; saveFile copies its untouched fields and finds the cached entry by its
     * id.
     */
    private FileBeen mFileBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child_file4);
        setMPageName("档案信息界面4");

        // Views must be looked up first, since the listeners and initData's repaint all use these
        // fields.
        initView();
        initMonthEvent();
        initSickEvent();
        initEvent();
        initData();
    }

    private void initSickEvent() {
        mLl_sick_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping yes does not select it directly; only confirming non-empty text in the
                // dialog marks the yes row.
                showEditDialog();
            }
        });
        mLl_sick_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing no clears the illness text, so showSick and saveFile treat the child as
                // not sick; the yes label is reset to drop any appended illness.
                mIsSick = "";
                mLl_sick_no.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mTv_sick_no_relation.setTextColor(Color.parseColor("#165DFF"));
                mIv_sick_no_select.setImageResource(R.mipmap.select);
                mLl_sick_yes.setBackground(null);
                mTv_sick_yes_relation.setTextColor(Color.parseColor("#86909C"));
                mIv_sick_yes_select.setImageResource(R.mipmap.no_select);
                mTv_sick_yes_relation.setText("是");
            }
        });
    }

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
     * Any other status, such as 0 from a record with no choice, leaves both rows unchanged.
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
    }

    /**
     * 孩子患病
     */
    private String mIsSick = "";

    /**
     * The two conditions are complementary, so exactly one row is highlighted: empty text or the
     * R.string.no value selects no, and any other text selects yes and shows it after the prefix,
     * so "X" appears as "是：X".
     */
    private void showSick() {
        if (getString(R.string.no).equals(mIsSick) || TextUtils.isEmpty(mIsSick)) {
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
    }


    private void initData() {
        mPosition = getIntent().getIntExtra("position", -1);
        List<FileBeen> fileList = ChildListUtils.getFileList();
        mFileBeen = fileList.get(mPosition);
        mMonthStatus = mFileBeen.mature;
        mIsSick = mFileBeen.sick;
        showSick();
        showMonth();
    }


    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile();
            }
        });
    }


    /**
     * Belongs to the dialog most recently built by showEditDialog; the confirm handler reads the
     * text from it.
     */
    private EditText mEt_sick;

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_next = findViewById(R.id.tv_save);

        initMonthView();
        initSickView();
    }

    private LinearLayout mLl_sick_yes, mLl_sick_no;
    private ImageView mIv_sick_yes_select, mIv_sick_no_select;
    private TextView mTv_sick_yes_relation, mTv_sick_no_relation;

    /**
     * 孩子患病的布局
     */
    private void initSickView() {
        mLl_sick_yes = findViewById(R.id.ll_sick_yes);
        mIv_sick_yes_select = findViewById(R.id.iv_sick_yes_select);
        mTv_sick_yes_relation = findViewById(R.id.tv_sick_yes_relation);
        mLl_sick_no = findViewById(R.id.ll_sick_no);
        mIv_sick_no_select = findViewById(R.id.iv_sick_no_select);
        mTv_sick_no_relation = findViewById(R.id.tv_sick_no_relation);
    }

    /**
     * 是否足月的布局
     */
    private void initMonthView() {
        mLl_month_yes = findViewById(R.id.ll_month_yes);
        mIv_yes_select = findViewById(R.id.iv_yes_select);
        mTv_yes_relation = findViewById(R.id.tv_yes_relation);
        mLl_month_no = findViewById(R.id.ll_month_no);
        mIv_no_select = findViewById(R.id.iv_no_select);
        mTv_no_relation = findViewById(R.id.tv_no_relation);
    }

    /**
     * Replaced each time showEditDialog runs; the cancel and confirm handlers dismiss whichever
     * dialog is current.
     */
    private AlertDialog mEditDialog;

    /**
     * 输入患病情况的弹窗
     */
    private void showEditDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_hobby, null);
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.please_input_sick));

        mEt_sick = view.findViewById(R.id.et_hobby);
        mEt_sick.setHint("例：自闭症，烦躁症");

        // Prefills only a real illness text and puts the cursor at its end; empty or R.string.no
        // opens an empty box.
        if (!TextUtils.isEmpty(mIsSick) && !getString(R.string.no).equals(mIsSick)) {
            mEt_sick.setText(mIsSick);
            mEt_sick.setSelection(mIsSick.length());
        }
        mEt_sick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replacing the text calls afterTextChanged again, but the second pass removes
                // nothing, so the equality check below stops the loop; for example "a!b" becomes
                // "ab" and the cursor moves to the end.
                String text = s.toString();
                Log.d("Jimmy_text", "text:" + text);
                //特殊字符过滤
                String regex = "[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+";
                text = text.replaceAll(regex, "");
                if (!s.toString().equals(text)) {
                    mEt_sick.setText(text);
                    mEt_sick.setSelection(text.length());
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sick = mEt_sick.getText().toString();
                // Empty text keeps the dialog open and changes nothing.
                if (TextUtils.isEmpty(sick)) {
                    return;
                }
                // Text equal to R.string.other closes the dialog without recording it, so the
                // previous choice stays.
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
                // Repaints exactly as showSick's yes branch does, so that a later repaint from
                // mIsSick gives the same look.
                mIsSick = sick;
                mLl_sick_yes.setBackground(getResources().getDrawable(R.drawable.input_bg));
                mTv_sick_yes_relation.setTextColor(Color.parseColor("#165DFF"));
                mIv_sick_yes_select.setImageResource(R.mipmap.select);
                mTv_sick_yes_relation.setText("是：" + mIsSick);
                mLl_sick_no.setBackground(null);
                mTv_sick_no_relation.setTextColor(Color.parseColor("#86909C"));
                mIv_sick_no_select.setImageResource(R.mipmap.no_select);
            }
        });
        // The dialog is built with no content of its own; the inflated view is put on its window
        // after show.
        mEditDialog = new AlertDialog.Builder(EditChildFile4Activity.this)
                .create();
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            mEt_sick.requestFocus();
            // 允许弹窗中的输入框弹出软键盘
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Setting the window's content after show replaces the dialog's default layout with the
        // inflated view; the transparent background leaves only that layout visible.
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void hideSoftKeyboard() {
        // With nothing focused there is no window token to hide the keyboard for.
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 保存档案
     */
    private void saveFile() {


        // Built fresh so that only these fields are sent; mature and sick come from the screen
        // state and the rest from the loaded record.
        FileBeen fileSaveBeen = new FileBeen();
        fileSaveBeen.cohabit = mFileBeen.cohabit;
        fileSaveBeen.id = mFileBeen.id;
        fileSaveBeen.name = mFileBeen.name;
        fileSaveBeen.birthday = mFileBeen.birthday;
        fileSaveBeen.parent = mFileBeen.parent;
        fileSaveBeen.food = mFileBeen.food;
        fileSaveBeen.toy = mFileBeen.toy;
        fileSaveBeen.cartoon = mFileBeen.cartoon;
        fileSaveBeen.gender = mFileBeen.gender;
        fileSaveBeen.mature = mMonthStatus;
        if (TextUtils.isEmpty(mIsSick)) {
            // The server receives "-1" for no illness, while the cached list below stores mIsSick
            // itself, which is empty.
            fileSaveBeen.sick = "-1";
        } else {
            fileSaveBeen.sick = mIsSick;
        }


        Gson gson = new Gson();
        String body = gson.toJson(fileSaveBeen);
        Log.d("Jimmy_file", "body:" + body);
        // Uses the stored login token; the progress indicator stays up until one of the two
        // callbacks dismisses it.
        Call<String> saveFile = HttpManager.init(this).getApiRequest().saveFile(SpUtil.getToken(DingDangApplication.mContext), body);
        ProgrssUtil.show(this);
        saveFile.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        List<FileBeen> fileBeenList = ChildListUtils.getFileList();
                        for (FileBeen been : fileBeenList) {
                            // Only mature and sick are changed on each cached entry with the same
                            // id; its other fields are kept.
                            if (been.id == mFileBeen.id) {
                                been.mature = fileSaveBeen.mature;
                                been.sick = mIsSick;
                            }
                        }
                        String toJson = gson.toJson(fileBeenList);
                        // The whole list is stored as JSON before the event is posted, so
                        // listeners that reload from SpUtil see the new values.
                        SpUtil.putChildList(DingDangApplication.mContext, toJson);

                        UpdateFileEvent updateFileEvent = new UpdateFileEvent();
                        updateFileEvent.position = mPosition;
                        EventBus.getDefault().post(updateFileEvent);
                        finish();
                    } else if (code == 100008 || code == 100002) {//token无效，退出重新登录
                        // The stored token is cleared before the login screen opens, then
                        // ActiivtyStack's exitLoginActivity is called.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(EditChildFile4Activity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure the progress indicator is closed and a toast is shown; the
                // edits stay on screen so the user can save again.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));

            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
