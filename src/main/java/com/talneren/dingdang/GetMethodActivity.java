/*
 * Shows the ways to get the app: two QR images that save to the gallery on long press, and a share
 * button that opens a bottom sheet with the invite code, a QR code, copy, WeChat share and a save
 * action. onCreate looks up views, shows the invite code, attaches listeners and then builds the
 * bitmaps. QR codes for views sized by the layout are encoded in posted runnables so their
 * measured widths are known, while the sheet's QR uses a fixed dimension. Every save first
 * requests storage permissions, then writes through MediaStore on API 29 and up, or to the public
 * Pictures folder with a media scan below that. mBitmap is shared: it first holds the local QR,
 * and opening the sheet replaces it with a rendering of the local picture layout, which the
 * sheet's save action then stores.
 */
package com.talneren.dingdang;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.SaveBitmap;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the bitmaps built during setup in fields so the long-press and sheet click handlers can
 * reuse them without encoding again.
 */
public class GetMethodActivity extends BaseActivity {

    private ImageView mIv_back, mIv_method1_qr, mIv_method2_qr, mIv_share_app, mIv_qr;
    private TextView mTv_method1_down;
    /**
     * Set first to the QR for mIv_local_qr, then replaced by createFile with a rendering of
     * mLl_local_pic; the sheet's save action writes whichever is current.
     */
    private Bitmap mBitmap;
    /**
     * QR shown inside the share sheet, encoded once at a fixed size because that view does not
     * exist until the sheet opens.
     */
    private Bitmap mQr;
    /**
     * Decoded from a bundled image resource and saved by the first method's long press; it is null
     * if decoding fails.
     */
    private Bitmap mZsBitmap;
    /**
     * Stays null until the posted runnable for mIv_method2_qr has run.
     */
    private Bitmap mMethod2Qr;
    private LinearLayout mLl_local_pic;
    /**
     * Internal-storage PNG most recently written by createFile; a new file with a random name is
     * made on every call.
     */
    private File mNewFile;
    /**
     * Found in initLocalView; initData posts to this view, so initLocalView must run first.
     */
    private ImageView mIv_local_qr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_method);
        // Views must be looked up before initEvent and initData run, because both dereference
        // these fields directly.
        iniView();
        initLocalView();
        initEvent();
        initData();
    }

    private void initLocalView() {
        TextView tv_user_invite = findViewById(R.id.tv_user_invite);
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        TextView tv_invite_code = findViewById(R.id.tv_invite_code);
        // With no stored user the code field is cleared, so the screen shows no invite code rather
        // than failing.
        if (userInfo == null) {
            tv_invite_code.setText("");
        } else {
            tv_invite_code.setText(userInfo.invitation_code);
        }
        mIv_local_qr = findViewById(R.id.iv_local_qr);
        mLl_local_pic = findViewById(R.id.ll_local_pic);
    }

    private void initData() {

        // post runs after layout, so getWidth returns the measured width; encoding any earlier
        // would ask for a QR of width 0.
        mIv_method2_qr.post(new Runnable() {
            @Override
            public void run() {
                mMethod2Qr = QRCodeEncoder.syncEncodeQRCode(HttpManager.Qr, mIv_method2_qr.getWidth(), Color.parseColor("#000000"));
                mIv_method2_qr.setImageBitmap(mMethod2Qr);
            }
        });
        mIv_local_qr.post(new Runnable() {
            @Override
            public void run() {
                mBitmap = QRCodeEncoder.syncEncodeQRCode(HttpManager.Qr, mIv_local_qr.getWidth(), Color.parseColor("#000000"));
                mIv_local_qr.setImageBitmap(mBitmap);
            }
        });
        // The sheet's QR view is not yet inflated, so its size comes from a dimension resource
        // instead of a measured view.
        int qr_size = getResources().getDimensionPixelOffset(R.dimen.x300);
        mQr = QRCodeEncoder.syncEncodeQRCode(HttpManager.Qr, qr_size, Color.parseColor("#000000"));
        mZsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qr);

        String method1_title = getString(R.string.method1_option);
        String option = getString(R.string.method1_option_bold);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(method1_title);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The bold phrase must appear inside the title text; only its first occurrence is bolded,
        // from indexOf(option) up to that index plus option.length().
        stringBuilder.setSpan(styleSpan, method1_title.indexOf(option), method1_title.indexOf(option) + option.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_method1_down.setText(stringBuilder);

    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returning true at the end consumes the long press, so no ordinary click is also
        // delivered to this view.
        mIv_method1_qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d("Jimmy_press", "long_press");
                XXPermissions.with(GetMethodActivity.this)
                        .permission(savePermissions())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_press", "allGranted:" + allGranted);
                                if (allGranted) {
                                    Log.d("Jimmy_press", "mZsBitmap:" + mZsBitmap);
                                    // Nothing is saved and no toast is shown when the resource
                                    // failed to decode.
                                    if (mZsBitmap == null) {
                                        return;
                                    }
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // A UUID with its dashes removed gives a 32-character hex
                                        // name, so each save makes a new gallery entry instead of
                                        // replacing an earlier one.
                                        uri = saveBitmapToGallery(GetMethodActivity.this, mZsBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                                    } else {
                                        uri = saveBitmapToGalleryOld(GetMethodActivity.this, mZsBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                                    }
                                    // The toast appears only when the helper returned a uri; both
                                    // helpers return null on failure.
                                    if (uri != null) {
                                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.save_pic_to_gralley));
                                    }

                                }
                            }

                            // A denial is ignored: no message is shown and nothing is saved.
                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                            }
                        });
                return true;
            }
        });

        mIv_method2_qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                XXPermissions.with(GetMethodActivity.this)
                        .permission(savePermissions())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_press", "allGranted:" + allGranted);
                                if (allGranted) {
                                    // Guards a long press that arrives before the posted encoding
                                    // has set this bitmap.
                                    if (mMethod2Qr == null) {
                                        return;
                                    }
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        uri = saveBitmapToGallery(GetMethodActivity.this, mMethod2Qr, UUID.randomUUID().toString().replaceAll("-", ""));
                                    } else {
                                        uri = saveBitmapToGalleryOld(GetMethodActivity.this, mMethod2Qr, UUID.randomUUID().toString().replaceAll("-", ""));
                                    }
                                    if (uri != null) {
                                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.save_pic_to_gralley));
                                    }

                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                            }
                        });
                return true;
            }
        });

        mIv_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomMebmer();
            }
        });
    }

    private void iniView() {
        mIv_back = findViewById(R.id.iv_back);
        mIv_method1_qr = findViewById(R.id.iv_method1_qr);
        mIv_method2_qr = findViewById(R.id.iv_method2_qr);
        mIv_share_app = findViewById(R.id.iv_share_app);
        mTv_method1_down = findViewById(R.id.tv_method1_down);
    }

    /**
     * 写公共图片目录只在 api 29 以下需要写权限
     */
    private static String[] savePermissions() {
        // On API 29 and up only read access is requested, because the MediaStore path needs no
        // write permission; for example API 28 gets both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * api 29 及以上适配
     */
    public Uri saveBitmapToGallery(Context context, Bitmap bitmap, String name) {
        // The caller passes the random hex string, so the display name becomes that 32-character
        // string followed by .png.
        String imageFileName = name + ".png";
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // A pending entry is hidden from other apps until its bytes are written; it is cleared to
        // 0 after compress succeeds.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        // insert can return null, in which case the else branch returns null and no stream is
        // opened.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
        if (imageUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                // The same ContentValues are reused, so the update also resends the name, type and
                // path together with the cleared pending flag.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(imageUri, contentValues, null, null);

                return imageUri;
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the inserted row is deleted so no empty pending entry is left
                // behind, and null is returned to report failure.
                if (imageUri != null) {
                    resolver.delete(imageUri, null, null);
                    imageUri = null;
                }

                return imageUri;
            } finally {
                // The stream is closed on both the success and failure paths; a failure while
                // closing is only logged.
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        } else {
            return null;
        }
    }

    public Uri saveBitmapToGalleryOld(Context context, Bitmap bitmap, String name) {
        String imageFileName = name + ".png";
        OutputStream fos = null;
        try {
            // Uses the shared Pictures directory directly, creating it if missing; this path needs
            // the write permission requested below API 29.
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File imageFile = new File(directory, imageFileName);
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            String savedImagePath = imageFile.getAbsolutePath();
            // The scan adds the file to the media index; when it completes, its callback opens the
            // image in a viewer using the content uri the scanner reports.
            MediaScannerConnection.scanFile(context, new String[]{savedImagePath}, null,
                    (path, uri) -> openImageWithGallery(context, uri));

            // A file uri is returned to callers, which only use it as a non-null sign that the
            // save worked.
            Uri uri = Uri.fromFile(imageFile);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached only after an IOException, so callers show no toast.
        return null;
    }

    /**
     * 打开图库
     */
    public void openImageWithGallery(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // Grants the receiving viewer read access to the uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    private void showBottomMebmer() {
        // Each time the sheet opens, the local picture layout is rendered again, replacing mBitmap
        // and writing a new PNG to internal storage.
        createFile(mLl_local_pic);

        // Declared final so the inner listeners can dismiss it after a save or on close.
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_activity, null);
        TextView tv_invite_code = view.findViewById(R.id.tv_invite_code);
        LinearLayout ll_copy_code = view.findViewById(R.id.ll_copy_code);
        ll_copy_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyCode();
            }
        });
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userInfo == null) {
            tv_invite_code.setText("");
        } else {
            String invitation_code = userInfo.invitation_code;
            tv_invite_code.setText(invitation_code);
        }

        LinearLayout ll_wechat_share = view.findViewById(R.id.ll_wechat_share);
        LinearLayout ll_wechat_circle_share = view.findViewById(R.id.ll_wechat_circle_share);
        LinearLayout ll_wechat_circle_down = view.findViewById(R.id.ll_wechat_circle_download);

        mIv_qr = view.findViewById(R.id.iv_qr);
        // Reuses the QR encoded in initData, so opening the sheet again does not encode it again.
        mIv_qr.setImageBitmap(mQr);
        ll_wechat_circle_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps inside the anti-shake window are dropped, so one tap does not
                // start several permission requests and saves.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                XXPermissions.with(GetMethodActivity.this)
                        .permission(savePermissions())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_sdk", "allGranted:" + allGranted);
                                if (allGranted) {
                                    // mBitmap is normally already set by showBottomMebmer; this
                                    // renders the layout again only if it is missing.
                                    if (mBitmap == null) {
                                        createFile(mLl_local_pic);
                                    }
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        uri = saveBitmapToGallery(GetMethodActivity.this, mBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                                    } else {
                                        uri = saveBitmapToGalleryOld(GetMethodActivity.this, mBitmap, UUID.randomUUID().toString().replaceAll("-", ""));
                                    }
                                    if (uri != null) {
                                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.save_pic_to_gralley));
                                    }
                                    // The sheet closes only when all permissions were granted; on
                                    // denial it stays open.
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                            }
                        });
            }
        });
        ll_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a web card whose link is the same address encoded in the QR codes, with a
                // title, description and thumbnail from resources.
                UMWeb web = new UMWeb(HttpManager.Qr);
                //标题
                web.setTitle(GetMethodActivity.this.getString(R.string.show_title));
                //描述
                web.setDescription(GetMethodActivity.this.getString(R.string.show_option));
                //缩略图
                UMImage image = new UMImage(GetMethodActivity.this, R.mipmap.show_logo);
                web.setThumb(image);

                ShareAction shareAction = new ShareAction(GetMethodActivity.this);
                // The listener only logs each stage; success, error and cancel change nothing on
                // screen.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.d("Jimmy_share", "onStart:");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d("Jimmy_share", "onResult:");

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("Jimmy_share", "throwable:" + throwable.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.d("Jimmy_share", "onCancel:");

                    }
                }).share();
            }
        });

        ll_wechat_circle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(HttpManager.Qr);
                //标题
                web.setTitle(GetMethodActivity.this.getString(R.string.show_title));
                //描述
                web.setDescription(GetMethodActivity.this.getString(R.string.show_option));
                //缩略图
                UMImage image = new UMImage(GetMethodActivity.this, R.mipmap.show_logo);
                web.setThumb(image);

                ShareAction shareAction = new ShareAction(GetMethodActivity.this);
                // Same card sent to the WeChat timeline instead of a chat, with no result
                // callback.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();


            }
        });

        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // After setContentView the inflated view has a parent sheet container, so this lookup must
        // stay after that call; peek height equal to the screen height opens the sheet at full
        // height.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setPeekHeight(ScreenUtil.getScreenHeight(this));
        dialog.show();
    }

    private void copyCode() {
        // Without a stored user nothing is copied and no toast appears.
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userInfo == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
        // The clip text is the invitation code; the label string is only metadata for the
        // clipboard.
        cmb.setPrimaryClip(ClipData.newPlainText("label", userInfo.invitation_code));
        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.copyed_invite_code));
    }

    /**
     * 由视图生成图片并保存到内部存储
     */
    private void createFile(View view) {
        // Renders the given view into a bitmap; the width and height logs that follow read it at
        // once, so it must not be null here.
        mBitmap = SaveBitmap.createBitmapByView(view);
        Log.d("Jimmy_bitmap", "mBitmap:" + mBitmap);
        Log.d("Jimmy_bitmap", "mBitmap.getWidth():" + mBitmap.getWidth());
        Log.d("Jimmy_bitmap", "mBitmap.getHeight():" + mBitmap.getHeight());
        //内部文件目录的绝对路径getFilesDir()
        String pathFile = this.getFilesDir().getAbsolutePath() + "/lycat/pic";
        File path = new File(pathFile);
        if (!path.exists()) {
            path.mkdirs();
        }
        //生成自定义名称的图片
        mNewFile = new File(path, UUID.randomUUID().toString() + ".png");
        if (!mNewFile.exists()) {
            try {
                // A failure to create the file is only logged; opening the FileOutputStream below
                // then tries to create it again.
                mNewFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(mNewFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        // Returns true to the base class hook for status bar coloring on this screen.
        return true;
    }
}
