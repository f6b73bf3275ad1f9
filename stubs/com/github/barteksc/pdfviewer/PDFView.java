/*
 * Stand-in for android-pdf-viewer's PDFView (the served viewer renders through a native library a
 * JVM can't load, and no renderer is rebuilt here): opens the document with Apache PDFBox for its
 * page count and page sizes, and shows each page as a plain white sheet with its page number, in
 * a column that scrolls by dragging. A scroll handle follows the position and the current page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    private final Paint mPagePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Width / height of each page. */
    private float[] mPageRatios = new float[0];
    private ScrollHandle mScrollHandle;
    private FitPolicy mFitPolicy = FitPolicy.WIDTH;
    private int mSpacingPx;
    /** How far the column is scrolled, in pixels. */
    private float mOffset;
    private int mCurrentPage = -1;
    private float mLastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPagePaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.parseColor("#86909C"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> PDDocument.load(file));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                return PDDocument.load(in);
            }
        });
    }

    public int getPageCount() {
        return mPageRatios.length;
    }

    /** The page shown at the middle of the view, counted from 0. */
    public int getCurrentPage() {
        return Math.max(mCurrentPage, 0);
    }

    public boolean isSwipeVertical() {
        return true;
    }

    /** progress: 0 at the document's start to 1 at its end. */
    public void setPositionOffset(float progress, boolean moveHandle) {
        mOffset = Math.max(0, Math.min(1, progress)) * maxOffset();
        if (moveHandle && mScrollHandle != null) {
            mScrollHandle.setScroll(progress);
        }
        updateCurrentPage();
        invalidate();
    }

    private float pageHeight(int page) {
        float width = getWidth();
        float height = width / mPageRatios[page];
        if (mFitPolicy == FitPolicy.HEIGHT || (mFitPolicy == FitPolicy.BOTH && height > getHeight())) {
            height = getHeight();
        }
        return height;
    }

    private float pageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) {
            top += pageHeight(i) + mSpacingPx;
        }
        return top;
    }

    private float maxOffset() {
        int count = getPageCount();
        return count == 0 ? 0 : Math.max(0, pageTop(count - 1) + pageHeight(count - 1) - getHeight());
    }

    private void updateCurrentPage() {
        int count = getPageCount();
        float middle = mOffset + getHeight() / 2f;
        int page = 0;
        while (page < count - 1 && pageTop(page + 1) <= middle) {
            page++;
        }
        if (count > 0 && page != mCurrentPage) {
            mCurrentPage = page;
            if (mScrollHandle != null) {
                mScrollHandle.setPageNum(page + 1);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getPageCount() > 0) {
            mOffset = Math.min(pageTop(getCurrentPage()), maxOffset());
            updateCurrentPage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F2F3F5"));
        float width = getWidth();
        for (int i = 0; i < getPageCount(); i++) {
            float top = pageTop(i) - mOffset;
            float height = pageHeight(i);
            if (top > getHeight() || top + height < 0) {
                continue;
            }
            float pageWidth = Math.min(width, height * mPageRatios[i]);
            float left = (width - pageWidth) / 2;
            canvas.drawRect(left, top, left + pageWidth, top + height, mPagePaint);
            canvas.drawText((i + 1) + " / " + getPageCount(), width / 2, top + height / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getPageCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = maxOffset();
                mOffset = Math.max(0, Math.min(max, mOffset + mLastY - event.getY()));
                mLastY = event.getY();
                setPositionOffset(max == 0 ? 0 : mOffset / max, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollHandle != null) {
                    mScrollHandle.hideDelayed();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mScrollHandle != null) {
            mScrollHandle.destroyLayout();
            mScrollHandle = null;
        }
        super.onDetachedFromWindow();
    }

    private interface DocumentSource {
        PDDocument open() throws IOException;
    }

    public class Configurator {
        private final DocumentSource mSource;
        private int mDefaultPage;
        private ScrollHandle mHandle;
        private int mSpacingDp;
        private FitPolicy mPolicy = FitPolicy.WIDTH;

        private Configurator(DocumentSource source) {
            mSource = source;
        }

        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            mHandle = scrollHandle;
            return this;
        }

        /** spacing: the gap between pages, in dp. */
        public Configurator spacing(int spacing) {
            mSpacingDp = spacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            mPolicy = pageFitPolicy;
            return this;
        }

        /** Opens the document and shows it at the default page; a document that cannot be read shows no pages. */
        public void load() {
            if (mScrollHandle != null) {
                mScrollHandle.destroyLayout();
                mScrollHandle = null;
            }
            float[] ratios;
            try (PDDocument document = mSource.open()) {
                ratios = new float[document.getNumberOfPages()];
                for (int i = 0; i < ratios.length; i++) {
                    PDRectangle box = document.getPage(i).getCropBox();
                    boolean turned = document.getPage(i).getRotation() % 180 != 0;
                    ratios[i] = turned ? box.getHeight() / box.getWidth() : box.getWidth() / box.getHeight();
                }
            } catch (IOException | RuntimeException e) {
                Log.e("PDFView", "cannot load the document", e);
                ratios = new float[0];
            }
            mPageRatios = ratios;
            mFitPolicy = mPolicy;
            mSpacingPx = (int) (mSpacingDp * getResources().getDisplayMetrics().density);
            mCurrentPage = -1;
            mScrollHandle = mHandle;
            if (mScrollHandle != null && ratios.length > 0) {
                mScrollHandle.setupLayout(PDFView.this);
            }
            if (ratios.length > 0) {
                mCurrentPage = Math.max(0, Math.min(ratios.length - 1, mDefaultPage));
                mOffset = Math.min(pageTop(mCurrentPage), maxOffset());
                if (mScrollHandle != null) {
                    mScrollHandle.setPageNum(mCurrentPage + 1);
                }
            }
            invalidate();
        }
    }
}
