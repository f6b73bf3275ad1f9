/*
 * Displays a PDF given by intent and offers sharing and printing of it from a popup menu. initData
 * settles mUri first. The viewer, the title, the share intent and the print job then all use that
 * same URI, and the title and print job also use the name that getFileName derives from it.
 */
package com.talneren.dingdang;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talneren.dingdang.pdf.MyScrollHandle;
import com.talneren.dingdang.pdf.PdfDocumentAdapter;
import com.talneren.dingdang.util.DensityUtils;
import com.talneren.silent.ui.base.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

public class NewShowPdfActivity extends BaseActivity {

    private PDFView mPdfView;
    private PrintManager mPrintManager;
    private Uri mUri;
    private String mPath;
    private ImageView mIv_back;
    private ImageView mIv_more;
    private PopupWindow mPopWindow;
    private String mFileName;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_show_pdf);
        setMPageName("pdf界面");
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindows();
            }
        });
    }

    private void initData() {
        mUri = getIntent().getData();
        mPath = getIntent().getStringExtra("path");
        // On these versions the intent's data URI is replaced, so the "path" extra must be
        // present; otherwise constructing the File throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // below Android 10 the uri is built from the file path
            mUri = FileProvider.getUriForFile(this, "com.talneren.dingdang.fileprovider", new File(mPath));
        }
        Log.d("Jimmy_uri", "mUri:" + mUri);
        // The spacing dimension is in pixels, so it is converted back to dp before being passed to
        // spacing().
        int x18 = getResources().getDimensionPixelOffset(R.dimen.x18);
        mPdfView.fromUri(mUri)
                .defaultPage(0)
                .scrollHandle(new MyScrollHandle(this, true))
                .spacing((int) DensityUtils.px2dp(this, x18))// in dp
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
        // The derived name serves as both the on-screen title and the print job name.
        mFileName = getFileName(mUri);
        mTextView.setText(mFileName);
        mPdfView.setBackgroundColor(Color.LTGRAY);

    }

    private void initView() {
        mPdfView = findViewById(R.id.pdfView);
        mTextView = findViewById(R.id.tv_pdf_name);
        mIv_back = findViewById(R.id.iv_back);
        mIv_more = findViewById(R.id.iv_more);
        mPrintManager = (PrintManager) getSystemService(PRINT_SERVICE);
    }

    /**
     * For content URIs, the name is read from the provider's DISPLAY_NAME column. If the query
     * fails, returns no row or lacks that column, or if the scheme is not content, it falls back
     * to the last path segment. That fallback can itself be null for a URI with no path.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    private void showPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pdf, null);
        LinearLayout mLl_share = view.findViewById(R.id.ll_share);
        LinearLayout mLl_print = view.findViewById(R.id.ll_print);
        mLl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Creating intent to share pdf file
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                // The same URI is also put into ClipData so that the read-permission flag below
                // applies to it for whichever app receives the share.
                shareIntent.setClipData(new ClipData(mFileName, new String[]{"application/pdf"}, new ClipData.Item(mUri)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share));
                startActivity(chooser);

            }
        });
        mLl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                PrintDocumentAdapter pda = new PdfDocumentAdapter(NewShowPdfActivity.this, mUri);
                // Passing null attributes leaves page size and other print settings to the system
                // print dialog.
                mPrintManager.print(mFileName, pda, null);
            }
        });
        // Each tap on the more icon builds a new popup, and mPopWindow points to the latest one.
        // The final true makes it focusable, so touching outside dismisses it.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(mIv_more);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

}
