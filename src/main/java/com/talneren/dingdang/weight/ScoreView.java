/*
 * Draws a five-point radar-style shape for five scores over a background bitmap. Each score
 * becomes a point on the vertical line above the centre, at a distance proportional to the score,
 * which is then rotated about the centre by a fixed angle. The five points are joined into a
 * closed path that is stroked and then filled. setData replaces the scores and schedules a redraw;
 * until then the fields' preset values are drawn.
 */
package com.talneren.dingdang.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talneren.dingdang.R;

public class ScoreView extends View {

    /**
     * Scores are read on a 0 to 100 scale: 100 reaches the top edge of the drawn square and 0
     * collapses to the centre.
     */
    private int language_b = 50;
    private int jx_sport = 60;
    private int big_sport = 80;
    private int socialScore = 80;
    private int language_p = 100;
    private Paint mLinePaint;
    private Paint mValuePaint;
    private int width;
    private int height;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //线条
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        int width = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.x3);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setColor(Color.parseColor("#165DFF"));
        mLinePaint.setStyle(Paint.Style.STROKE);

        //显示的值
        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setColor(Color.parseColor("#33165DFF"));
        mValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        // height is taken from the width, so the shape is laid out in a square whose side is the
        // view width, whatever the view's real height.
        this.height = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawRegion(canvas);
    }

    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        //圆心的坐标（px0,py0）
        int px0 = width / 2;
        int py0 = height / 2;
        //第一个点的坐标（x1,y1）
        int px1 = width / 2;
        // With height 400 and a score of 50, py1 = 50/100 * 200 = 100, halfway between the top
        // edge and the centre at 200.
        int py1 = (int) ((100 - language_b) / 100f * height / 2f);
        //第二个点的坐标（x2,y2）
        int px2 = width / 2;
        int py2 = (int) ((100 - jx_sport) / 100f * height / 2f);
        //坐标偏移后的点的坐标
        int x2 = (int) ((px2 - px0) * Math.cos((Math.PI / 2)) + (py2 - py0) * Math.sin((Math.PI / 2)) + px0);
        // Since px2 equals px0, the rotation reduces to x = px0 + dy·sinθ and y = py0 + dy·cosθ,
        // with dy = py2 - py0 negative; at θ = π/2, a score of 60 and height 400 give dy = -120,
        // so x2 = 80, left of the centre on the horizontal axis.
        int y2 = (int) (-(px2 - px0) * Math.sin((Math.PI / 2)) + (py2 - py0) * Math.cos((Math.PI / 2)) + py0);

        //第三个点的坐标（x3,y3）
        int px3 = width / 2;
        int py3 = (int) ((100 - big_sport) / 100f * height / 2f);
        //坐标偏移后的点的坐标
        int x3 = (int) ((px3 - px0) * Math.cos((3 * Math.PI) / 4) + (py3 - py0) * Math.sin((3 * Math.PI) / 4) + px0);
        // At 3π/4 the point lands below and to the left of the centre, at 5π/4 below and to the
        // right, and at 3π/2 to the right on the horizontal axis, so the outline runs top, left,
        // lower left, lower right, right.
        int y3 = (int) (-(px3 - px0) * Math.sin((3 * Math.PI) / 4) + (py3 - py0) * Math.cos((3 * Math.PI) / 4) + py0);

        //第四个点的坐标（x4,y4）
        int px4 = width / 2;
        int py4 = (int) ((100 - socialScore) / 100f * height / 2f);
        //坐标偏移后的点的坐标
        int x4 = (int) ((px4 - px0) * Math.cos((5 * Math.PI) / 4) + (py4 - py0) * Math.sin((5 * Math.PI) / 4) + px0);
        int y4 = (int) (-(px4 - px0) * Math.sin((5 * Math.PI) / 4) + (py4 - py0) * Math.cos((5 * Math.PI) / 4) + py0);

        //第五个点的坐标（x5,y5）
        int px5 = width / 2;
        int py5 = (int) ((100 - language_p) / 100f * height / 2f);
        //坐标偏移后的点的坐标
        int x5 = (int) ((px5 - px0) * Math.cos((3 * Math.PI) / 2) + (py5 - py0) * Math.sin((3 * Math.PI) / 2) + px0);
        int y5 = (int) (-(px5 - px0) * Math.sin((3 * Math.PI) / 2) + (py5 - py0) * Math.cos((3 * Math.PI) / 2) + py0);

        // Point 1 is used without rotation because it already lies on the upward axis.
        path.moveTo(px1, py1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.lineTo(x5, y5);

        Log.d("Jimmy_canvas", "x1:" + px1);
        Log.d("Jimmy_canvas", "y1:" + py1);
        Log.d("Jimmy_canvas", "x2:" + x2);
        Log.d("Jimmy_canvas", "y2:" + y2);
        Log.d("Jimmy_canvas", "x3:" + x3);
        Log.d("Jimmy_canvas", "y3:" + y3);
        Log.d("Jimmy_canvas", "x4:" + x4);
        Log.d("Jimmy_canvas", "y4:" + y4);

        // Closing joins the right point back to the top one; the same path is stroked with the
        // line paint and then filled with the value paint, so the fill is painted over the
        // outline.
        path.close();
        canvas.drawPath(path, mLinePaint);

        //画阴影的区域
        mValuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, mValuePaint);
    }

    private void drawBg(Canvas canvas) {
        // The bitmap is drawn at its own size from the top-left corner, beneath the shape because
        // onDraw calls this before drawRegion.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.net);
        canvas.drawBitmap(src, 0, 0, new Paint());
    }

    public void setData(int language_b, int jx_sport, int big_sport, int socialScore, int language_p) {
        this.language_b = language_b;
        this.jx_sport = jx_sport;
        this.big_sport = big_sport;
        this.socialScore = socialScore;
        this.language_p = language_p;
        // Scores are not range-checked: a score above 100 gives a negative offset from the top and
        // puts that point outside the square, and a negative score puts it past the centre.
        invalidate();
    }
}
