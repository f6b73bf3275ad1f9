/*
 * Shows a string in a TextView with the first occurrence of a substring styled. setTextBold makes
 * it bold in color #1D2129, setTextBold2 makes it bold in color #86909C, and setTextBold3 only
 * makes it bold, keeping the view's own text color. Each method builds a new
 * SpannableStringBuilder and replaces the view's text.
 */
package com.talneren.dingdang.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextBoldUtils {

    /**
     * The span covers tag.indexOf(contentStr) up to that index plus the substring's length; for
     * example, tag Age: 5 with contentStr 5 styles characters 5 to 6. contentStr must occur in
     * tag, since a -1 start makes setSpan throw.
     */
    public static void setTextBold(TextView mTextView,String tag,String contentStr){
        // 1、声明SpannableStringBuilder:
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        // 2、声明字体样式StyleSpan:
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // 3、应用样式:
        builder.setSpan(span, tag.indexOf(contentStr),
                tag.indexOf(contentStr) + contentStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1D2129"));
        // The color span uses the same range as the bold span, so both styles apply only to the
        // first occurrence.
        builder.setSpan(foregroundColorSpan, tag.indexOf(contentStr),
                tag.indexOf(contentStr) + contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 4、显示:
        mTextView.setText(builder);
    }

    /**
     * Same range rules as setTextBold; only the color passed to the second span differs.
     */
    public static void setTextBold2(TextView mTextView,String tag,String contentStr){
        // 1、声明SpannableStringBuilder:
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        // 2、声明字体样式StyleSpan:
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // 3、应用样式:
        builder.setSpan(span, tag.indexOf(contentStr),
                tag.indexOf(contentStr) + contentStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#86909C"));
        builder.setSpan(foregroundColorSpan, tag.indexOf(contentStr),
                tag.indexOf(contentStr) + contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 4、显示:
        mTextView.setText(builder);
    }

    /**
     * No color span is added, so the bold part keeps whatever text color the TextView already
     * uses.
     */
    public static void setTextBold3(TextView mTextView,String tag,String contentStr){
        // 1、声明SpannableStringBuilder:
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        // 2、声明字体样式StyleSpan:
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // 3、应用样式:
        builder.setSpan(span, tag.indexOf(contentStr),
                tag.indexOf(contentStr) + contentStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 4、显示:
        mTextView.setText(builder);
    }
}
