/*
 * Stand-in for AAChartCore's AAChartView (not served by any registry; its web chart renderer is
 * not rebuilt): draws the options' series as plain columns ("column", "bar") or lines (any other
 * type) over a value grid, with the category names as plain text (HTML tags dropped), and reports
 * the finished draw and the touched point to its callBack.
 */
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

import java.util.LinkedHashMap;

public class AAChartView extends View {
    private static final int[] DEFAULT_COLORS = {0xFF4080FF, 0xFFFF7D00, 0xFF00B42A, 0xFFF53F3F};

    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    public AAChartViewCallBack callBack;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private AAOptions mOptions;

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.parseColor("#86909C"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        mOptions = options;
        invalidate();
        post(() -> {
            if (callBack != null) {
                callBack.chartViewDidFinishLoad(this);
            }
        });
    }

    private int pointCount() {
        int count = mOptions.xAxis != null && mOptions.xAxis.categories != null ? mOptions.xAxis.categories.length : 0;
        if (mOptions.series != null) {
            for (AASeriesElement element : mOptions.series) {
                count = Math.max(count, element.data == null ? 0 : element.data.length);
            }
        }
        return count;
    }

    private static double value(AASeriesElement element, int index) {
        if (element.data == null || index >= element.data.length || !(element.data[index] instanceof Number)) {
            return 0;
        }
        return ((Number) element.data[index]).doubleValue();
    }

    private double maxValue() {
        if (mOptions.yAxis != null && mOptions.yAxis.max != null) {
            return mOptions.yAxis.max.doubleValue();
        }
        double max = 0;
        for (AASeriesElement element : mOptions.series) {
            for (int i = 0; i < pointCount(); i++) {
                max = Math.max(max, value(element, i));
            }
        }
        return max > 0 ? max : 1;
    }

    private int color(int series) {
        Object[] colors = mOptions.colors;
        if (colors != null && series < colors.length && colors[series] instanceof String) {
            try {
                return Color.parseColor((String) colors[series]);
            } catch (IllegalArgumentException ignored) {
                // falls back to the default colour
            }
        }
        return DEFAULT_COLORS[series % DEFAULT_COLORS.length];
    }

    private RectF plotArea() {
        return new RectF(32 * mDensity, 8 * mDensity, getWidth() - 8 * mDensity, getHeight() - 24 * mDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOptions == null || mOptions.series == null || pointCount() == 0) {
            return;
        }
        RectF plot = plotArea();
        int count = pointCount();
        double max = maxValue();
        float slot = plot.width() / count;
        String format = mOptions.yAxis != null && mOptions.yAxis.labels.format != null ? mOptions.yAxis.labels.format : "{value}";
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.parseColor("#E5E6EB"));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = plot.bottom - plot.height() * i / 4;
            canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            String label = format.replace("{value}", String.valueOf(Math.round(max * i / 4)));
            canvas.drawText(label, plot.left - 4 * mDensity, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        String[] categories = mOptions.xAxis != null ? mOptions.xAxis.categories : null;
        for (int i = 0; categories != null && i < categories.length; i++) {
            String name = categories[i] == null ? "" : categories[i].replaceAll("<[^>]*>", "").trim();
            canvas.drawText(name, plot.left + slot * (i + 0.5f), plot.bottom + 16 * mDensity, mTextPaint);
        }
        boolean columns = "column".equals(mOptions.chartType) || "bar".equals(mOptions.chartType);
        int seriesCount = mOptions.series.length;
        float radius = mOptions.borderRadius != null ? mOptions.borderRadius.floatValue() * mDensity : 0;
        for (int s = 0; s < seriesCount; s++) {
            AASeriesElement element = mOptions.series[s];
            mPaint.setColor(color(s));
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                float y = plot.bottom - (float) (Math.min(value(element, i), max) / max) * plot.height();
                if (columns) {
                    float width = slot * 0.6f / seriesCount;
                    float left = plot.left + slot * i + slot * 0.2f + width * s;
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(left, y, left + width, plot.bottom, radius, radius, mPaint);
                } else if (i == 0) {
                    line.moveTo(plot.left + slot * 0.5f, y);
                } else {
                    line.lineTo(plot.left + slot * (i + 0.5f), y);
                }
            }
            if (!columns) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth((element.lineWidth != null ? element.lineWidth.floatValue() : 2) * mDensity);
                canvas.drawPath(line, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOptions == null || mOptions.series == null || mOptions.series.length == 0 || pointCount() == 0
                || !Boolean.TRUE.equals(mOptions.touchEventEnabled)) {
            return super.onTouchEvent(event);
        }
        RectF plot = plotArea();
        int index = (int) ((event.getX() - plot.left) / (plot.width() / pointCount()));
        if (index >= 0 && index < pointCount() && callBack != null) {
            AASeriesElement element = mOptions.series[0];
            AAMoveOverEventMessageModel message = new AAMoveOverEventMessageModel();
            message.name = element.name;
            String[] categories = mOptions.xAxis != null ? mOptions.xAxis.categories : null;
            message.category = categories != null && index < categories.length ? categories[index] : null;
            message.x = (double) index;
            message.y = value(element, index);
            message.index = index;
            message.offset = new LinkedHashMap<>();
            message.offset.put("plotX", event.getX());
            message.offset.put("plotY", event.getY());
            callBack.chartViewMoveOverEventMessage(this, message);
        }
        return true;
    }
}
