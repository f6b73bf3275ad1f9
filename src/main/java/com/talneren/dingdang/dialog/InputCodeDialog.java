/*
 * Shows a dialog where the user types a six-character invitation code, one character per box, and
 * checks it against the server. The six boxes act as one field. Typing a character enables and
 * focuses the next box and disables the rest. A delete key steps back and clears the box before.
 * Pasted text is spread over the current box and those after it. The confirm button joins the
 * boxes and passes the string to checkCode, which posts it with the stored token; on a 200 reply
 * it reports the discount through OnDisCountListener, opens a success dialog and closes this one.
 * The box fields exist only after onCreate has run, which the first show() triggers.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.GetMethodActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.InviteCodeBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.MyInputFilter;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.weight.MyEditText;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请码输入框
 */
public class InputCodeDialog extends Dialog {
    /**
     * The six single-character boxes, left to right; their text joined in this order is the code
     * the confirm button sends.
     */
    private MyEditText mEt_code1;
    private MyEditText mEt_code2;
    private MyEditText mEt_code3;
    private MyEditText mEt_code4;
    private MyEditText mEt_code5;
    private MyEditText mEt_code6;
    /**
     * Context given to the constructor; used to inflate the layout, start activities, and show the
     * progress indicator and the success dialog.
     */
    private Context mContext;
    private View mView;
    /**
     * Underlines below the six boxes, recoloured by the focus listeners in initEvent.
     */
    private View mView_line1;
    private View mView_line2;
    private View mView_line3;
    private View mView_line4;
    private View mView_line5;
    private View mView_line6;
    private ImageView mIv_getCode;
    private Object mInvitation_code;
    /**
     * Discount read from the data object of the last reply whose code was 200; stays 0 until such
     * a reply arrives.
     */
    private int mDiscount;
    /**
     * Optional; when null, a successful check still opens the success dialog but nobody receives
     * the discount.
     */
    private OnDisCountListener mDisCountListener;

    public void setDisCountListener(OnDisCountListener disCountListener) {
        mDisCountListener = disCountListener;
    }

    /**
     * The theme resource id goes straight to Dialog; no views are built here, only in onCreate.
     */
    public InputCodeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because this view becomes the window's whole content further
        // down; every findViewById in this class searches it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_code, null);
        // initView has to run first, because the three setup calls after it use the box, underline
        // and icon fields it fills.
        initView();
        initEvent();
        initPasterEvent();
        eventDelete();
        TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without any request; nothing resets the boxes, so reopening this same
                // instance shows them as they were left.
                dismiss();
            }
        });
        TextView tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code1 = mEt_code1.getText().toString();
                String code2 = mEt_code2.getText().toString();
                String code3 = mEt_code3.getText().toString();
                String code4 = mEt_code4.getText().toString();
                String code5 = mEt_code5.getText().toString();
                String code6 = mEt_code6.getText().toString();
                // Any empty box ends the tap silently, with no message, so only a complete
                // six-character code reaches the server.
                if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3)
                        || TextUtils.isEmpty(code4) || TextUtils.isEmpty(code5) || TextUtils.isEmpty(code6)) {
                    return;
                }

                // Joined left to right, e.g. boxes A, B, 1, 2, C, D give AB12CD.
                String code = code1 + code2 + code3 + code4 + code5 + code6;
                checkCode(code);

            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        window.setContentView(mView);
        // A transparent window background means only the inflated layout draws behind the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Activity activity = (Activity) mContext;
        // Stretches the window to full width with height fitted to the content; the changed
        // attributes take effect only when passed back through setAttributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Wires three behaviours: each underline follows its box's focus and content, a character
     * typed into boxes 1 to 5 hands input on to the next box, and the icon opens the page of ways
     * to get a code.
     */
    private void initEvent() {

        // Underline rule: #86909C while focused or while holding a character, #E5E6EB only once
        // the box has lost focus while empty.
        mEt_code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code1.getText().toString())) {
                        mView_line1.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        // Same underline rule for box 2; the listeners for boxes 3 to 6 repeat it with their own
        // underlines.
        mEt_code2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code2.getText().toString())) {
                        mView_line2.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        mEt_code3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code3.getText().toString())) {
                        mView_line3.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        mEt_code4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code4.getText().toString())) {
                        mView_line4.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        mEt_code5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code5.getText().toString())) {
                        mView_line5.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        mEt_code6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                } else {
                    if (TextUtils.isEmpty(mEt_code6.getText().toString())) {
                        mView_line6.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    } else {
                        mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                    }

                }
            }
        });

        // Forward step: once box 1 holds its character, box 2 is enabled before it requests focus,
        // because a disabled view cannot take focus. Box 1 and the rest are disabled afterwards,
        // leaving only box 2 open.
        mEt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only logs the text and counts before each change; nothing else reads them.
                Log.d("Jimmy_TextChanged", "s:" + s);
                Log.d("Jimmy_TextChanged", "start:" + start);
                Log.d("Jimmy_TextChanged", "count:" + count);
                Log.d("Jimmy_TextChanged", "after:" + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as left by setText("") in the delete handling, does not move
                // forward, so clearing a box keeps focus on it.
                if (!TextUtils.isEmpty(s)) {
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

        // Same forward step from box 2 to box 3; the watchers for boxes 3, 4 and 5 repeat it one
        // place further each time.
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

        // Box 5 hands on to box 6, the last box any watcher enables.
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

        // Box 6 has no next box, so it stays enabled and focused after typing; sending the code
        // waits for the confirm button.
        mEt_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mIv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AntiShakeUtils decides from the view whether this tap counts; a rejected tap
                // does nothing.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                //跳转到获取邀请码的方式页面
                Intent intent = new Intent(mContext, GetMethodActivity.class);
                // The dialog is not dismissed, so it is still there when the user returns from
                // GetMethodActivity.
                mContext.startActivity(intent);

            }
        });

    }

    /**
     * Looks up every view and sets the starting state: each box takes at most one character and
     * only box 1 accepts input.
     */
    private void initView() {
        mEt_code1 = (MyEditText) mView.findViewById(R.id.et_code1);
        mEt_code2 = (MyEditText) mView.findViewById(R.id.et_code2);
        mEt_code3 = (MyEditText) mView.findViewById(R.id.et_code3);
        mEt_code4 = (MyEditText) mView.findViewById(R.id.et_code4);
        mEt_code5 = (MyEditText) mView.findViewById(R.id.et_code5);
        mEt_code6 = (MyEditText) mView.findViewById(R.id.et_code6);

        // LengthFilter(1) caps each box at one character; MyInputFilter is applied to the same
        // input after it, since filters run in array order.
        mEt_code1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        mEt_code2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        mEt_code3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        mEt_code4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        mEt_code5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        mEt_code6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});

        // Boxes 2 to 6 start disabled, so entry must begin in box 1; the watchers and delete
        // handlers then leave exactly one box enabled after each step.
        mEt_code2.setEnabled(false);
        mEt_code3.setEnabled(false);
        mEt_code4.setEnabled(false);
        mEt_code5.setEnabled(false);
        mEt_code6.setEnabled(false);

        mView_line1 = (View) mView.findViewById(R.id.view_line1);
        mView_line2 = (View) mView.findViewById(R.id.view_line2);
        mView_line3 = (View) mView.findViewById(R.id.view_line3);
        mView_line4 = (View) mView.findViewById(R.id.view_line4);
        mView_line5 = (View) mView.findViewById(R.id.view_line5);
        mView_line6 = (View) mView.findViewById(R.id.view_line6);

        mIv_getCode = (ImageView) mView.findViewById(R.id.iv_getCode);
    }

    /**
     * Spreads text that MyEditText hands to a box's OnPasterListener over that box and the boxes
     * to its right, one character each. Characters that would land past box 6 are dropped because
     * the switch has no case for them.
     */
    private void initPasterEvent() {
        mEt_code1.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                Log.d("Jimmy_text", "clipboardContent:" + text);
                // Each setText fires that box's watcher, which enables and focuses the next box,
                // so focus ends where the text runs out. Example: AB12CD fills boxes 1 to 6 with
                // A, B, 1, 2, C, D and ends on box 6; AB fills boxes 1 and 2 and leaves box 3
                // focused and empty.
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code1.setText(text.substring(0, 1));
                                break;
                            }
                            case 1: {
                                mEt_code2.setText(text.substring(1, 2));
                                break;
                            }
                            case 2: {
                                mEt_code3.setText(text.substring(2, 3));
                                break;
                            }
                            case 3: {
                                mEt_code4.setText(text.substring(3, 4));
                                break;
                            }
                            case 4: {
                                mEt_code5.setText(text.substring(4, 5));
                                break;
                            }
                            case 5: {
                                mEt_code6.setText(text.substring(5, 6));
                                // Puts the cursor after the pasted character so that a following
                                // delete key in box 6 removes it.
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }

                }
            }
        });

        // Pasting into box 2 starts there and uses at most five characters, e.g. XYZW9Q puts X, Y,
        // Z, W, 9 into boxes 2 to 6 and drops Q.
        mEt_code2.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code2.setText(text.substring(0, 1));
                                break;
                            }
                            case 1: {
                                mEt_code3.setText(text.substring(1, 2));
                                break;
                            }
                            case 2: {
                                mEt_code4.setText(text.substring(2, 3));
                                break;
                            }
                            case 3: {
                                mEt_code5.setText(text.substring(3, 4));
                                break;
                            }
                            case 4: {
                                mEt_code6.setText(text.substring(4, 5));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Box 3 takes up to four characters, ending at box 6.
        mEt_code3.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code3.setText(text.substring(0, 1));
                                break;
                            }
                            case 1: {
                                mEt_code4.setText(text.substring(1, 2));
                                break;
                            }
                            case 2: {
                                mEt_code5.setText(text.substring(2, 3));
                                break;
                            }
                            case 3: {
                                mEt_code6.setText(text.substring(3, 4));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }
                }
            }
        });

        mEt_code4.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code4.setText(text.substring(0, 1));
                                break;
                            }
                            case 1: {
                                mEt_code5.setText(text.substring(1, 2));
                                break;
                            }
                            case 2: {
                                mEt_code6.setText(text.substring(2, 3));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Box 5 takes two characters, e.g. 7K puts 7 in box 5 and K in box 6.
        mEt_code5.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code5.setText(text.substring(0, 1));
                                break;
                            }
                            case 1: {
                                mEt_code6.setText(text.substring(1, 2));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Box 6 keeps only the first pasted character.
        mEt_code6.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View v, String text) {
                if (text.length() > 0) {
                    for (int i = 0; i < text.length(); i++) {
                        switch (i) {
                            case 0: {
                                mEt_code6.setText(text.substring(0, 1));
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Handles the delete key in boxes 2 to 6 by stepping back: the box before is re-enabled,
     * emptied and focused, and every other box is disabled. Box 1 gets no handler, so a delete
     * there is left to the default editing.
     */
    private void eventDelete() {
        mEt_code2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN stops one press from stepping back twice, once on
                // press and once on release; returning true consumes the press, so the default
                // deletion does not also run in this box.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code1.setEnabled(true);
                    // Enabling comes before clearing and focusing; clearing fires box 1's watcher
                    // with empty text, which does nothing, so focus stays on box 1.
                    mEt_code1.setText("");
                    mEt_code1.requestFocus();
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                    return true;
                } else {
                    return false;
                }
            }
        });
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
                } else {
                    return false;
                }
            }
        });

        mEt_code4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Example: with A, B, 1 in boxes 1 to 3 and box 4 focused and empty, delete clears
                // box 3 and focuses it, leaving A, B.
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
                } else {
                    return false;
                }
            }
        });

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
                } else {
                    return false;
                }
            }
        });

        mEt_code6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Unlike boxes 2 to 5, box 6 keeps its character while focused because no
                    // watcher moves on from it. A delete with a character present returns false
                    // and lets the default editing remove it; only the next delete, in the now
                    // empty box, steps back. Example: A, B, 1, 2, C, D; the first delete removes
                    // D, the second clears C and focuses box 5.
                    if(!TextUtils.isEmpty(mEt_code6.getText().toString())){
                        return false;
                    }
                    mEt_code5.setEnabled(true);
                    mEt_code5.setText("");
                    mEt_code5.requestFocus();
                    mEt_code1.setEnabled(false);
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code6.setEnabled(false);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(): the first show() runs onCreate, which is where mEt_code1 is
        // assigned, so before that the field is null.
        mEt_code1.requestFocus();
    }

    /**
     * Sends the joined code and acts on the JSON reply. The call is asynchronous, and the progress
     * indicator shown here is hidden first thing in both callbacks.
     */
    private void checkCode(String code) {
        ProgrssUtil.show(mContext);
        // The code is wrapped in an InviteCodeBeen that Gson turns into the JSON string posted as
        // the request body, alongside the token read from SpUtil.
        InviteCodeBeen been = new InviteCodeBeen();
        been.invitation_code = code;
        Gson gson = new Gson();
        String request_body = gson.toJson(been);
        Log.d("Jimmy_check", "request_body:" + request_body);
        HttpManager.init(mContext).getApiRequest().invitation_check(SpUtil.getToken(DingDangApplication.mContext), request_body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_check", "body:" + body);
                // An empty or null body ends the callback with no message. Retrofit's body() is
                // null for a non-success HTTP status.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // optInt and optString give 0 and an empty string for missing keys, so a
                        // reply without a code falls into the last branch and shows msg.
                        int responseCode = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Success: the discount from data and the code actually sent go to the
                        // listener before the success dialog opens and this dialog is dismissed.
                        if (responseCode == 200) {
                            mInvitation_code = responseCode;
                            mDiscount = data.optInt("Discount");
                            if (mDisCountListener != null) {
                                mDisCountListener.onDisCount(mDiscount, code);
                            }
                            // The success dialog is built on mContext as a separate dialog, so
                            // dismiss() below does not close it.
                            DhSuccessDialog dhSuccessDialog = new DhSuccessDialog(mContext, R.style.MyUsualDialog2);
                            dhSuccessDialog.show();
                            dismiss();
                        } else if (responseCode == 100008 || responseCode == 100002) {
                            // session no longer valid: send the user back to login
                            mContext.startActivity(new Intent(mContext, OneLoginActivity.class));
                            // This branch shows no msg and does not dismiss the dialog.
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        } else {
                            // Any other code shows the server's msg and keeps the dialog open with
                            // the boxes as typed, so the user can delete back, correct and confirm
                            // again.
                            ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only printed; the user sees nothing and
                        // the dialog stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Runs when no HTTP reply arrives, e.g. with no connection; the boxes stay filled,
                // so confirm can be tapped again.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Implemented by the dialog's owner and set through setDisCountListener; receives the Discount
     * value from a 200 reply and the six-character code that produced it.
     */
    public interface OnDisCountListener {
        void onDisCount(int discount, String invitation_code);
    }
}
