/*
 * Shows a six-box code-entry dialog and redeems the entered code. Each box holds one character,
 * and only one box is enabled at a time, so typing, pasting and deleting move focus left and right
 * through the boxes. onCreate inflates the layout and wires the boxes through initView, initEvent,
 * initPasterEvent and eventDelete in that order. It then sets up the confirm button, the close
 * button, the QR image and the window size. Confirm joins the six characters and checkCode sends
 * them through exchangeCode; on success the stored user info is updated, a MemberEvent is posted
 * and the dialog closes. A long press on the QR image writes a bundled bitmap to the shared
 * Pictures folder, through MediaStore on Android 10 and later and through a plain file after a
 * storage permission request before that.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.CodeBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.MyInputFilter;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.dingdang.weight.MyEditText;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog whose state is the six box fields and six underline fields, all looked up by initView;
 * every listener attached later reads these fields, so initView has to run before initEvent,
 * initPasterEvent and eventDelete.
 */
public class NewInputCodeDialog extends Dialog {
    private View mView;
    /**
     * Context given to the constructor, used for inflating, toasts, permission requests and
     * starting activities; onCreate casts it to Activity, so callers must pass an Activity or the
     * cast throws.
     */
    private Context mContext;
    /**
     * The six single-character boxes, left to right; after any typing or delete step exactly one
     * of them is enabled.
     */
    private MyEditText mEt_code1;
    private MyEditText mEt_code2;
    private MyEditText mEt_code3;
    private MyEditText mEt_code4;
    private MyEditText mEt_code5;
    private MyEditText mEt_code6;
    private int mDiscount;
    /**
     * QR image view; its long press saves the bundled QR bitmap to the gallery.
     */
    private ImageView mIv_qr;
    /**
     * Underlines under the six boxes; their color follows each box's focus and content as set in
     * initEvent.
     */
    private View mView_line1;
    private View mView_line2;
    private View mView_line3;
    private View mView_line4;
    private View mView_line5;
    private View mView_line6;
    private OnDisCountListener mDisCountListener;

    public void setDisCountListener(OnDisCountListener discountListener) {
        mDisCountListener = discountListener;
    }

    /**
     * Keeps the context for later use and passes the theme id straight to Dialog.
     */
    public NewInputCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so layout params on the root tag are not applied; the window
        // attributes set at the end of onCreate decide the size.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_input_code, null);
        initView();
        initEvent();
        initPasterEvent();
        eventDelete();
        TextView tv_confirm = mView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box is capped at one character by its LengthFilter, so the joined code has
                // at most six characters.
                String code1 = mEt_code1.getText().toString();
                String code2 = mEt_code2.getText().toString();
                String code3 = mEt_code3.getText().toString();
                String code4 = mEt_code4.getText().toString();
                String code5 = mEt_code5.getText().toString();
                String code6 = mEt_code6.getText().toString();
                // If any box is empty, the tap is ignored with no message, so only a code with all
                // six boxes filled reaches checkCode.
                if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3) || TextUtils.isEmpty(code4) || TextUtils.isEmpty(code5) || TextUtils.isEmpty(code6)) {
                    return;
                }
                // Boxes holding A, B, C, 1, 2, 3 give the code ABC123.
                String code = code1 + code2 + code3 + code4 + code5 + code6;
                checkCode(code);
            }
        });
        ImageView iv_close = mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mIv_qr = mView.findViewById(R.id.iv_qr);
        // Only installs the long-press listener; nothing is saved until the user long-presses the
        // image.
        saveQr();

        //设置弹窗位置
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // The inflated view becomes the window content here, after listeners were already attached
        // to its children above.
        window.setContentView(mView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Activity activity = (Activity) mContext;
        // Width spans the screen and height wraps the content; the change takes effect through
        // setAttributes below.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Installs a long-press handler that decodes the bundled QR drawable and saves it under a
     * random name. On Android 10 (Q) and later it uses the MediaStore path with no permission
     * request; on older versions it uses the file path after asking for storage permissions.
     */
    private void saveQr() {
        mIv_qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bitmap is decoded again on every long press, so each press produces a fresh
                // copy to write.
                Bitmap mZsBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.qr);
                // Q is Android 10, the first version with the RELATIVE_PATH and IS_PENDING columns
                // that saveBitmapToGallery relies on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // A UUID string has 36 characters including 4 dashes; removing the dashes
                    // leaves 32, so each save gets a new name and never overwrites an earlier
                    // file. The .png suffix is added inside the save method.
                    Uri savedUri = saveBitmapToGallery(mContext, mZsBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                    if (savedUri != null) {
                        // The toast appears only when a row was created and written; a null Uri
                        // means no feedback is shown.
                        ToastUtil.showCenterToast(DingDangApplication.mContext, mContext.getString(R.string.save_pic_to_gralley));
                    }
                } else {
                    Log.d("Jimmy_press", "long_press");
                    // Below Q, writing to the public Pictures directory needs storage permissions,
                    // so the save runs only inside the permission callback.
                    XXPermissions.with(mContext)
                            .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    Log.d("Jimmy_press", "allGranted:" + all);
                                    // Saves only when every requested permission was granted; a
                                    // partial grant does nothing.
                                    if (all) {
                                        Log.d("Jimmy_press", "mZsBitmap:" + mZsBitmap);
                                        if (mZsBitmap == null) {
                                            return;
                                        }
                                        Uri savedUri = saveBitmapToGalleryOld(mContext, mZsBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                                        if (savedUri != null) {
                                            ToastUtil.showCenterToast(DingDangApplication.mContext, mContext.getString(R.string.save_pic_to_gralley));
                                        }
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {

                                }
                            });

                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    /**
     * Wires two things for each box. A focus listener colors the box's underline. A text watcher,
     * once a character lands in the box, enables and focuses the next box and disables all the
     * others, so input advances left to right one box at a time.
     */
    private void initEvent() {
        mEt_code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused box always shows the active color. On losing focus, the line keeps
                // that color if the box holds a character and switches to the idle color if the
                // box is empty, so filled boxes stay marked.
                if (hasFocus) {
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
        // Same underline rule for boxes 2 to 6, each reading its own box and coloring its own
        // line.
        mEt_code2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onFocusChange(final View v, boolean hasFocus) {
                if (hasFocus) {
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
        mEt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only box 1 logs its change details; the logging has no effect on the flow.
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
                // Runs whenever box 1 gets a character, whether typed or set by a paste. Clearing
                // box 1 gives empty text, so nothing moves. Example: typing 7 enables box 2, moves
                // focus there, and disables box 1 and boxes 3 to 6.
                if (!TextUtils.isEmpty(s)) {
                    mEt_code2.setEnabled(true);
                    mEt_code2.requestFocus();
                    // Disabling the filled box stops further typing there; box 1 is enabled again
                    // only by box 2's delete handler.
                    mEt_code1.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                }
            }
        });
        mEt_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same forward step for box 2: box 3 becomes the only enabled box and takes focus.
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
                // Box 3 hands on to box 4 the same way.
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
                // Box 4 hands on to box 5 the same way.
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
        mEt_code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box 5 hands on to box 6, which becomes the only enabled box.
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
        mEt_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Box 6 is last, so a character there moves focus nowhere; the box stays enabled, and
            // its delete handler can still act on it.
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up the views and sets the starting state. Each box accepts at most one character
     * through LengthFilter(1), with MyInputFilter applied after it, and only box 1 starts enabled.
     */
    private void initView() {
        mEt_code1 = mView.findViewById(R.id.et_code1);
        mEt_code2 = mView.findViewById(R.id.et_code2);
        mEt_code3 = mView.findViewById(R.id.et_code3);
        mEt_code4 = mView.findViewById(R.id.et_code4);
        mEt_code5 = mView.findViewById(R.id.et_code5);
        mEt_code6 = mView.findViewById(R.id.et_code6);
        // Filters run in array order, so the one-character cap is applied before MyInputFilter
        // sees the text.
        mEt_code1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        mEt_code2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        mEt_code3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        mEt_code4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        mEt_code5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        mEt_code6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new MyInputFilter()});
        // Boxes 2 to 6 start disabled, so the first character can only go into box 1.
        mEt_code2.setEnabled(false);
        mEt_code3.setEnabled(false);
        mEt_code4.setEnabled(false);
        mEt_code5.setEnabled(false);
        mEt_code6.setEnabled(false);

        mView_line1 = mView.findViewById(R.id.view_line1);
        mView_line2 = mView.findViewById(R.id.view_line2);
        mView_line3 = mView.findViewById(R.id.view_line3);
        mView_line4 = mView.findViewById(R.id.view_line4);
        mView_line5 = mView.findViewById(R.id.view_line5);
        mView_line6 = mView.findViewById(R.id.view_line6);
    }

    /**
     * MyEditText reports a paste along with the clipboard text. Each box spreads that text across
     * itself and the boxes to its right, one character per box, and drops whatever does not fit.
     */
    private void initPasterEvent() {
        mEt_code1.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {
                Log.d("Jimmy_text", "clipboardContent:" + clipboardContent);
                // Empty clipboard text does nothing. Index i writes character i into box i+1, and
                // indices past 5 match no case. So pasting ABCDEFGH into box 1 fills A to F and
                // drops G and H, while pasting 12 fills boxes 1 and 2 and leaves box 3 enabled and
                // focused.
                if (clipboardContent.length() > 0) {
                    for (int i = 0; i < clipboardContent.length(); i++) {
                        switch (i) {
                            case 0:
                                // Each setText fires that box's text watcher, which enables and
                                // focuses the next box before the loop writes into it.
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
                                // Places the caret after the single character in box 6 once that
                                // box is filled.
                                mEt_code6.setSelection(mEt_code6.getText().length());
                                break;
                        }
                    }
                }
            }
        });

        // The spread starts at box 2, so at most five characters are used: box 2 gets the first
        // and box 6 gets the fifth.
        mEt_code2.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {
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

        // The spread starts at box 3, so at most four characters are used, ending at box 6.
        mEt_code3.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {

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

        // The spread starts at box 4, so at most three characters are used.
        mEt_code4.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {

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

        // The spread starts at box 5, so at most two characters are used.
        mEt_code5.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {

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

        // Box 6 takes only the first pasted character.
        mEt_code6.setOnPasterListener(new MyEditText.OnPasterListener() {
            @Override
            public void onItemClick(View menu, String clipboardContent) {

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

    /**
     * Handles delete for boxes 2 to 6. A delete press in a box clears the box before it, focuses
     * that box and makes it the only enabled one, so backspace walks left one box per press. Box 1
     * gets no key listener.
     */
    private void eventDelete() {
        mEt_code2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press steps back once instead of twice for
                // down and up. Example: with A and B in boxes 1 and 2 and focus in empty box 3,
                // one delete clears B and focuses box 2, and a second delete clears A and focuses
                // box 1. The cleared box's watcher sees empty text and does nothing.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEt_code1.setEnabled(true);
                    mEt_code1.setText("");
                    mEt_code1.requestFocus();
                    mEt_code2.setEnabled(false);
                    mEt_code3.setEnabled(false);
                    mEt_code4.setEnabled(false);
                    mEt_code5.setEnabled(false);
                    mEt_code6.setEnabled(false);
                    return true;
                }
                return false;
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
                }
                return false;
            }
        });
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
        mEt_code6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Box 6 may hold a character because its own watcher never moves focus on.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String s = mEt_code6.getText().toString();
                    // If box 6 holds a character, returning false lets the key reach the box
                    // itself and remove that character; only a delete on an empty box 6 steps back
                    // to box 5.
                    if (!TextUtils.isEmpty(s)) {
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
                }
                return false;
            }
        });
    }

    /**
     * super.show() creates the dialog and runs onCreate on first use, so the boxes exist by the
     * time box 1 is asked for focus.
     */
    public void show() {
        super.show();
        mEt_code1.requestFocus();
    }

    /**
     * Sends the code as JSON built from CodeBeen, together with the saved token, and handles the
     * reply in the Retrofit callback. The progress indicator is shown before the call and closed
     * in both onResponse and onFailure.
     */
    private void checkCode(String code) {
        ProgrssUtil.show(mContext);
        CodeBeen codeBeen = new CodeBeen();
        codeBeen.code = code;
        Gson gson = new Gson();
        // Gson serializes CodeBeen's fields, so the request body carries the joined code in its
        // code field.
        String json = gson.toJson(codeBeen);
        Log.d("Jimmy_code", "request_body:" + json);
        ProgrssUtil.show(getContext());
        HttpManager.init(getContext()).getApiRequest().exchangeCode(SpUtil.getToken(DingDangApplication.mContext), json)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        // Retrofit leaves body() null for non-2xx replies, so those return here
                        // with the indicator closed and no message.
                        String body = response.body();
                        if (body == null) {
                            return;
                        }
                        Log.d("Jimmy_code", "body:" + body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // optInt yields 0 when code is missing or not numeric, so such a reply
                            // falls through to the message branch.
                            int code = jsonObject.optInt("code");
                            // On 200, the locally stored user gets level 7 and is saved back as
                            // JSON. A MemberEvent is then posted for any EventBus subscribers, and
                            // the dialog closes.
                            if (code == 200) {
                                ToastUtil.showCenterToast(mContext, mContext.getString(R.string.redemption_success));
                                UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
                                userInfo.level = 7;
                                String newJson = gson.toJson(userInfo);
                                SpUtil.putNewUserInfo(DingDangApplication.mContext, newJson);
                                EventBus.getDefault().post(new MemberEvent());
                                dismiss();
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                mContext.startActivity(new Intent(getContext(), OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                                dismiss();
                            } else {
                                // Any other code shows the msg text from the reply.
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network or conversion failure closes the indicator and shows the
                        // generic network-error string.
                        ProgrssUtil.dismass();
                        ToastUtil.showCenterToast(DingDangApplication.mContext, mContext.getString(R.string.net_erro));
                    }
                });
    }


    /**
     * Saves the bitmap on Android 10 and later. It inserts a pending image row under Pictures on
     * the primary external volume, streams the PNG into it, then clears IS_PENDING. It returns the
     * row's Uri, or null if the insert failed or writing threw.
     */
    public Uri saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        fileName = fileName + ".png";
        ContentResolver resolver = context.getContentResolver();

        //设置文件参数到ContentValues中
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);//设置路径
        // IS_PENDING set to 1 keeps the half-written file hidden from other apps until it is set
        // back to 0 below.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        //insert到MediaStore
        Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        // insert returns null when the row cannot be created; then nothing is written and null is
        // returned.
        if (uri != null) {
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                //用完重新设置回来
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                // The same ContentValues is reused, so this update also rewrites name, type and
                // path with the values they already hold.
                resolver.update(uri, values, null, null);
            } catch (IOException e) {
                e.printStackTrace();
                if (uri != null) {
                    // On a write error the row is deleted so no pending entry is left behind, and
                    // the null return tells saveQr not to show its toast.
                    resolver.delete(uri, null, null);
                    uri = null;
                }
            } finally {
                // The stream is closed on every path; a failure while closing is only logged.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }


    /**
     * Saves the bitmap before Android 10. It writes the PNG straight into the public Pictures
     * directory, creating it if needed, and asks the media scanner to index the file. Once
     * scanning finishes, it opens the image through openImageWithGallery. It returns a file Uri,
     * or null if creating or writing the file threw.
     */
    public Uri saveBitmapToGalleryOld(Context context, Bitmap bitmap, String fileName) {
        fileName = fileName + ".png";

        OutputStream out = null;
        try {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Creates Pictures and any missing parent folders before the file is opened.
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, fileName);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            //通知相册更新
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    (path_, uri) -> {
                        openImageWithGallery(context, uri);
                    });

            // The finally block still runs after this return and closes the stream.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Opens the image in any app that handles ACTION_VIEW for image types; the read-grant flag
     * lets that app read a content Uri.
     */
    public void openImageWithGallery(Context context, Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(intent);
    }

    /**
     * Callback taking a discount value and a message; setDisCountListener stores one in
     * mDisCountListener.
     */
    public interface OnDisCountListener {
        void onDisCount(int discount, String msg);
    }
}
