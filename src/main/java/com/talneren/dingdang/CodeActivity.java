/*
 * Drives a six-box SMS verification code screen for the phone number passed in the "phone" intent
 * extra, then logs in with the assembled code. onCreate binds views, wires listeners, and starts a
 * resend countdown. Input moves box to box: a TextWatcher on each box enables only the next box
 * and focuses it, and a delete-key listener steps back one box and clears it. Pasting spreads the
 * clipboard across the boxes. When the sixth box gets text, login() concatenates all six, posts
 * them, and on success stores the token, user and child id and returns RESULT_OK.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.been.LoginBeen;
import com.talneren.dingdang.been.PhoneBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.CountDownTimerUtil;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.weight.MyEditText;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The six boxes share one rule: at most one is enabled at a time. The listeners below keep that
 * rule by enabling the next or previous box and disabling the other five.
 */
public class CodeActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_repeat_code;
    /**
     * The six digit boxes, filled in order from 1 to 6. Their texts are joined in that order to
     * make the code sent by login().
     */
    private MyEditText mEt_code1;
    private MyEditText mEt_code2;
    private MyEditText mEt_code3;
    private MyEditText mEt_code4;
    private MyEditText mEt_code5;
    private MyEditText mEt_code6;

    /**
     * Underline views paired one-to-one with the digit boxes. Their background color marks whether
     * the matching box is focused or filled.
     */
    private View mView_line1;
    private View mView_line2;
    private View mView_line3;
    private View mView_line4;
    private View mView_line5;
    private View mView_line6;

    private Handler handler = new Handler();
    /**
     * Phone number read from the launching intent. It is sent both by the resend request and by
     * login; it is null if the extra is absent.
     */
    private String mPhone;
    /**
     * Holds the current resend countdown so startCountDown and onDestroy can cancel it. It is null
     * only after onDestroy.
     */
    private CountDownTimerUtil mCountDownTimer;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call order matters: initView must fill the view fields before any listener method
        // uses them. initData goes last, so the countdown starts only after the resend view is
        // bound and has its click listener.
        setContentView(R.layout.activity_code);
        setMPageName("验证码输入界面");
        initView();
        initEvent();
        initPasterEvent();
        eventDelete();
        initData();
    }

    /**
     * Installs a paste handler on each box that spreads the pasted text over that box and the
     * boxes after it. Each setText fires that box's TextWatcher, so focus and the enabled box move
     * along as the digits land. If box 6 is reached, its watcher calls login().
     */
    private void initPasterEvent() {
        mEt_code1.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                // The full clipboard text goes to the debug log here.
                Log.d("Robin_text", "clipboardContent:" + clipboardContent);
                // Empty clipboard text changes nothing. Because the loop runs once per character
                // and only cases 0 to 5 exist, any characters past the sixth are ignored.
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        // Index i maps character i to box i+1. Example: pasting "123456" sets box
                        // 1 to "1", box 2 to "2", and so on up to box 6 to "6". Pasting "12" sets
                        // only boxes 1 and 2 and leaves focus on box 3.
                        switch (i) {
                            case 0:
                                mEt_code1.setText(clipboardContent.substring(0, 1));
                                break;
                            case 1:
                                mEt_code2.setText(clipboardContent.substring(1, 2));
                                break;
                            case 2:
                                mEt_code3.setText(clipboardContent.substring(2, 3));
                                break;
                            case 3:
                                mEt_code4.setText(clipboardContent.substring(3, 4));
                                break;
                            case 4:
                                mEt_code5.setText(clipboardContent.substring(4, 5));
                                break;
                            case 5:
                                mEt_code6.setText(clipboardContent.substring(5, 6));
                                // Puts the cursor after the single digit in box 6, so a following
                                // delete key removes that digit first.
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // The same scheme, shifted to start at box 2. Here character i goes to box i+2, so only
        // the first five characters are used. Example: "98765" fills boxes 2 to 6, and box 6 then
        // triggers login().
        mEt_code2.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                mEt_code2.setText(clipboardContent.substring(0, 1));
                                break;
                            case 1:
                                mEt_code3.setText(clipboardContent.substring(1, 2));
                                break;
                            case 2:
                                mEt_code4.setText(clipboardContent.substring(2, 3));
                                break;
                            case 3:
                                mEt_code5.setText(clipboardContent.substring(3, 4));
                                break;
                            case 4:
                                mEt_code6.setText(clipboardContent.substring(4, 5));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // Starts at box 3. Character i goes to box i+3, so only four characters can be placed.
        mEt_code3.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                mEt_code3.setText(clipboardContent.substring(0, 1));
                                break;
                            case 1:
                                mEt_code4.setText(clipboardContent.substring(1, 2));
                                break;
                            case 2:
                                mEt_code5.setText(clipboardContent.substring(2, 3));
                                break;
                            case 3:
                                mEt_code6.setText(clipboardContent.substring(3, 4));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // Starts at box 4. Up to three characters fill boxes 4 to 6.
        mEt_code4.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                mEt_code4.setText(clipboardContent.substring(0, 1));
                                break;
                            case 1:
                                mEt_code5.setText(clipboardContent.substring(1, 2));
                                break;
                            case 2:
                                mEt_code6.setText(clipboardContent.substring(2, 3));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // Starts at box 5. Up to two characters fill boxes 5 and 6.
        mEt_code5.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                mEt_code5.setText(clipboardContent.substring(0, 1));
                                break;
                            case 1:
                                mEt_code6.setText(clipboardContent.substring(1, 2));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // Box 6 takes only the first pasted character. Setting it fires the box 6 watcher, which
        // calls login().
        mEt_code6.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String clipboardContent) {
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                mEt_code6.setText(clipboardContent.substring(0, 1));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // getStringExtra returns null when the caller did not pass "phone". That null is then
        // serialized into both requests.
        mPhone = getIntent().getStringExtra("phone");
        // The countdown starts at once on entry, on the assumption that a code was just requested
        // before this screen opened.
        startCountDown();
    }

    /**
     * Any earlier timer is cancelled before a new one replaces it, so a successful resend restarts
     * the countdown from the beginning instead of running a second timer alongside the first.
     */
    private void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 60000 ms total with a 1000 ms step gives 60 one-second ticks. The timer is handed the
        // resend TextView and the repeat-code string resource.
        mCountDownTimer = new CountDownTimerUtil(60000, 1000, mTv_repeat_code, getString(R.string.repeat_code));
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels and drops the timer before the activity goes away, so it no longer holds
        // mTv_repeat_code.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Wires the back button, the resend request, the underline colors and the forward-moving text
     * watchers.
     */
    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_repeat_code.setOnClickListener(new View.OnClickListener() {
            // Resend: shows a progress indicator and posts {mobile} as JSON through getVerifyCode.
            // On a reply with code 200 the countdown restarts; otherwise the server's msg is
            // shown.
            @Override
            public void onClick(View v) {
                ProgrssUtil.show(CodeActivity.this);
                PhoneBeen phoneBeen = new PhoneBeen();
                phoneBeen.mobile = mPhone;
                Gson gson = new Gson();
                String request = gson.toJson(phoneBeen);
                Call<String> call = HttpManager.init(CodeActivity.this).getApiRequest().getVerifyCode(request);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Progress is dismissed first, so it is hidden on every path, including
                        // the early return and the JSON error.
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Robin_phone", "body:" + body);
                        // Retrofit gives a null body for non-2xx responses. In that case nothing
                        // is shown and the countdown is not restarted.
                        if (body == null)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt returns 0 when "code" is missing, so a missing code follows
                            // the error-toast branch.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                startCountDown();
                            } else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Transport failure, such as no connection: progress is hidden and the
                        // generic network error string is shown.
                        ProgrssUtil.dismass();
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
            }
        });


        // The focus listeners share one rule per box. Gaining focus always sets the first color on
        // the underline. Losing focus keeps that color if the box has text and switches to the
        // second color if it is empty, so filled boxes stay marked.
        mEt_code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code1 = mEt_code1.getText().toString();
                    if (TextUtils.isEmpty(et_code1)) {
                        mView_line1.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code2 = mEt_code2.getText().toString();
                    if (TextUtils.isEmpty(et_code2)) {
                        mView_line2.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code3 = mEt_code3.getText().toString();
                    if (TextUtils.isEmpty(et_code3)) {
                        mView_line3.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code4 = mEt_code4.getText().toString();
                    if (TextUtils.isEmpty(et_code4)) {
                        mView_line4.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code5 = mEt_code5.getText().toString();
                    if (TextUtils.isEmpty(et_code5)) {
                        mView_line5.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    String et_code6 = mEt_code6.getText().toString();
                    if (TextUtils.isEmpty(et_code6)) {
                        mView_line6.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });
        // Box 1 watcher. Any non-empty text moves input on to box 2.
        mEt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Logs the before-change text and its start, count and after values for debugging
                // only. It has no effect on the flow.
                Log.d("Robin_TextChanged", "s:" + s);
                Log.d("Robin_TextChanged", "start:" + start);
                Log.d("Robin_TextChanged", "count:" + count);
                Log.d("Robin_TextChanged", "after:" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty check matters: the delete handlers call setText("") on this box, and
                // without the guard that clearing would push focus forward again.
                if (!TextUtils.isEmpty(s)) {
                    // Box 2 is enabled before requestFocus, because a disabled view cannot take
                    // focus. Box 1 is then disabled, so box 2 is the only enabled box.
                    mEt_code2.setEnabled(true);
                    mEt_code2.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                }
            }
        });

        // Box 2 watcher: non-empty text enables and focuses box 3 and disables the rest.
        mEt_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mEt_code3.setEnabled(true);
                    mEt_code3.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                }
            }
        });
        // Box 3 watcher: non-empty text advances to box 4.
        mEt_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mEt_code4.setEnabled(true);
                    mEt_code4.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                }
            }
        });
        // Box 4 watcher: non-empty text advances to box 5.
        mEt_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mEt_code5.setEnabled(true);
                    mEt_code5.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code6.setEnabled(false);
                }
            }
        });
        // Box 5 watcher: non-empty text advances to box 6, which is the last box that gets enabled
        // this way.
        mEt_code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mEt_code6.setEnabled(true);
                    mEt_code6.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                }
            }
        });
        // Box 6 watcher: there is no next box, so a non-empty box 6 triggers login instead.
        // login() still checks all six boxes and returns early if any is empty.
        mEt_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because this fires on every non-empty change of box 6, each new text in box 6
                // starts another login request.
                if (!TextUtils.isEmpty(s))
                    login();
            }
        });
    }

    /**
     * 删除事件
     */
    private void eventDelete() {
        // Backspace handling for boxes 2 to 6. The focused box is normally empty, since typing a
        // digit moves focus on, so delete clears the previous box and makes it the only enabled
        // one. Box 1 has no key listener.
        mEt_code2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled. Otherwise the matching ACTION_UP would step back a
                // second box.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code1.setEnabled(true);
                    // Clearing fires box 1's watcher with empty text, which the isEmpty guard
                    // there ignores. Focus therefore stays on box 1.
                    mEt_code1.setText("");
                    mEt_code1.requestFocus();
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);

                    // Returning true consumes the key so the default delete does not also act on
                    // box 2.
                    return true;
                }
                // Other keys, and the up half of delete, return false and go to the default
                // handling.
                return false;
            }
        });

        // Delete from box 3 clears box 2 and focuses it.
        mEt_code3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code2.setEnabled(true);
                    mEt_code2.setText("");
                    mEt_code2.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);

                    return true;
                }
                return false;
            }
        });

        // Delete from box 4 clears box 3 and focuses it.
        mEt_code4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code3.setEnabled(true);
                    mEt_code3.setText("");
                    mEt_code3.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);

                    return true;
                }
                return false;
            }
        });

        // Delete from box 5 clears box 4 and focuses it.
        mEt_code5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code4.setEnabled(true);
                    mEt_code4.setText("");
                    mEt_code4.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);

                    return true;
                }
                return false;
            }
        });

        // Box 6 can hold a digit while focused, for example after a paste or a rejected login. It
        // therefore checks its own text before stepping back.
        mEt_code6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String et_code6 = mEt_code6.getText().toString();
                    // If box 6 still has its digit, false lets the default delete remove it. Only
                    // a second delete on the now-empty box moves back to box 5.
                    if (!TextUtils.isEmpty(et_code6))
                        return false;
                    mEt_code5.setEnabled(true);
                    mEt_code5.setText("");
                    mEt_code5.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code6.setEnabled(false);

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds the views by id. Boxes 2 to 6 start disabled, so box 1 is the only box that accepts
     * input on entry.
     */
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_repeat_code = findViewById(R.id.tv_repeat_code);
        mEt_code1 = findViewById(R.id.et_code1);
        mEt_code2 = findViewById(R.id.et_code2);
        mEt_code3 = findViewById(R.id.et_code3);
        mEt_code4 = findViewById(R.id.et_code4);
        mEt_code5 = findViewById(R.id.et_code5);
        mEt_code6 = findViewById(R.id.et_code6);

        mEt_code2.setEnabled(false);
        mEt_code3.setEnabled(false);
        mEt_code4.setEnabled(false);
        mEt_code5.setEnabled(false);
        mEt_code6.setEnabled(false);

        mView_line1 = findViewById(R.id.view_line1);
        mView_line2 = findViewById(R.id.view_line2);
        mView_line3 = findViewById(R.id.view_line3);
        mView_line4 = findViewById(R.id.view_line4);
        mView_line5 = findViewById(R.id.view_line5);
        mView_line6 = findViewById(R.id.view_line6);
    }

    /**
     * Joins the six digits in box order and posts them with the phone as a login request. On
     * success it saves the session and returns the child id to the caller.
     */
    private void login() {
        final String code1 = mEt_code1.getText().toString();
        final String code2 = mEt_code2.getText().toString();
        final String code3 = mEt_code3.getText().toString();
        final String code4 = mEt_code4.getText().toString();
        final String code5 = mEt_code5.getText().toString();
        final String code6 = mEt_code6.getText().toString();
        // Guards the joined code: a request goes out only when all six boxes are non-empty. For
        // example, after a partial paste that reaches box 6 through box 2's handler while box 1 is
        // still empty, nothing is sent.
        if (
                TextUtils.isEmpty(code1) ||
                        TextUtils.isEmpty(code2) ||
                        TextUtils.isEmpty(code3) ||
                        TextUtils.isEmpty(code4) ||
                        TextUtils.isEmpty(code5) ||
                        TextUtils.isEmpty(code6)
        ) return;
        // Request fields: the phone from the intent, a user value from RomdomUtils, is_login_free
        // 0, the six-digit code, and source 3. Example: boxes 1,2,3,4,5,6 give code "123456".
        LoginBeen loginBeen = new LoginBeen();
        loginBeen.mobile = mPhone;
        loginBeen.user = RomdomUtils.getUser();
        loginBeen.is_login_free = 0;
        loginBeen.code = code1 + code2 + code3 + code4 + code5 + code6;
        loginBeen.source = 3;
        Gson gson = new Gson();
        final String json = gson.toJson(loginBeen);
        Log.d("Robin", "login request sent");
        // Progress is shown only after validation, so the early return above never leaves an
        // indicator on screen.
        ProgrssUtil.show(this);
        Call<String> login = HttpManager.init(this).getApiRequest().login(json);
        login.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                // Only the HTTP status is logged, not the body.
                Log.d("Robin_phone", "login response code:" + response.code());
                // A null body, as with a non-2xx response, hides progress and does nothing else.
                // The boxes stay as they are.
                if (body == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // On code 200, token and user are read from "data" with optString, which
                        // yields an empty string for missing keys. Both are saved through SpUtil
                        // with the application context.
                        JSONObject data = jsonObject.optJSONObject("data");
                        String token = data.optString("token");
                        String user = data.optString("user");
                        SpUtil.putToken(DingDangApplication.mContext, token);
                        SpUtil.putUseId(DingDangApplication.mContext, user);
                        // optInt gives 0 if children_id is absent. It is stored in SpUtil and also
                        // returned to the caller.
                        int children_id = data.optInt("children_id");
                        SpUtil.putChildId(CodeActivity.this, children_id);

                        Intent intent = new Intent();
                        intent.putExtra("child_id", children_id);
                        // The caller receives RESULT_OK and the id under the "child_id" extra, and
                        // this screen closes.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // A non-200 code shows the server's msg, and all six boxes keep their
                        // digits.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON gets the same network error toast as a transport failure.
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure, progress is hidden and the network error string is shown. As with a
                // rejected code, the boxes are left unchanged.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });

    }

    /**
     * Enables only the box at index count, 0 for box 1 through 5 for box 6, and disables the other
     * five. It does not move focus.
     */
    private void showEditText(int count) {
        switch (count) {
            case 0:
                mEt_code1.setEnabled(true);
                mEt_code2.setEnabled(false);
                mEt_code3.setEnabled(false);
                mEt_code4.setEnabled(false);
                mEt_code5.setEnabled(false);
                mEt_code6.setEnabled(false);
                break;
            case 1:
                mEt_code1.setEnabled(false);
                mEt_code2.setEnabled(true);
                mEt_code3.setEnabled(false);
                mEt_code4.setEnabled(false);
                mEt_code5.setEnabled(false);
                mEt_code6.setEnabled(false);
                break;
            case 2:
                mEt_code1.setEnabled(false);
                mEt_code2.setEnabled(false);
                mEt_code3.setEnabled(true);
                mEt_code4.setEnabled(false);
                mEt_code5.setEnabled(false);
                mEt_code6.setEnabled(false);
                break;
            case 3:
                mEt_code1.setEnabled(false);
                mEt_code2.setEnabled(false);
                mEt_code3.setEnabled(false);
                mEt_code4.setEnabled(true);
                mEt_code5.setEnabled(false);
                mEt_code6.setEnabled(false);
                break;
            case 4:
                mEt_code1.setEnabled(false);
                mEt_code2.setEnabled(false);
                mEt_code3.setEnabled(false);
                mEt_code4.setEnabled(false);
                mEt_code5.setEnabled(true);
                mEt_code6.setEnabled(false);
                break;
            case 5:
                mEt_code1.setEnabled(false);
                mEt_code2.setEnabled(false);
                mEt_code3.setEnabled(false);
                mEt_code4.setEnabled(false);
                mEt_code5.setEnabled(false);
                mEt_code6.setEnabled(true);
                break;
            // Any count outside 0 to 5 leaves every box's enabled state unchanged.
            default:
                break;
        }
    }
}
