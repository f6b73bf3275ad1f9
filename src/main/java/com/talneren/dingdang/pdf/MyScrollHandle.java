package com.talneren.dingdang.pdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

/**
 * The PDF view's page handle: a small rounded tab at the edge of the document showing the current
 * page number. It follows the scroll, can be dragged to move through the document, and hides
 * itself a moment after scrolling stops. inverted puts it on the left (or top) edge instead of
 * the right (or bottom).
 */
public class MyScrollHandle extends RelativeLayout implements ScrollHandle {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = this::hide;
    private final TextView mTextView;
    private final boolean mInverted;
    private PDFView mPdfView;
    private float mTouchOffset;

    public MyScrollHandle(Context context, boolean inverted) {
        super(context);
        mInverted = inverted;
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        int pad = dp(8);
        mTextView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(dp(14));
        mTextView.setBackground(background);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setupLayout(PDFView pdfView) {
        mPdfView = pdfView;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = dp(8);
        if (pdfView.isSwipeVertical()) {
            lp.addRule(mInverted ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
            lp.setMargins(margin, 0, margin, 0);
        } else {
            lp.addRule(mInverted ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, margin, 0, margin);
        }
        pdfView.addView(this, lp);
    }

    public void destroyLayout() {
        mHandler.removeCallbacks(mHideRunnable);
        if (mPdfView != null) {
            mPdfView.removeView(this);
        }
    }

    public void setScroll(float position) {
        if (!shown()) {
            show();
        } else {
            mHandler.removeCallbacks(mHideRunnable);
        }
        if (mPdfView != null) {
            moveTo(position * (viewLength() - handleLength()));
        }
    }

    private float viewLength() {
        return mPdfView.isSwipeVertical() ? mPdfView.getHeight() : mPdfView.getWidth();
    }

    private float handleLength() {
        return mPdfView.isSwipeVertical() ? getHeight() : getWidth();
    }

    private void moveTo(float pos) {
        pos = Math.max(0, Math.min(viewLength() - handleLength(), pos));
        if (mPdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }
    }

    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!text.contentEquals(mTextView.getText())) {
            mTextView.setText(text);
        }
    }

    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void hideDelayed() {
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPdfView == null || mPdfView.getPageCount() <= 0) {
            return super.onTouchEvent(event);
        }
        boolean vertical = mPdfView.isSwipeVertical();
        float raw = vertical ? event.getRawY() : event.getRawX();
        float current = vertical ? getY() : getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mHideRunnable);
                mTouchOffset = raw - current;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(raw - mTouchOffset);
                float range = viewLength() - handleLength();
                if (range > 0) {
                    mPdfView.setPositionOffset((vertical ? getY() : getX()) / range, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hideDelayed();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
