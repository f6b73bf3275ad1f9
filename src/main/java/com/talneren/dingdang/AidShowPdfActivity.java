/*
 * Shows a downloaded PDF for one aid item, lets the user share the file through the system
 * chooser, and toggles whether the item is collected on the server. onCreate finds the views,
 * attaches click handlers, then reads the item and file path from the launching Intent and loads
 * the PDF. Both share controls hand the file at mPath to other apps as a FileProvider content URI
 * with a temporary read grant. The collect control flips the item's state locally and posts the
 * whole item as JSON. On success it updates the icon and broadcasts the change over EventBus;
 * otherwise it flips the state back.
 */
package com.talneren.dingdang;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talneren.dingdang.been.AidCollectionEvent;
import com.talneren.dingdang.been.AidDetailBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.pdf.MyScrollHandle;
import com.talneren.dingdang.pdf.PdfDocumentAdapter;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.DensityUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AidShowPdfActivity extends BaseActivity{
    private PDFView mPdfView;
    private TextView mTextView;
    private ImageView mIv_back;
    private ImageView mIv_more;
    private Uri mUri;
    private String mFileName;
    private PopupWindow mPopWindow;
    private PrintManager mPrintManager;
    private LinearLayout mLl_share_wechat;
    private LinearLayout mLl_collection;
    private ImageView mIv_collection;
    private AidDetailBeen mAidDetailBeen;
    /**
     * Mirrors which collect icon is showing; it is set only when initData reads the state or the
     * server confirms a toggle, while mAidDetailBeen.state may briefly hold an unconfirmed value.
     */
    private boolean isCollection = false;
    /**
     * Absolute path of the PDF on disk, set in initData and read by both share handlers.
     */
    private String mPath;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_aid_pdf);
        setMPageName("pdf界面");
        // Views must be looked up before initEvent and initData, since both use the fields that
        // initView fills.
        initView();
        initEvent();
        initData();
    }

    private void initEvent(){
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AidShowPdfActivity.this.finish();
            }
        });

        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a content URI for mPath under the app's FileProvider authority;
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // that provider is configured to share.
                Uri fileUri = FileProvider.getUriForFile(
                        AidShowPdfActivity.this,
                        "com.talneren.dingdang.fileprovider",
                        new File(mPath));

                // 创建一个Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

// 设置MIME类型为"pdf"类型
                shareIntent.setType("application/pdf");

// 将文件的Uri附加到Intent中
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

// 设置ClipData
                ClipData clipData = new ClipData(mPath, new String[]{"application/pdf"}, new ClipData.Item(fileUri));
                // Putting the URI in ClipData as well as EXTRA_STREAM lets the read grant below
                // travel with it to the chosen app, which could not otherwise open a file in
                // private storage.
                shareIntent.setClipData(clipData);

// 添加FLAG_GRANT_READ_URI_PERMISSION标志位，请求对文件的读取权限
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

// 创建选择对话框并启动Intent
                Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share));

// 启动Activity
                startActivity(chooserIntent);
            }
        });

        // Same share flow as the more icon: the file at mPath goes to the system chooser as an
        // application/pdf stream with a read grant.
        mLl_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri fileUri = FileProvider.getUriForFile(
                        AidShowPdfActivity.this,
                        "com.talneren.dingdang.fileprovider",
                        new File(mPath));

                // 创建一个Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

// 设置MIME类型为"pdf"类型
                shareIntent.setType("application/pdf");

// 将文件的Uri附加到Intent中
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

// 设置ClipData
                ClipData clipData = new ClipData(mPath, new String[]{"application/pdf"}, new ClipData.Item(fileUri));
                shareIntent.setClipData(clipData);

// 添加FLAG_GRANT_READ_URI_PERMISSION标志位，请求对文件的读取权限
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

// 创建选择对话框并启动Intent
                Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share));

// 启动Activity
                startActivity(chooserIntent);
            }
        });

        mLl_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trainCollection();
            }
        });
    }

    private void initData(){
        // The path extra is only a fallback; it is replaced below whenever the item's url contains
        // a slash.
        mPath = getIntent().getStringExtra("path");
        // The info extra must hold an AidDetailBeen, because its state is read on the next line.
        mAidDetailBeen = (AidDetailBeen) getIntent().getSerializableExtra("info");
        // State 1 means collected; any other value shows the uncollected icon.
        if(mAidDetailBeen.state == 1){
            isCollection = true;
            mIv_collection.setImageResource(R.mipmap.aid_collection_s);
        }else {
            isCollection = false;
            mIv_collection.setImageResource(R.mipmap.aid_colection);
        }
        int space = getResources().getDimensionPixelOffset(R.dimen.x18);
        // Example: for url docs/guide.pdf, lastIndex is 4, so the path becomes the files dir plus
        // /ashley/DownloadFile/pdf/guide.pdf; with no slash, lastIndex is -1 and the intent path
        // is kept.
        int lastIndex = mAidDetailBeen.url.lastIndexOf('/');
        if(lastIndex != -1){
            String subAfterSlash = mAidDetailBeen.url.substring(lastIndex);
            mPath = getFilesDir()+"/ashley/DownloadFile/pdf" + subAfterSlash;

        }

        // Opens on the first page with a scroll handle and fits pages to the view width; the x18
        // dimension is passed through px2dp because spacing is given in dp.
        mPdfView.fromFile(new File(mPath))
                .defaultPage(0)
                .scrollHandle(new MyScrollHandle(this, true))
                .spacing((int)DensityUtils.px2dp(AidShowPdfActivity.this,space)) // in dp
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
        // Titles the screen with the part of the url after its last slash, e.g. guide.pdf; with no
        // slash, lastIndex+1 is 0 and the whole url is shown.
        mTextView.setText(mAidDetailBeen.url.substring(lastIndex+1));

        mPdfView.setBackgroundColor(Color.parseColor("#F2F3F5"));
    }
    private void initView(){
        mPdfView = findViewById(R.id.pdfView);
        mTextView = findViewById(R.id.tv_pdf_name);
        mIv_back = findViewById(R.id.iv_back);
        mIv_more = findViewById(R.id.iv_more);
        // PrintManager is used only by the print row of the popup menu.
        mPrintManager = (PrintManager)getSystemService(PRINT_SERVICE);
        mLl_share_wechat = findViewById(R.id.ll_share_wechat);
        mLl_collection = findViewById(R.id.ll_collection);
        mIv_collection = findViewById(R.id.iv_collection);
    }
    /**
     * Inflates the pop_pdf menu and drops it below the more icon. Share sends mUri as a PDF stream
     * labelled mFileName, and print hands mUri to a PdfDocumentAdapter with mFileName as the job
     * name. Each row dismisses mPopWindow first; that field is assigned before the popup is shown,
     * so it is set by the time a row is clicked.
     */
    private void showPopwindows()
    {

        LayoutInflater inflater = LayoutInflater.from(this);
        View popWindowView = inflater.inflate(R.layout.pop_pdf,null);

        LinearLayout linearLayout_share = (LinearLayout) popWindowView.findViewById(R.id.ll_share);
        LinearLayout linearLayout_print = (LinearLayout) popWindowView.findViewById(R.id.ll_print);

        linearLayout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                ClipData pdfClip = new ClipData(mFileName, new String[] {"application/pdf"}, new ClipData.Item(mUri));
                shareIntent.setClipData(pdfClip);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                Intent chooserIntent = Intent.createChooser(shareIntent,  getString(R.string.share));
                startActivity(chooserIntent);

            }
        });
        linearLayout_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                mPrintManager.print(mFileName, new PdfDocumentAdapter(AidShowPdfActivity.this, mUri), null);

            }
        });
        mPopWindow = new PopupWindow(popWindowView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.showAsDropDown(mIv_more);

    }

    /**
     * 收藏
     */
    private void trainCollection(){
        // Collecting needs a child id from the first entry of the file list; if that list is null
        // or empty, the tap does nothing, with no request and no message.
        List<FileBeen> list = ChildListUtils.getFileList();
        if(list == null || list.size() == 0)
            return;
        FileBeen been = list.get(0);

        // Flips the state before the request, 1 to 2 and any other value to 1, so the JSON sent
        // already carries the wanted state; every failure path below flips it back.
        if(mAidDetailBeen.state == 1){
            mAidDetailBeen.state = 2;
        }else {
            mAidDetailBeen.state = 1;
        }

        // The child id is rewritten on the shared bean on every tap, so the first list entry at
        // that moment decides the child the item is recorded for.
        mAidDetailBeen.children_id = been.id;

        Gson gson = new Gson();
        // The whole bean becomes the request body; for example, an item at state 1 is sent with
        // state 2 to un-collect it.
        String content = gson.toJson(mAidDetailBeen);
        Log.d("Jimmy_aid", "mRequestBody:"+content);
        retrofit2.Call<String> call2 = HttpManager.init(DingDangApplication.mContext).getApiRequest().trainCollection(
                SpUtil.getToken(DingDangApplication.mContext),
                content
        );
        // The progress dialog appears before enqueue, and every callback path dismisses it before
        // doing anything else.
        ProgrssUtil.show(this);
        call2.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_aid", "body:"+body);
                // An empty body counts as failure: the state is flipped back with no toast, and
                // the icon was never changed.
                if(TextUtils.isEmpty(body)){
                    if(mAidDetailBeen.state == 1){
                        mAidDetailBeen.state = 2;
                    }else {
                        mAidDetailBeen.state = 1;
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt("code");
                    // Only code 200 commits the change: the icon and isCollection follow the
                    // already flipped state, e.g. state 2 shows aid_colection.
                    if(code == 200){
                        if(mAidDetailBeen.state == 1){
                            isCollection = true;
                            mIv_collection.setImageResource(R.mipmap.aid_collection_s);
                        }else {
                            isCollection = false;
                            mIv_collection.setImageResource(R.mipmap.aid_colection);
                        }
                        // Subscribers to AidCollectionEvent receive this same bean instance
                        // carrying its new state.
                        AidCollectionEvent event = new AidCollectionEvent();
                        event.mAidDetailBeen = mAidDetailBeen;
                        EventBus.getDefault().post(event);
                    }else {
                        // Any other code reverts the flip without a message.
                        if(mAidDetailBeen.state == 1){
                            mAidDetailBeen.state = 2;
                        }else {
                            mAidDetailBeen.state = 1;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON reverts the flip, logs the error and shows the network error
                    // toast.
                    if(mAidDetailBeen.state == 1){
                        mAidDetailBeen.state = 2;
                    }else {
                        mAidDetailBeen.state = 1;
                    }
                    Log.e("Jimmy_aid", "parse error", e);
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                // A network or conversion failure reverts the flip and shows the same toast.
                if(mAidDetailBeen.state == 1){
                    mAidDetailBeen.state = 2;
                }else {
                    mAidDetailBeen.state = 1;
                }
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });

    }
}
