package com.talneren.dingdang.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that justifies its text: every wrapped line but a paragraph's last is spread over
 * the full width, character by character, so Chinese text has an even right edge.
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = layout.getText();
        float left = getCompoundPaddingLeft();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float y = top + layout.getLineBaseline(i);
            int ellipsis = layout.getEllipsisCount(i);
            if (ellipsis > 0) {
                int cut = Math.max(0, Math.min(line.length(), layout.getEllipsisStart(i)));
                canvas.drawText(line.substring(0, cut) + "\u2026", left, y, paint);
                continue;
            }
            boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            int count = line.codePointCount(0, line.length());
            if (paragraphEnd || count < 2) {
                canvas.drawText(line, left, y, paint);
                continue;
            }
            float gap = (width - paint.measureText(line)) / (count - 1);
            float x = left;
            for (int k = 0; k < line.length(); ) {
                int next = line.offsetByCodePoints(k, 1);
                String c = line.substring(k, next);
                canvas.drawText(c, x, y, paint);
                x += paint.measureText(c) + gap;
                k = next;
            }
        }
    }
}
