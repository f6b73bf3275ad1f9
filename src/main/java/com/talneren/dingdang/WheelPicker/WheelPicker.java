package com.talneren.dingdang.WheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel: five rows show, the middle one, between two lines, is the selection. It is
 * dragged or flung and always comes to rest on an item; when the selection has changed by touch,
 * the listener is told. Items are shown with String.valueOf.
 */
public class WheelPicker extends View implements IDebug {
    private static final int VISIBLE_ITEMS = 5;
    private static final String TAG = "WheelPicker";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final float mTextSize;
    private final int mItemHeight;
    private List mData = new ArrayList();
    private VelocityTracker mTracker;
    private OnItemSelectedListener mListener;
    private float mOffset;
    private int mCurrentPosition;
    private int mSelectedPosition;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean isDebug;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMaxFling = config.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
        mTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mItemHeight = (int) (mTextSize * 2.4f);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#E5E6EB"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        mScroller.forceFinished(true);
        moveTo(mCurrentPosition);
        mSelectedPosition = mCurrentPosition;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        moveTo(position);
        mSelectedPosition = mCurrentPosition;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(mData.size() - 1, position));
    }

    private void moveTo(int position) {
        mCurrentPosition = clamp(position);
        mOffset = mCurrentPosition * mItemHeight;
    }

    private int nearest() {
        return clamp(Math.round(mOffset / mItemHeight));
    }

    private float maxOffset() {
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int center = nearest();
        float reach = mItemHeight * (VISIBLE_ITEMS / 2 + 1);
        for (int i = center - VISIBLE_ITEMS / 2 - 1; i <= center + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = cy + i * mItemHeight - mOffset;
            float distance = Math.min(1f, Math.abs(y - cy) / reach);
            mTextPaint.setColor(i == center ? Color.parseColor("#1D2129") : Color.parseColor("#86909C"));
            mTextPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            mTextPaint.setTextSize(mTextSize * (1 - 0.2f * distance));
            float baseline = y - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mData.get(i)), cx, baseline, mTextPaint);
        }
        mTextPaint.setTextSize(mTextSize);
        canvas.drawLine(0, cy - mItemHeight / 2f, getWidth(), cy - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, cy + mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mOffset = Math.max(0, Math.min(maxOffset(), mOffset + mLastY - event.getY()));
                    mCurrentPosition = nearest();
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000, mMaxFling);
                float velocity = mTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinFling) {
                    mScroller.fling(0, (int) mOffset, 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                    mScroller.setFinalY(clamp(Math.round((float) mScroller.getFinalY() / mItemHeight)) * mItemHeight);
                } else {
                    int target = nearest() * mItemHeight;
                    mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 200);
                }
                mTracker.recycle();
                mTracker = null;
                mDragging = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            mCurrentPosition = nearest();
            if (mScroller.isFinished()) {
                onScrollEnd();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    private void onScrollEnd() {
        mCurrentPosition = nearest();
        mOffset = mCurrentPosition * mItemHeight;
        if (mCurrentPosition != mSelectedPosition && !mData.isEmpty()) {
            mSelectedPosition = mCurrentPosition;
            if (isDebug) {
                Log.d(TAG, "selected " + mCurrentPosition + ": " + mData.get(mCurrentPosition));
            }
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(mCurrentPosition), mCurrentPosition);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
