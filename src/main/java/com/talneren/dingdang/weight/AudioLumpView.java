/*
 * Draws a horizontal row of lumpCount rounded bars as a sound level display. Bar width and the
 * vertical layout are computed in onSizeChanged from the laid-out size and resource dimensions,
 * and until then lumpWidth is 0. Callers push samples through setWaveData, which keeps the
 * absolute value of the first lumpCount bytes and turns data mode on. onDraw then picks between
 * flat bars of minimum height and bars stretched by each sample. isData(false) brings the flat row
 * back while samples are still held.
 */
package com.talneren.dingdang.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talneren.dingdang.R;

public class AudioLumpView extends View {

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
    /**
     * Applied after a sample is integer-divided by 4, so a sample of 40 adds 10 * 1.5 = 15 pixels
     * of bar height, while samples 0 to 3 add nothing.
     */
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

    AudioListener listener;
    private int lumpCount = 16;

    public interface AudioListener {
        void audioStop();

        void audioIsStop(boolean bool);

        void audioStart();
    }

    public AudioLumpView(Context context) {
        super(context);
        init(context);
    }

    public AudioLumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioLumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        Log.d("Jimmy_width", "w:" + w);
        Log.d("Jimmy_width", "h:" + h);
        Log.d("Jimmy_width", "oldw:" + oldw);
        Log.d("Jimmy_width", "oldh:" + oldh);

        // Fits lumpCount bars and lumpCount - 1 gaps into the width, rounding down: width 400 and
        // lumpSpace 16 give (400 - 240) / 16 = 10 pixels per bar.
        lumpWidth = (width - lumpSpace * (lumpCount - 1)) / lumpCount;

        roundRadius = context.getResources().getDimensionPixelOffset(R.dimen.x24);
        //一条竖线的约束
        lumpMinHeight = context.getResources().getDimensionPixelOffset(R.dimen.x24);
        // lumpMaxHeight, middleTop and middleLeft only feed drawLump(Canvas, boolean); the flat
        // and per-sample paths compute their own positions.
        lumpMaxHeight = height;
        middleTop = (height - lumpMinHeight) / 2;
        middleLeft = 0;
        middleBottom = 0 + height / 2 + lumpMinHeight;
    }

    private void init(Context context) {
        this.context = context;

        height = context.getResources().getDimensionPixelOffset(R.dimen.x36);
        lumpSpace = context.getResources().getDimensionPixelOffset(R.dimen.x16);

        Log.d("Jimmy_width", "lumpSpace:" + lumpSpace);
        Log.d("Jimmy_width", "width:" + width);
        Log.d("Jimmy_width", "lumpSpace * (lumpCount - 1):" + lumpSpace * (lumpCount - 1));

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.audio_lump));
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(lumpWidth);
        textPaint = new TextPaint();
        textPaint.setFilterBitmap(true);
    }

    private boolean pointer;
    float downX, downY, lastX, lastY;

    /**
     * Any state without samples falls back to the flat row, so drawLump never indexes a null
     * waveData.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;

        if (!isData) {
            drawNoVolume(canvas);
            return;
        }
        if (waveData == null) {
            drawNoVolume(canvas);
            return;
        }
        drawLump(canvas);
    }

    /**
     * Each bar is lumpMinHeight tall and vertically centered, with bar i starting at i *
     * (lumpWidth + lumpSpace); height 36 and lumpMinHeight 24 give y 6 to 30.
     */
    private void drawNoVolume(Canvas canvas) {
        for (int i = 0; i < lumpCount; i++) {
            int left = i * (lumpWidth + lumpSpace);
            int top = (height - lumpMinHeight) / 2;
            int right = left + lumpWidth;
            int bottom = top + lumpMinHeight;

            Log.d("Jimmy_lump", "left:" + left);
            Log.d("Jimmy_lump", "lumpWidth:" + lumpWidth);
            Log.d("Jimmy_lump", "top:" + top);
            Log.d("Jimmy_lump", "right:" + right);
            Log.d("Jimmy_lump", "bottom:" + bottom);

            canvas.drawRoundRect(left, top, right, bottom, roundRadius, roundRadius, paint);
        }
    }

    private Paint paint;
    private TextPaint textPaint;
    private float[] matrixValue = new float[9];

    /**
     * A zero volume or null array clears the samples but leaves isData as it was, so the null
     * check in onDraw shows the flat row. Otherwise normalised samples replace the old ones and
     * data mode turns on.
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
     * 设置是否按音量数据绘制
     */
    public void isData(boolean isData) {
        this.isData = isData;
        invalidate();
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    /**
     * Stretches each bar about the vertical center by its scaled sample. Sample 8 gives 3, so with
     * height 36 and lumpMinHeight 24 the top is (36 - 24 - 3) / 2 = 4 and the bottom is 4 + 27 =
     * 31. It needs lumpCount samples, which readyData guarantees.
     */
    public void drawLump(Canvas canvas) {
        for (int i = 0; i < lumpCount; i++) {
            int wave = (int) (waveData[i] / 4 * SCALE);
            Log.d("Jimmy_wave", "waveData[i]:" + waveData[i] + "   wave:" + wave);
            int left = i * (lumpWidth + lumpSpace);
            int top = (height - lumpMinHeight - wave) / 2;
            int right = left + lumpWidth;
            int bottom = top + lumpMinHeight + wave;

            Log.d("Jimmy_lump", "left:" + left);
            Log.d("Jimmy_lump", "lumpWidth:" + lumpWidth);
            Log.d("Jimmy_lump", "top:" + top);
            Log.d("Jimmy_lump", "right:" + right);
            Log.d("Jimmy_lump", "bottom:" + bottom);

            canvas.drawRoundRect(left, top, right, bottom, roundRadius, roundRadius, paint);
        }
    }

    /**
     * Lays bars out around middleLeft: a center bar sized by the last sample, bars leftward for i
     * from lumpSize down to 1, and bars rightward for i from lumpSize to lumpCount - 1. Each bar
     * runs from height / 2 to a point lumpWidth plus its scaled sample past lumpMaxHeight / 2, and
     * gets a half-circle cap. translate true puts that end above the midpoint, false below it.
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
        for (int i = lumpSize; i < lumpCount; i++) {
            middleTop = (int) (lumpMaxHeight / 2 + (lumpWidth + waveData[(lumpCount - i - 1)] / 4 * SCALE) * minus);
            canvas.drawRect(middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), height / 2, paint);
            drawRound(canvas, middleLeft + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop - roundRadius, middleLeft + lumpWidth + (lumpSpace + lumpWidth) * (i + 1 - lumpSize), middleTop + roundRadius, 360 / 2 * minus);
        }

    }

    /**
     * Fills the arc in the given box from angle 0 over the given sweep; a sweep of 180 or -180
     * degrees gives a half circle, and the sign chooses which half.
     */
    private void drawRound(Canvas canvas, int left, int top, int right, int bottom, float start) {
        canvas.drawArc(left, top, right, bottom, 0, start, false, paint);
    }


    /**
     * Returns a new array of exactly lumpCount absolute values taken from the leading input bytes,
     * zero-padded when the input is shorter: {-20, 5} becomes {20, 5, 0, ...}.
     */
    private byte[] readyData(byte[] fftBytes) {
        byte[] newData = new byte[lumpCount];
        for (int i = 0; i < Math.min(fftBytes.length, lumpCount); i++) {
            newData[i] = (byte) Math.abs((int) fftBytes[i]);
        }
        return newData;
    }

    /**
     * Draws text horizontally centered on x plus a quarter of its measured width, 20 pixels below
     * y. The second setTypeface replaces the first, so boldness comes only from setFakeBoldText.
     */
    private void drawText(Canvas canvas, String text, float textSize, float x, float y, int color) {
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float fontWidth = textPaint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.bottom - metrics.top;

        float offsetY = metrics.bottom;

        canvas.drawText(text, x + fontWidth / 4, y + 20, textPaint);
    }
}
