/*
 * Image view that shows only a strip of its image measured up from the bottom edge; setClipHeight
 * sets the strip height and redraws.
 */
package com.talneren.dingdang.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class ClipImageView extends AppCompatImageView {

    /**
     * Height in pixels of the visible bottom strip; it is 0 by default, which hides the image
     * until it is set.
     */
    private float clipHeight;

    public float getClipHeight() {
        return clipHeight;
    }

    public ClipImageView(Context context) {
        super(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipHeight(float clipHeight) {
        this.clipHeight = clipHeight;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("Jimmy_height", "height:" + (getHeight() - clipHeight));
        // 只绘制底部 clipHeight 高度的部分
        canvas.clipRect(0, getHeight() - clipHeight, getWidth(), getHeight());
        // Clipping first limits the image drawing: height 200 and clipHeight 50 keep y 150 to 200.
        super.onDraw(canvas);
    }
}
