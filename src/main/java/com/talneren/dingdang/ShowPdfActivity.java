/*
 * Shows a PDF in a PDFView and opens it at the first page.
 */
package com.talneren.dingdang;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.talneren.silent.ui.base.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * @Description: pdf界面
 */
public class ShowPdfActivity extends BaseActivity {

    private PDFView mPdfView;
    private Uri mUri;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        setMPageName("pdf界面");
        initView();
        initData();
    }

    private void initData() {
        mUri = getIntent().getData();
        mPath = getIntent().getStringExtra("path");
        // Below Android 10 the document is read from the file path in the "path" extra. From
        // Android 10 on it is read from the Intent's data Uri, so callers must supply the one that
        // matches the device's version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // Android 10.0
            Log.d("Jimmy_pdf","111111");
            mPdfView.fromFile(new File(mPath))
                    .defaultPage(0)
                    .load();

        } else {
            Log.d("Jimmy_pdf","22222");
            mPdfView.fromUri(mUri)
                    .defaultPage(0)
                    .load();
        }
    }

    private void initView() {
        mPdfView = findViewById(R.id.pdfView);
    }
}
