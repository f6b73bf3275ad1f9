/*
 * Draws a rounded-rectangle frame whose stroke grows clockwise with a progress value from 0 to
 * 100, starting partway down the right edge. onSizeChanged insets the frame by the corner radius.
 * Each onDraw rebuilds one Path in drawFrame from ten segments of ten progress points each: the
 * right edge first, then the corners and edges in turn, ending at the top-right corner. getRate
 * turns the current progress into the finished fraction of one segment. setProcess stores a value
 * and asks for a redraw, and startAni drives it from 0 through ObjectAnimator's "process"
 * property, which reaches setProcess.
 */
package com.talneren.dingdang.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;
import com.luck.picture.lib.utils.DensityUtil;

import java.util.Locale;

public class RoundRectLoadingView extends View {
    private static final int MAX_PROCESS = 100;
    private static final int MIN_PROCESS = 0;

    //圆角半径
    private int mRadius = 20;
    //进度
    private int mProcess;
    //边框的矩形范围
    private int mLeft, mTop, mRight, mBottom;
    //画笔
    private Paint mPaint;
    private Paint mTextPaint;
    private Path mLoadingpath;
    private float mTextOffsetY;
    /**
     * Milliseconds of animation per progress point; startAni multiplies it by the target progress.
     */
    private int mProcessTime = 25;//动画持续时间，每点进度25毫秒

    public RoundRectLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingpath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The resource radius replaces the default of 20 on every size change, and the frame is
        // inset by it on all four sides; with a width of 200 and a radius of, say, 24, mLeft is 24
        // and mRight is 176.
        mRadius = DingDangApplication.mContext.getResources()
                .getDimensionPixelOffset(R.dimen.x24);
        mLeft = 0 + mRadius;
        mTop = 0 + mRadius;
        mRight = w - mRadius;
        mBottom = h - mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    private void init() {
        //默认设置画笔
        mPaint.setStyle(Paint.Style.STROKE);
        //结束圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        int width = DingDangApplication.mContext.getResources()
                .getDimensionPixelOffset(R.dimen.x15);
        mPaint.setStrokeWidth(width);
        mPaint.setColor(Color.parseColor("#165DFF"));
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize((float) DensityUtil.dip2px(DingDangApplication.mContext, 35));
        mTextPaint.setColor(Color.WHITE);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Half of top plus bottom is the offset from the baseline to the text's vertical centre;
        // negating it lets drawText use the view's centre y plus this offset as the baseline, so
        // the text sits centred.
        mTextOffsetY = -(fontMetrics.top + fontMetrics.bottom) / 2;
    }

    /**
     * 在视图中间把进度百分比画上去
     *
     * @param canvas canvas
     */
    private void drawText(Canvas canvas) {
        canvas.drawText(String.format(Locale.getDefault(), "%d%s", mProcess, "%"),
                getWidth() / 2,
                getHeight() / 2 + mTextOffsetY,
                mTextPaint);
    }

    /**
     * path重置，再重新按指定位置走线绘制
     *
     * @param canvas 用于mLoadingpath的绘制
     */
    private void drawFrame(Canvas canvas) {
        //左右侧最中间的位置
        int rightHalf = (mRight - mLeft) / 2;
        // rightHalf is half the frame width and leftHalf is the frame's horizontal midpoint; with
        // mLeft 24 and mRight 176 they are 76 and 100, and each half of the top or bottom edge
        // covers rightHalf - mRadius = 52 pixels.
        int leftHalf = mLeft + rightHalf;

        // The path is rebuilt from scratch for the current progress on each draw, so the previous
        // frame's segments must be dropped first.
        mLoadingpath.reset();
        //当前段已绘制的比例
        float rate;
        //移动到初始位置
        mLoadingpath.moveTo(mRight, mTop + mRadius);

        // Each block below runs only once progress has passed its segment's start, so every
        // earlier segment gets rate 1 and is drawn in full, and only the last one is partial.
        if (mProcess > 0) {
            rate = getRate(10);
            Log.d("qefasadsadasd", "rate:" + rate);
            //process大于0的时候，开始画第一个直线
            mLoadingpath.lineTo(mRight, mTop + mRadius + (mBottom - mRadius - mTop - mRadius) * rate);
        }

        // Android measures arc angles clockwise from the positive x axis, so sweeping from 0 runs
        // from the right middle of the corner oval down to its bottom; addArc adds the arc as a
        // new contour, and the next lineTo continues from the arc's end.
        if (mProcess > 10) {
            rate = getRate(20);
            Log.d("qefasadsadasd", "rate:" + rate);
            //画右下角圆弧
            mLoadingpath.addArc(mRight - mRadius * 2, mBottom - mRadius * 2, mRight, mBottom, 0, 90 * rate);
        }

        if (mProcess > 20) {
            rate = getRate(30);
            Log.d("qefasadsadasd", "rate:" + rate);
            //画底部第一个平行直线
            mLoadingpath.lineTo(mRight - mRadius - (rightHalf - mRadius) * rate, mBottom);
        }

        // The bottom edge is split at its midpoint into two ten-point segments, each covering half
        // the straight length between the corners.
        if (mProcess > 30) {
            rate = getRate(40);
            Log.d("qefasadsadasd", "rate:" + rate);
            //画底部第二个平行直线
            mLoadingpath.lineTo(leftHalf - (rightHalf - mRadius) * rate, mBottom);
        }

        if (mProcess > 40) {
            rate = getRate(50);
            Log.d("qefasadsadasd", "rate:" + rate);
            //画底部左侧圆弧
            mLoadingpath.addArc(mLeft, mBottom - mRadius * 2, mLeft + mRadius * 2, mBottom, 90, 90 * rate);
        }

        if (mProcess > 50) {
            rate = getRate(60);
            Log.d("qefasadsadasd", "rate:" + rate);
            //画左侧直线
            mLoadingpath.lineTo(mLeft, mBottom - mRadius - (mBottom - mRadius - mTop - mRadius) * rate);
        }

        if (mProcess > 60) {
            rate = getRate(70);
            Log.d("qefasadsadasd", "rate:" + rate);
            //左上角圆弧
            mLoadingpath.addArc(mLeft, mTop, mLeft + mRadius * 2, mTop + mRadius * 2, 180, 90 * rate);
        }

        if (mProcess > 70) {
            rate = getRate(80);
            Log.d("qefasadsadasd", "rate:" + rate);
            //上方第一条横线直线
            mLoadingpath.lineTo(mLeft + mRadius + (rightHalf - mRadius) * rate, mTop);
        }

        if (mProcess > 80) {
            rate = getRate(90);
            Log.d("qefasadsadasd", "rate:" + rate);
            //上方第二条移动线
            mLoadingpath.lineTo(leftHalf + (rightHalf - mRadius) * rate, mTop);
        }

        // This arc sweeps from -90 (the top) toward 0, ending where the path began on the right
        // edge, so at 100 the outline meets its start.
        if (mProcess > 90) {
            rate = getRate(100);
            Log.d("qefasadsadasd", "rate:" + rate);
            //右上角圆弧
            mLoadingpath.addArc(mRight - mRadius * 2, mTop, mRight, mTop + mRadius * 2, -90, 90 * rate);
        }
        canvas.drawPath(mLoadingpath, mPaint);
    }

    public int getProcess() {
        return mProcess;
    }

    /**
     * 设置当前进度
     *
     * @param process 进度
     */
    public void setProcess(int process) {
        if (!isLegalProcess(process)) {
            return;
        }
        // ObjectAnimator in startAni calls this setter for the property name "process";
        // postInvalidate lets it be called from a thread other than the UI thread.
        mProcess = process;

        //重绘页面
        postInvalidate();
    }

    /**
     * 执行动画
     *
     * @param process 目标进度
     */
    public void startAni(int process) {
        if (!isLegalProcess(process)) {
            return;
        }

        // Animates from 0 whatever the current value is; with 25 ms per point a target of 60 takes
        // 1500 ms, and a target of 0 gives a duration of 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "process",
                0, process);
        objectAnimator.setDuration(process * mProcessTime);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    //获取以ilimit结尾的这一段（每段10点进度）已完成的比例
    private float getRate(int ilimit) {
        // With progress 15, getRate(20) gives 1 - 5/10 = 0.5 and getRate(10) gives 1 because 15
        // already exceeds 10; callers only ask once progress exceeds ilimit - 10, so the result
        // stays within (0, 1].
        return 1.0f - (mProcess > ilimit ? 0 : (ilimit - mProcess)) / 10.0f;
    }

    private boolean isLegalProcess(int process) {
        // setProcess and startAni ignore values outside 0 to 100, so the old progress stays in
        // place.
        return process >= MIN_PROCESS && process <= MAX_PROCESS;
    }
}
