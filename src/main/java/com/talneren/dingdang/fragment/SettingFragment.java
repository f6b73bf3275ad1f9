/*
 * Runs the settings screen, showing the user's phone, display name and membership state, a card
 * for the newest stored report, and rows for sign-out, account cancellation, renaming and other
 * pages. initData fills the views from the locally cached user, child files and reports. It runs
 * after the views are bound, after a report fetch or rename succeeds, and on each MemberEvent. The
 * three network calls send the stored token and treat code 200 as success. Codes 100008 or 100002
 * clear the token and return to the login screen. onViewCreated registers with EventBus and
 * onDestroy unregisters.
 */
package com.talneren.dingdang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talneren.dingdang.AboutActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.LoadUrlActivity;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.NewMemberProActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.pg.DingDangReportFileActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReportUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state beyond the bound views and the two dialogs, so every refresh rereads the data
 * from local storage.
 */
public class SettingFragment extends BaseFragment {
    private LinearLayout mLl_about_us;
    private LinearLayout mLl_cancle_accout;
    private LinearLayout mLl_exit_login;
    private TextView mTv_phone;
    private TextView mTv_name;
    private LinearLayout mLl_user_name;
    /**
     * Points at the edit box of the most recent rename dialog. The text watcher and the confirm
     * button both read it, and it is reassigned each time showEditDialog runs.
     */
    private EditText mEt_name;
    /**
     * Created anew each time its dialog opens. The button listeners built in the same show method
     * read this field when clicked, so they act on the dialog that is currently showing.
     */
    private AlertDialog mDeleteDialog;
    private AlertDialog mEditDialog;
    private RelativeLayout mRl_report;
    private View mView_report_unread;
    private TextView mTv_report_name;
    private TextView mTv_report_date;
    private LinearLayout mLl_open_member;
    private LinearLayout mLl_kf;
    private LinearLayout mLl_becomed_member;
    private TextView mTv_exprie_day;
    private LinearLayout mLl_privice;

    /**
     * Sets no arguments bundle, because all content is loaded from stored data once the view
     * exists.
     */
    public static SettingFragment newInstance() {
        SettingFragment settingFragment = new SettingFragment();
        return settingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_setting, container, false);
        return inflate;
    }

    /**
     * Order matters: initView binds the fields that initEvent and initData dereference. The
     * isRegistered guard prevents a double registration if onViewCreated runs again for the same
     * instance, since unregistering happens only in onDestroy.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With no cached user this returns before touching any view, so the report card and the
     * membership rows keep whatever they showed before.
     */
    private void initData() {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if(userInfo == null)return;
        mTv_phone.setText(userInfo.mobile);


        List<FileBeen> childsList = ChildListUtils.getFileList();
        // Whether or not child files exist, the shown name is the stored name, falling back to the
        // default family name when the stored name is empty.
        if(childsList==null||childsList.size()==0){
            if(!TextUtils.isEmpty(userInfo.name)){
                mTv_name.setText(userInfo.name);
            }else{
                mTv_name.setText(getString(R.string.family_default_name));
            }
        }else{
            if(!TextUtils.isEmpty(userInfo.name)){
                mTv_name.setText(userInfo.name);
            }else{
                mTv_name.setText(getString(R.string.family_default_name));
            }
        }

        initReport();

        // Level 0 shows the open-membership entry. Any other level shows the member row, with the
        // remaining days computed by Dateutils from level_expire and formatted into the
        // dingdong_member_exprie string.
        if(userInfo.level==0){
            mLl_open_member.setVisibility(View.VISIBLE);
            mLl_becomed_member.setVisibility(View.GONE);
        }else{
            mLl_open_member.setVisibility(View.GONE);
            mLl_becomed_member.setVisibility(View.VISIBLE);
            String tips = getString(R.string.dingdong_member_exprie, Dateutils.getExprieDay(userInfo.level_expire));
            mTv_exprie_day.setText(tips);
        }

    }

    /**
     * Shows the report card only when stored reports exist. It describes the last element of the
     * list, which is the same one the card's click handler opens.
     */
    private void initReport() {
        List<NewReportDetailBeen> reportList = ReportUtils.getReportList();
        Log.d("Dev_position","reportList.size():"+reportList.size());
        if(reportList.isEmpty()){
            mRl_report.setVisibility(View.GONE);
        }else{
            mRl_report.setVisibility(View.VISIBLE);
            NewReportDetailBeen newReportDetailBeen = reportList.get(reportList.size() - 1);
            // A read_state of 2 hides the unread dot; any other value, including 0, shows it.
            if(newReportDetailBeen.read_state!=2){
                mView_report_unread.setVisibility(View.VISIBLE);
            }else{
                mView_report_unread.setVisibility(View.GONE);
            }


            List<FileBeen> fileList = ChildListUtils.getFileList();
            // When reports exist but child files do not, the card stays visible but its name and
            // date are left unchanged.
            if(fileList.isEmpty())return;
            // The first child file supplies the name, which is the same child whose id
            // getAllReport sends.
            FileBeen fileBeen = fileList.get(0);
            mTv_report_name.setText(fileBeen.name);
            // Keeps only the first ten characters of updated_at. It then puts the report_date
            // label and a single space in front of them.
            String date = newReportDetailBeen.updated_at.substring(0, 10);
            mTv_report_date.setText(getString(R.string.report_date)+" "+date);
        }
    }

    /**
     * Several handlers first ask AntiShakeUtils.isInvalidClick and return when it rejects the
     * click. The cancel-account, sign-out, rename and open-member rows skip that check.
     */
    private void initEvent() {
        mLl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                startActivity(new Intent(getContext(), AboutActivity.class));
            }
        });
        mLl_cancle_accout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        mLl_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out stores an empty token, opens the login screen, calls exitLoginActivity
                // on the activity stack helper, and ends the Umeng analytics profile session.
                SpUtil.putToken(DingDangApplication.mContext, "");
                startActivity(new Intent(getContext(), OneLoginActivity.class));
                ActiivtyStack.getScreenManager().exitLoginActivity();
                MobclickAgent.onProfileSignOff();
            }
        });
        mLl_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog();
            }
        });
        mRl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // Rereads the stored list at click time and passes its last element under the
                // extra key info.
                List<NewReportDetailBeen> reportList = ReportUtils.getReportList();
                Intent intent = new Intent(getContext(), DingDangReportFileActivity.class);
                intent.putExtra("info",reportList.get(reportList.size()-1));
                startActivity(intent);
            }
        });
        mLl_open_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MemberShipActivity.class);
                startActivity(intent);
            }
        });
        mLl_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the support address to whichever app handles ACTION_VIEW for it.
                intent.setData(Uri.parse("https://support.example/kf"));
                startActivity(intent);
            }
        });
        mLl_becomed_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(getContext(), NewMemberProActivity.class);
                startActivity(intent);
            }
        });
        mLl_privice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(getContext(), LoadUrlActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
    }

    /**
     * The reports are requested on every resume, so the card and the unread dot can change after
     * returning from another screen. initData reruns only when that request returns code 200.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllReport();
    }

    private void initView(View view) {
        mLl_about_us = view.findViewById(R.id.ll_about_us);
        mLl_cancle_accout = view.findViewById(R.id.ll_cancle_accout);
        mLl_exit_login = view.findViewById(R.id.ll_exit_login);
        mTv_phone = view.findViewById(R.id.tv_phone);
        mTv_name = view.findViewById(R.id.tv_name);
        mLl_user_name = view.findViewById(R.id.ll_user_name);

        mRl_report = view.findViewById(R.id.rl_report);


        // Clips the report card to a rounded rectangle with the x52 dimension as corner radius.
        // setClipToOutline makes the outline cut the drawn content, not only the shadow.
        mRl_report.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float topCorner = getResources().getDimensionPixelOffset(R.dimen.x52);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), topCorner);
            }
        });
        mRl_report.setClipToOutline(true);

        mView_report_unread = view.findViewById(R.id.view_report_unread);
        // The unread dot starts hidden until initReport decides from read_state.
        mView_report_unread.setVisibility(View.GONE);
        mTv_report_name = view.findViewById(R.id.tv_report_name);
        mTv_report_date = view.findViewById(R.id.tv_report_date);
        mLl_open_member = view.findViewById(R.id.ll_open_member);
        mLl_becomed_member = view.findViewById(R.id.ll_becomed_member);
        mTv_exprie_day = view.findViewById(R.id.tv_exprie_day);


        mLl_kf = view.findViewById(R.id.ll_kf);

        // The membership banner here and the star panel below get the same rounded clipping as the
        // report card. Their outline providers also log the view size each time the outline is
        // computed.
        LinearLayout ll_n_go_pro = view.findViewById(R.id.ll_n_go_pro);
        ll_n_go_pro.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float topCorner = getResources().getDimensionPixelOffset(R.dimen.x52);
                Log.d("Dev_setting","view.getWidth():"+view.getWidth());
                Log.d("Dev_setting","view.getHeight():"+view.getHeight());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), topCorner);
            }
        });
        ll_n_go_pro.setClipToOutline(true);


        RelativeLayout rl_member_star = view.findViewById(R.id.rl_member_star);
        rl_member_star.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float topCorner = getResources().getDimensionPixelOffset(R.dimen.x52);
                Log.d("Dev_setting","view.getWidth():"+view.getWidth());
                Log.d("Dev_setting","view.getHeight():"+view.getHeight());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), topCorner);
            }
        });
        rl_member_star.setClipToOutline(true);

        mLl_privice = view.findViewById(R.id.ll_privice);
    }

    /**
     * Builds the account-cancellation confirmation from dialog_delete. Confirming dismisses the
     * dialog and then starts deleteUser; cancelling only dismisses it.
     */
    private void showDeleteDialog() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View dialog = inflate.inflate(R.layout.dialog_delete, null);
        TextView mCancel = dialog.findViewById(R.id.tv_cancle);
        TextView mConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTitle = dialog.findViewById(R.id.tv_title);
        TextView mOption = dialog.findViewById(R.id.tv_option);

        mTitle.setText(getString(R.string.account_cancle));
        mOption.setText(getString(R.string.account_cancle_option));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDeleteDialog.isShowing()){
                    mDeleteDialog.dismiss();
                }
                deleteUser();
            }
        });

        // The custom view is placed on the window after show(). An AlertDialog built with no
        // content installs its own layout when first shown, and that would replace a view set
        // earlier. The transparent background lets the layout's own shape show without the default
        // frame.
        mDeleteDialog = new AlertDialog.Builder(getContext()).create();
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the cancellation request with the stored token while a progress indicator is up. Both
     * callbacks dismiss the indicator.
     */
    public void deleteUser() {
        ProgrssUtil.show(getActivity());
        String token = SpUtil.getToken(DingDangApplication.mContext);
        HttpManager.init(getContext()).getApiRequest().cancellation(token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_user_cancle", "body:" + body);
                // An empty body or unparsable JSON ends quietly, as does any code other than 200,
                // 100008 and 100002.
                if(!TextUtils.isEmpty(body)){
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        // On 200, both the token and the stored child list are cleared before
                        // going to login and finishing the host activity. For 100008 or 100002
                        // only the token is cleared.
                        if(code==200){
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            SpUtil.putChildList(DingDangApplication.mContext, "");
                            startActivity(new Intent(getContext(), OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                            getActivity().finish();
                        }else if(code==100008||code==100002){
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(getContext(), OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext,DingDangApplication.mContext.getString(R.string.net_erro));
                ProgrssUtil.dismass();
            }
        });
    }

    /**
     * Opens a rename dialog prefilled with the cached name, with the cursor at the end. Confirming
     * with a non-empty name hides the keyboard and calls updateUser, and the dialog stays open
     * until the server answers with 200.
     */
    private void showEditDialog() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View dialog = inflate.inflate(R.layout.dialog_edit_hobby, null);
        TextView mCancel = dialog.findViewById(R.id.tv_cancle);
        TextView mConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView mTitle = dialog.findViewById(R.id.tv_title);

        mTitle.setText(getString(R.string.family_name));

        mEt_name = dialog.findViewById(R.id.et_hobby);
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
                Log.d("Dev_text","text:"+text);
                // strip punctuation and symbols from the entered name
                String newString = text.replaceAll("[[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~｛｝《》_¥｀《》]]+", "");
                // setText fires afterTextChanged again, but the second pass finds nothing to
                // strip, so the equality check stops the loop. For input Tom! the text becomes Tom
                // and the cursor moves to index 3, because setText would otherwise reset it.
                if(!text.equals(newString)){
                    mEt_name.setText(newString);
                    mEt_name.setSelection(newString.length());
                }
            }
        });


        mEt_name.setHint(R.string.family_name);
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        Log.d("Dev_name","userInfo.name:"+userInfo.name);
        if (TextUtils.isEmpty(userInfo.name)) {
            mEt_name.setText("");
        } else {
            mEt_name.setText(userInfo.name);
            mEt_name.setSelection(mEt_name.getText().length());
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditDialog.isShowing()) {
                    mEditDialog.dismiss();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mEt_name.getText().toString();
                if(TextUtils.isEmpty(name))return;
                hideSoftKeyboard();
                updateUser(name);
            }
        });

        // Like the delete dialog, the content view is set on the window only after show().
        mEditDialog = new AlertDialog.Builder(getContext()).create();
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
            mEt_name.requestFocus();
            // let the dialog take focus so the soft keyboard can show
            mEditDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        Window window = mEditDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the whole cached user record, serialized by Gson with the new name, rather than the
     * name alone.
     */
    private void updateUser(String name) {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        userInfo.name = name;
        String information = new Gson().toJson(userInfo);
        ProgrssUtil.show(getActivity());
        HttpManager.init(getContext()).getApiRequest().updateUser(SpUtil.getToken(DingDangApplication.mContext), information).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_chat", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    code = jsonObject.optInt("code");

                    // Only after 200 is the same JSON saved locally through putNewUserInfo and the
                    // dialog closed. initData then redraws the name from that saved record.
                    if (code == 200) {
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, information);
                        if (mEditDialog.isShowing()) {
                            mEditDialog.dismiss();
                        }
                        initData();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(getContext(), OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else if (code == 100010) {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure the dialog stays open with the typed name, so confirming
                // again retries.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }


    /**
     * Does nothing when there are no child files. Otherwise it asks for the reports of the first
     * child, in a JSON body whose only key is children_id.
     */
    private void getAllReport() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList==null||fileList.size()==0)return;

        JSONObject jsonObject = new JSONObject();
        String requestBody = null;
        try {
            jsonObject.put("children_id",fileList.get(0).id);
            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Dev_getAllReport","requestBody:"+requestBody);

        HttpManager.init(getContext()).getApiRequest().getAllReport(SpUtil.getToken(DingDangApplication.mContext),requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_getAllReport", "body:" + body);
                if(TextUtils.isEmpty(body))return;
                // A response that arrives after the host activity is gone or finishing is dropped
                // before any view is updated or any activity is started.
                if(getActivity()==null||getActivity().isFinishing())return;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if(code==200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The report list sits under data.data and is stored as a raw string
                        // through putNewReport2. initData then redraws the card from the stored
                        // data.
                        String info = data.optString("data");
                        SpUtil.putNewReport2(DingDangApplication.mContext,info);
                        initData();
                    }else if(code==100008||code==100002){
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(getContext(), OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only shows a toast, and the previously stored reports stay on
                // screen.
                ToastUtil.showCenterToast(DingDangApplication.mContext,DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Hides the keyboard for whichever view holds focus in the activity window, and does nothing
     * when no view is focused. HIDE_NOT_ALWAYS leaves the keyboard up if it was explicitly forced
     * open.
     */
    private void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Delivered on the main thread, so initData can touch views directly when a membership change
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        initData();
    }

    /**
     * Unregisters at fragment destruction rather than view destruction, which pairs with the
     * isRegistered guard in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
