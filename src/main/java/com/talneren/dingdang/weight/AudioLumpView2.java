/*
 * Draws a symmetric bar visualizer whose size is fixed in init rather than by layout. The width
 * follows the screen width, and the bar count is however many fit on each side of a center bar;
 * onMeasure reports that precomputed size. Nothing is drawn until isData is true. A null sample
 * set then gives a flat row of short bars. Samples from setWaveData are sorted so the tallest
 * lands in the center and heights fall toward both edges, and they are drawn once upward and once
 * mirrored downward.
 */
package com.talneren.dingdang.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talneren.dingdang.R;
import com.talneren.dingdang.util.DisplayUtil;

import java.util.Arrays;

public class AudioLumpView2 extends View {

    /**
     * 主体宽高,用来设置view属性
     */
    private int width;
    private int height;
    /**
     * 麦克风图形的宽高, 麦克风具体位置在中间, 不需要手动设置
     */
    private int middleLeft;
    private int middleTop;
    private int middleBottom;
    private int lumpSize;
    private final static float SCALE = 1.5f;
    private int minus;
    Canvas canvas;
    private byte[] waveData;
    private int volume;
    private int roundRadius;

    //测试音量
    private boolean isData = false;
    private int lumpWidth;
    private int lumpSpace;
    private int lumpMinHeight;
    private int lumpMaxHeight;
    private Context context;

    private int lumpCount;

    private boolean pointer;
    float downX, downY, lastX, lastY;

    public AudioLumpView2(Context context) {
        super(context);
        init(context);
    }

    public AudioLumpView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioLumpView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports the size fixed in init, ignoring the measure specs from the parent.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init(Context context) {
        this.context = context;

        // Width derives from DisplayUtil.getScreenWidth rather than from the parent.
        width = DisplayUtil.dp2px(context, DisplayUtil.px2dp(context, DisplayUtil.getScreenWidth(context)) - 50);
        height = DisplayUtil.dp2px(context, 60f);
        lumpWidth = DisplayUtil.dp2px(context, 3f);
        lumpMinHeight = DisplayUtil.dp2px(context, 6f);
        lumpMaxHeight = DisplayUtil.dp2px(context, 55f);
        lumpSpace = DisplayUtil.dp2px(context, 5f);
        roundRadius = DisplayUtil.dp2px(context, 1.5f);

        // Centers the middle bar, then fits as many bar-plus-gap slots as possible to its left.
        // Width 930, lumpWidth 9 and lumpSpace 15 give middleLeft 460, lumpSize 460 / 24 = 19 and
        // lumpCount 39.
        middleLeft = (width - lumpWidth) / 2;
        middleTop = (height - lumpMinHeight) / 2;
        middleBottom = 0 + height / 2 + lumpMinHeight;
        // 中间一条两侧各 lumpSize 条
        lumpSize = middleLeft / (lumpWidth + lumpSpace);
        lumpCount = 1 + lumpSize * 2;


        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.audio_lump));
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(lumpWidth);
        textPaint = new TextPaint();
        textPaint.setFilterBitmap(true);
    }

    /**
     * Nothing is drawn while data mode is off. With it on but no samples, all bars share one top
     * and run down to height / 1.8: lumpMaxHeight 165 and lumpWidth 9 give a top of 82 - 12 + 5 =
     * 75, and height 180 gives a bottom of 100.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;

        if (!isData) {
            return;
        }
        if (waveData == null) {
            middleTop=(int) (lumpMaxHeight / 2 - (lumpWidth + 3) * 1) + 5;
            canvas.drawRect(middleLeft, middleTop, middleLeft + lumpWidth, height / 1.8f, paint);
            drawRound(canvas, middleLeft, middleTop - roundRadius, middleLeft + lumpWidth, middleTop + roundRadius, -360 / 2);
            // The left loop draws offsets 1 to lumpSize from the center bar. The right loop runs i
            // from lumpSize to lumpCount - 2, which is also lumpSize bars at offsets 1 to
            // lumpSize, so the row stays symmetric.
            for (int i = lumpSize; i > 0; i--) {
                canvas.drawRect(middleLeft - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop, middleLeft + lumpWidth - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), height / 1.8f, paint);
                drawRound(canvas, middleLeft - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop - roundRadius, middleLeft + lumpWidth - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop + roundRadius, -360 / 2);
            }
            for (int i = lumpSize; i < lumpCount - 1; i++) {
                middleTop = (int) (lumpMaxHeight / 2 + (lumpWidth + 3) * -1) + 5;
                canvas.drawRect(middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), height / 1.8f, paint);
                drawRound(canvas, middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop - roundRadius, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop + roundRadius, -360 / 2);
            }
            return;
        }
        // The two passes, with opposite directions, draw each bar once above the midpoint and once
        // mirrored below it.
        drawLump(canvas, true);
        drawLump(canvas, false);
    }

    private Paint paint;
    private TextPaint textPaint;
    private float[] matrixValue = new float[9];

    /**
     * A zero volume or null samples drop back to the flat row if data mode is already on.
     * Otherwise the sorted samples replace the old ones and data mode is turned on.
     */
    public void setWaveData(int volume, byte[] waveData) {
        this.volume = volume;
        if (volume != 0 && waveData != null) {
            this.waveData = readyData(waveData);
            isData = true;
        } else {
            this.waveData = null;
        }
        invalidate();
    }

    /**
     * 设置是否绘制音量条
     */
    public void isData(boolean isData) {
        this.isData = isData;
        invalidate();
    }

    /**
     * Uses waveData[lumpSize + 1] for the center bar. On each side it uses waveData[lumpSize] for
     * the nearest bar down to waveData[1] for the outermost, so waveData[0] is never read. Each
     * bar extends lumpWidth plus sample / 4 * 1.5 from lumpMaxHeight / 2, so sample 90 with
     * lumpWidth 9 reaches 9 + 33 = 42 pixels.
     */
    public void drawLump(Canvas canvas, boolean translate) {
        minus = translate ? 1 : -1;
        middleTop = (int) (lumpMaxHeight / 2 - (lumpWidth + waveData[(waveData.length - 1)] / 4 * SCALE) * minus);
        canvas.drawRect(middleLeft, middleTop, middleLeft + lumpWidth, height / 2, paint);
        drawRound(canvas, middleLeft, middleTop - roundRadius, middleLeft + lumpWidth, middleTop + roundRadius, -360 / 2 * minus);
        for (int i = lumpSize; i > 0; i--) {
            middleTop = (int) (lumpMaxHeight / 2 - (lumpWidth + waveData[i] / 4 * SCALE) * minus);
            canvas.drawRect(middleLeft - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop, middleLeft + lumpWidth - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), height / 2, paint);
            drawRound(canvas, middleLeft - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop - roundRadius, middleLeft + lumpWidth - (lumpSpace + lumpWidth) * (lumpSize + 1 - i), middleTop + roundRadius, -360 / 2 * minus);
        }
        for (int i = lumpSize; i < lumpCount - 1; i++) {
            middleTop = (int) (lumpMaxHeight / 2 + (lumpWidth + waveData[(lumpCount - i - 1)] / 4 * SCALE) * minus);
            canvas.drawRect(middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), height / 2, paint);
            drawRound(canvas, middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop - roundRadius, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop + roundRadius, 360 / 2 * minus);
        }
    }

    private void drawRound(Canvas canvas, int left, int top, int right, int bottom, float start) {
        canvas.drawArc(left, top, right, bottom, 0, start, false, paint);
    }


    /**
     * Takes the absolute value of up to lumpSize + 2 leading bytes, zero-filling when the input is
     * shorter, and sorts them ascending so the loudest value is last. With lumpSize 1, {-40, 10,
     * 90} becomes {10, 40, 90}, giving a center bar of 90 and side bars of 40.
     */
    private byte[] readyData(byte[] data) {
        byte[] mData = new byte[lumpSize + 2];
        int num = lumpSize + 2;
        for (int i = 0; i < Math.min(data.length, num); i++) {
            mData[i] = (byte) Math.abs(data[i]);
        }
        Arrays.sort(mData);
        return mData;
    }
}
