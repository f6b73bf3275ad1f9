/*
 * Shows the signed-in account's phone number, membership tier, membership expiry and family name,
 * all read from the locally cached user record, and lets the user rename or cancel the account.
 * onCreate binds the views, attaches click handlers, fills the views through initData, and then
 * subscribes to EventBus so that a MemberEvent refetches the user record; onDestroy unsubscribes.
 * Renaming and cancellation each open a dialog and then make an asynchronous Retrofit call whose
 * JSON body is parsed for a numeric "code". On success the cache is refreshed and initData runs
 * again, while two other codes overwrite the stored token and open OneLoginActivity. The child_id
 * extra received at launch is passed on to MemberShipActivity.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.MemberOptionAdapter;
import com.talneren.dingdang.been.MemberOptionBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_phone;
    private LinearLayout mLl_phone;
    private ImageView mTv_konw_more;
    private RelativeLayout mRl_becomed_member;
    private LinearLayout mLl_become_member;
    private TextView mTv_exprie_day;
    private LinearLayout mLl_account_cancle;
    private LinearLayout mLl_change_user;
    /**
     * The dialogs are kept in fields because their button listeners are built before the dialog
     * exists and look the dialog up only when clicked.
     */
    private AlertDialog mMemberDialog;
    private AlertDialog mDeleteDialog;
    private AlertDialog mEditDialog;
    private TextView mTv_name;
    private TextView mTv_up_name;
    private EditText mEt_name;
    private TextView mTv_member_c;
    /**
     * Read from the launching intent in initData, defaulting to 0 when the extra is absent, and
     * forwarded on both routes to MemberShipActivity.
     */
    private int mChild_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both dereference the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setMPageName("账号详情界面");
        initView();
        initEvent();
        initData();
        // Registering last means a MemberEvent can only arrive after the views are bound and
        // filled.
        EventBus.getDefault().register(this);
    }

    /**
     * Renders the cached user record into the views, and runs again after a successful rename or
     * refetch, so every view it touches is overwritten rather than appended to. If no cached user
     * exists it returns after reading child_id, leaving the layout's default texts in place.
     */
    private void initData() {
        Intent intent = getIntent();
        mChild_id = intent.getIntExtra("child_id", 0);
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userInfo == null) return;
        mTv_phone.setText(userInfo.mobile);
        Log.d("Jimmy_code", "userInfo.fee_level:" + userInfo.fee_level);
        // A fee_level of 0 shows the "become member" row. Any other value shows the member row,
        // but only levels 1 to 3 set its label; for example, level 2 shows second_c, while level 4
        // leaves whatever label was there before.
        if (userInfo.fee_level == 0) {
            mRl_becomed_member.setVisibility(View.GONE);
            mLl_become_member.setVisibility(View.VISIBLE);
        } else {
            mRl_becomed_member.setVisibility(View.VISIBLE);
            mLl_become_member.setVisibility(View.GONE);
            if (userInfo.fee_level == 1) {
                mTv_member_c.setText(getString(R.string.first_c));
            } else if (userInfo.fee_level == 2) {
                mTv_member_c.setText(getString(R.string.second_c));
            } else if (userInfo.fee_level == 3) {
                mTv_member_c.setText(getString(R.string.third_c));
            }
        }
        Log.d("Jimmy_day", "userInfo.level_expire:" + userInfo.level_expire);
        // The expiry text is the dingdong_member_exprie format string filled with the value
        // Dateutils derives from level_expire, and it is set whatever the tier, including for
        // non-members.
        String day = getString(R.string.dingdong_member_exprie, Dateutils.getExprieDay(userInfo.level_expire));
        mTv_exprie_day.setText(day);
        // An empty or null name falls back to family_default_name on both name views, so they
        // always show the same text.
        if (!TextUtils.isEmpty(userInfo.name)) {
            mTv_name.setText(userInfo.name);
            mTv_up_name.setText(userInfo.name);
        } else {
            mTv_name.setText(getString(R.string.family_default_name));
            mTv_up_name.setText(getString(R.string.family_default_name));
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    private void initEvent() {
        // Each listener reads mChild_id when it is clicked, not when it is attached, so it sees
        // the id loaded by initData even though initEvent runs first.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, ChangePhoneActivity.class));
            }
        });

        mTv_konw_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "know more" icon and the member row open the same screen with the same
                // extra.
                Intent intent = new Intent(AccountActivity.this, MemberShipActivity.class);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });

        mRl_becomed_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, MemberShipActivity.class);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });

        // Cancelling the account goes through a confirmation dialog, and only its confirm button
        // calls deleteUser.
        mLl_account_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        mLl_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
    }

    private void initView() {
        mTv_member_c = findViewById(R.id.tv_member_c);
        mIv_back = findViewById(R.id.iv_back);
        mTv_phone = findViewById(R.id.tv_phone);
        mLl_phone = findViewById(R.id.ll_phone);
        mTv_konw_more = findViewById(R.id.tv_konw_more);
        mRl_becomed_member = findViewById(R.id.rl_becomed_member);
        mLl_become_member = findViewById(R.id.ll_become_member);
        mTv_exprie_day = findViewById(R.id.tv_exprie_day);
        mLl_account_cancle = findViewById(R.id.ll_account_cancle);
        mLl_change_user = findViewById(R.id.ll_change_user);
        mTv_name = findViewById(R.id.tv_name);
        mTv_up_name = findViewById(R.id.tv_up_name);
    }


    //会员弹窗
    private void showBottomMebmer(boolean b) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        final View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_member, null);
        final LinearLayout ll_to_invite = rootView.findViewById(R.id.ll_to_invite);
        ll_to_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, InviteCodeActivity.class);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });
        if (b) {
            ll_to_invite.setVisibility(View.GONE);
        } else {
            ll_to_invite.setVisibility(View.VISIBLE);
        }

        ImageView dialog_back = rootView.findViewById(R.id.dialog_back);
        dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        RecyclerView recycle_member = rootView.findViewById(R.id.recycle_member);
        recycle_member.setLayoutManager(new LinearLayoutManager(this));

        // Items appear in the order they are added below, each pairing one mipmap icon with a
        // title and subtitle string.
        List<MemberOptionBeen> memberOptionBeens = new ArrayList<>();
        MemberOptionBeen optionBeen = new MemberOptionBeen();
        optionBeen.pic = R.mipmap.member1;
        optionBeen.title1 = getString(R.string.pg_m);
        optionBeen.title2 = getString(R.string.pg_m2);

        MemberOptionBeen optionBeen2 = new MemberOptionBeen();
        optionBeen2.pic = R.mipmap.member2;
        optionBeen2.title1 = getString(R.string.wx);
        optionBeen2.title2 = getString(R.string.wx2);

        MemberOptionBeen optionBeen3 = new MemberOptionBeen();
        optionBeen3.pic = R.mipmap.member3;
        optionBeen3.title1 = getString(R.string.da);
        optionBeen3.title2 = getString(R.string.da2);

        MemberOptionBeen optionBeen4 = new MemberOptionBeen();
        optionBeen4.pic = R.mipmap.member4;
        optionBeen4.title1 = getString(R.string.bg);
        optionBeen4.title2 = getString(R.string.bg2);

        MemberOptionBeen optionBeen5 = new MemberOptionBeen();
        optionBeen5.pic = R.mipmap.member5;
        optionBeen5.title1 = getString(R.string.jj);
        optionBeen5.title2 = getString(R.string.jj2);

        MemberOptionBeen optionBeen6 = new MemberOptionBeen();
        optionBeen6.pic = R.mipmap.member6;
        optionBeen6.title1 = getString(R.string.gz);
        optionBeen6.title2 = getString(R.string.gz2);


        memberOptionBeens.add(optionBeen);
        memberOptionBeens.add(optionBeen2);
        memberOptionBeens.add(optionBeen3);
        memberOptionBeens.add(optionBeen4);
        memberOptionBeens.add(optionBeen5);
        memberOptionBeens.add(optionBeen6);
        MemberOptionAdapter memberOptionAdapter = new MemberOptionAdapter(this, memberOptionBeens);
        recycle_member.setAdapter(memberOptionAdapter);

        // The parent of rootView is the sheet container only after setContentView, so
        // BottomSheetBehavior.from must come after it.
        bottomSheetDialog.setContentView(rootView);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        // A peek height equal to the screen height lets the sheet open at its full content height
        // instead of partly collapsed.
        bottomSheetBehavior.setPeekHeight(ScreenUtil.getScreenHeight(this));
        bottomSheetDialog.show();
    }


    /**
     * Shows the same six options in a bottom-anchored AlertDialog that fills the width.
     */
    private void showMemberDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_member, null);
        RecyclerView recycle_member = view.findViewById(R.id.recycle_member);
        recycle_member.setLayoutManager(new LinearLayoutManager(this));

        List<MemberOptionBeen> memberOptionBeens = new ArrayList<>();
        MemberOptionBeen optionBeen = new MemberOptionBeen();
        optionBeen.pic = R.mipmap.member1;
        optionBeen.title1 = getString(R.string.pg_m);
        optionBeen.title2 = getString(R.string.pg_m2);

        MemberOptionBeen optionBeen2 = new MemberOptionBeen();
        optionBeen2.pic = R.mipmap.member2;
        optionBeen2.title1 = getString(R.string.wx);
        optionBeen2.title2 = getString(R.string.wx2);

        MemberOptionBeen optionBeen3 = new MemberOptionBeen();
        optionBeen3.pic = R.mipmap.member3;
        optionBeen3.title1 = getString(R.string.da);
        optionBeen3.title2 = getString(R.string.da2);

        MemberOptionBeen optionBeen4 = new MemberOptionBeen();
        optionBeen4.pic = R.mipmap.member4;
        optionBeen4.title1 = getString(R.string.bg);
        optionBeen4.title2 = getString(R.string.bg2);

        MemberOptionBeen optionBeen5 = new MemberOptionBeen();
        optionBeen5.pic = R.mipmap.member5;
        optionBeen5.title1 = getString(R.string.jj);
        optionBeen5.title2 = getString(R.string.jj2);

        MemberOptionBeen optionBeen6 = new MemberOptionBeen();
        optionBeen6.pic = R.mipmap.member6;
        optionBeen6.title1 = getString(R.string.gz);
        optionBeen6.title2 = getString(R.string.gz2);


        memberOptionBeens.add(optionBeen);
        memberOptionBeens.add(optionBeen2);
        memberOptionBeens.add(optionBeen3);
        memberOptionBeens.add(optionBeen4);
        memberOptionBeens.add(optionBeen5);
        memberOptionBeens.add(optionBeen6);
        MemberOptionAdapter memberOptionAdapter = new MemberOptionAdapter(this, memberOptionBeens);
        recycle_member.setAdapter(memberOptionAdapter);
        // A new dialog is created on every call, and a fresh dialog is never showing, so show()
        // always runs.
        mMemberDialog = new AlertDialog.Builder(this).create();
        if (!mMemberDialog.isShowing()) {
            mMemberDialog.show();
        }
        Window window = mMemberDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // The custom view and window attributes are applied after show(), because the dialog
        // installs its own layout when first shown and would otherwise replace them.
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Reuses the generic dialog_delete layout, changing its title and message to the
     * account-cancellation strings.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.account_cancle));
        TextView tv_option = view.findViewById(R.id.tv_option);
        tv_option.setText(getString(R.string.account_cancle_option));
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDeleteDialog is assigned further down in this method, before the dialog is
                // visible, so it is set by the time either button can be clicked.
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so a second confirm cannot be
                // made from it while the call is in flight.
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
                deleteUser();
            }
        });
        mDeleteDialog = new AlertDialog.Builder(this).create();
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends a cancellation request with the stored token and a progress indicator. Code 200 and
     * the codes 100008 and 100002 all take the same path: overwrite the token, open
     * OneLoginActivity, call exitLoginActivity, and finish this screen. Any other code, an empty
     * body or unparseable JSON only removes the progress indicator.
     */
    public void deleteUser() {
        ProgrssUtil.show(this);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Call<String> stringCall = HttpManager.init(this).getApiRequest().cancellation(token);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("hzy_user_cancle", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(AccountActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(AccountActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure leaves the account screen open and shows the shared
                // network-error toast.
                String erro = getString(R.string.net_erro);
                ToastUtil.showCenterToast(DingDangApplication.mContext, erro);
                ProgrssUtil.dismass();
            }
        });
    }

    /**
     * Reuses the dialog_edit_hobby layout as a name editor. The EditText is kept in mEt_name so
     * the text watcher and the confirm button both read the same field.
     */
    private void showEditDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_hobby, null);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.family_name));
        mEt_name = view.findViewById(R.id.et_hobby);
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
                Log.d("Jimmy_text", "text:" + text);
                // A character class of ASCII and full-width punctuation; replaceAll removes every
                // run of them, so for example "Mom!!" becomes "Mom".
                String regEx = "[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+";
                String bb = text.replaceAll(regEx, "");
                // setText triggers afterTextChanged again, but the second pass finds nothing left
                // to strip, so the text equals bb and the recursion ends.
                if (!text.equals(bb)) {
                    mEt_name.setText(bb);
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // cleaned text.
                    mEt_name.setSelection(bb.length());
                }
            }
        });
        mEt_name.setHint(R.string.family_name);
        // The field starts with the current cached name and the cursor at its end; an empty name
        // starts with a blank field that shows the hint.
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (TextUtils.isEmpty(userInfo.name)) {
            mEt_name.setText("");
        } else {
            mEt_name.setText(userInfo.name);
            mEt_name.setSelection(mEt_name.getText().length());
        }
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
                String name = mEt_name.getText().toString();
                // An empty name is ignored and the dialog stays open. The dialog closes only when
                // updateUser gets code 200 back.
                if (TextUtils.isEmpty(name)) return;
                hideSoftKeyboard();
                updateUser(name);
            }
        });
        mEditDialog = new AlertDialog.Builder(this).create();
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            // Requesting focus and clearing these two flags after show() lets the soft keyboard
            // appear for the EditText, which AlertDialog otherwise blocks.
            mEt_name.requestFocus();
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Sets the new name on the cached user record, serializes the whole record with Gson and sends
     * it with the token, so every other field goes back to the server as it is cached.
     */
    private void updateUser(String name) {
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        userBeen.name = name;
        Gson gson = new Gson();
        String json = gson.toJson(userBeen);
        ProgrssUtil.show(this);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        // json is captured by the callback, so the exact string that was sent becomes the new
        // cached record on success.
        Call<String> stringCall = HttpManager.init(this).getApiRequest().updateUser(token, json);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_chat", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On 200 the cache is replaced first, so that initData, which reads from the
                    // cache, shows the new name on both name views.
                    if (code == 200) {
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, json);
                        if (mEditDialog.isShowing()) {
                            mEditDialog.dismiss();
                        }
                        initData();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(AccountActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else if (code == 100010) {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                String erro = getString(R.string.net_erro);
                ToastUtil.showCenterToast(DingDangApplication.mContext, erro);
            }
        });
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard from the focused view's
     * window. HIDE_NOT_ALWAYS leaves it up if it was forced open explicitly.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no MemberEvent reaches this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread for every MemberEvent posted while this activity is registered.
     * The event's contents are not read; it only triggers a refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onEventMainThread(MemberEvent event) {
        Log.d("Jimmy_code", "MemberEvent");
        getUserInfo();
    }

    /**
     * Fetches the current user record with the stored token. On 200 the "data" field is cached as
     * the new user record and initData redraws the screen; the codes 100008 and 100002 overwrite
     * the token and open the login screen, as in updateUser.
     */
    private void getUserInfo() {
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Call<String> user_info = HttpManager.init(this).getApiRequest().getUserInfo(token);
        user_info.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // This request does not call ProgrssUtil.show, yet both outcomes still call
                // dismass.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_user", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                        initData();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(AccountActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                String erro = getString(R.string.net_erro);
                ToastUtil.showCenterToast(DingDangApplication.mContext, erro);
            }
        });
    }
}
