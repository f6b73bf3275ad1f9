package com.talneren.dingdang.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talneren.dingdang.been.ReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart of a report's area scores: one axis per area, starting at the top and going
 * clockwise, five rings for the levels 1 to 5, the scores joined as a filled shape, and each
 * area's name (line breaks kept) with its score outside the tip of its axis.
 */
public class NewAreaScoreView extends View {
    private static final int LEVELS = 5;
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ReportDetailBeen.AreaDTO> mAreaDTOS = new ArrayList<>();

    public NewAreaScoreView(Context context) {
        this(context, null);
    }

    public NewAreaScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setStrokeWidth(density);
        mWebPaint.setColor(Color.parseColor("#E5E6EB"));
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setColor(Color.parseColor("#33165DFF"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(Color.parseColor("#165DFF"));
        mTextPaint.setColor(Color.parseColor("#4E5969"));
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mScorePaint.setColor(Color.parseColor("#165DFF"));
        mScorePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mScorePaint.setTextAlign(Paint.Align.CENTER);
        mScorePaint.setFakeBoldText(true);
    }

    public void setAreaDTOS(List<ReportDetailBeen.AreaDTO> areaDTOS) {
        mAreaDTOS = areaDTOS == null ? new ArrayList<>() : areaDTOS;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mAreaDTOS.size();
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float lineHeight = mTextPaint.getFontSpacing();
        float radius = Math.min(cx, cy) - 3.5f * lineHeight;
        if (radius <= 0) {
            return;
        }
        int max = LEVELS;
        for (ReportDetailBeen.AreaDTO dto : mAreaDTOS) {
            max = Math.max(max, dto.score);
        }
        for (int level = 1; level <= LEVELS; level++) {
            canvas.drawPath(polygon(cx, cy, radius * level / LEVELS, count, null, 0), mWebPaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)),
                    cy + (float) (radius * Math.sin(angle)), mWebPaint);
        }
        Path value = polygon(cx, cy, radius, count, mAreaDTOS, max);
        canvas.drawPath(value, mValuePaint);
        canvas.drawPath(value, mLinePaint);
        for (int i = 0; i < count; i++) {
            ReportDetailBeen.AreaDTO dto = mAreaDTOS.get(i);
            double angle = angle(i, count);
            float lx = cx + (float) ((radius + 1.6f * lineHeight) * Math.cos(angle));
            float ly = cy + (float) ((radius + 1.6f * lineHeight) * Math.sin(angle));
            String name = dto.area_name == null ? "" : dto.area_name;
            String[] lines = name.split("\n");
            float y = ly - (lines.length + 1) * lineHeight / 2f - mTextPaint.ascent();
            for (String line : lines) {
                canvas.drawText(line, lx, y, mTextPaint);
                y += lineHeight;
            }
            canvas.drawText(dto.score + "分", lx, y, mScorePaint);
        }
    }

    private static double angle(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    /** A ring of the given radius, or with scores the shape of the scores out of max. */
    private static Path polygon(float cx, float cy, float radius, int count,
                                List<ReportDetailBeen.AreaDTO> scores, int max) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float r = scores == null ? radius : radius * Math.max(0, scores.get(i).score) / max;
            float x = cx + (float) (r * Math.cos(angle(i, count)));
            float y = cy + (float) (r * Math.sin(angle(i, count)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
