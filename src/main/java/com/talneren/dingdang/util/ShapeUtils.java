/*
 * Builds rounded ring drawables painted with a linear gradient; createStroke passes createDrawable
 * two fixed colors plus a corner radius and ring width read from dimension resources.
 */
package com.talneren.dingdang.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.talneren.dingdang.R;

public class ShapeUtils {

    public static ShapeDrawable createDrawable(int[] colors, float radius, float stroke) {
        float[] outRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // This RectF holds insets from the outer edge, not coordinates, so the hollow centre
        // starts stroke pixels in on every side and only a band that wide is painted.
        RectF rect = new RectF(stroke, stroke, stroke, stroke);
        // Inner corners shrink by the ring width so the band keeps an even thickness round the
        // corners; radius 10 and stroke 2 give inner corners of radius 8.
        float inner = radius - stroke;
        float[] innerRadius = new float[]{inner, inner, inner, inner, inner, inner, inner, inner};

        RoundRectShape shape = new RoundRectShape(outRadius, rect, innerRadius);

        ShapeDrawable.ShaderFactory fac = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(
                        0, 0,
                        width, height,
                        colors,
                        null,
                        Shader.TileMode.CLAMP);
                return linearGradient;
            }
        };

        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.setShaderFactory(fac);
        return drawable;
    }

    public static ShapeDrawable createStroke(Context context){
        int startColor= Color.parseColor("#D55CFF");
        int endColor=Color.parseColor("#865CFF");
        int radius=context.getResources().getDimensionPixelOffset(R.dimen.x48);
        int stroke= context.getResources().getDimensionPixelOffset(R.dimen.x6);
        return createDrawable(new int[]{startColor,endColor},radius,stroke);
    }

}
