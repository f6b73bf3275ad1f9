/*
 * Stand-in for the LabelsView library (not served by any registry): a wrapping row of TextView
 * labels, laid out by the served FlexboxLayout.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class LabelsView extends FlexboxLayout {

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /** Shows one label per text, in order, replacing the earlier labels. */
    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (String label : labels) {
            TextView textView = new TextView(getContext());
            textView.setText(label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.parseColor("#165DFF"));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#E8F3FF"));
            background.setCornerRadius(4 * density);
            textView.setBackground(background);
            int h = (int) (8 * density);
            int v = (int) (3 * density);
            textView.setPadding(h, v, h, v);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, v, h, v);
            addView(textView, params);
        }
    }
}
