/*
 * Stand-in for android-gif-drawable's GifDrawable (the served library decodes through a native
 * library a JVM can't load; no decoder is rebuilt here): reads the GIF, takes its size from the
 * GIF header, and draws a plain stand-in shape: three dots that light up in turn while playing.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private static final long FRAME_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth;
    private final int mHeight;
    private boolean mPlaying = true;
    private int mAlpha = 255;
    private int mFrame;
    private final Runnable mNextFrame = () -> {
        mFrame++;
        invalidateSelf();
    };

    /** Throws IOException when the asset is missing or is not a GIF. */
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        byte[] header = readHeader(assets, assetName);
        if (header.length < 10 || header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            throw new IOException(assetName + " is not a GIF");
        }
        mWidth = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        mHeight = (header[8] & 0xff) | (header[9] & 0xff) << 8;
        mPaint.setColor(Color.parseColor("#165DFF"));
    }

    private static byte[] readHeader(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[10];
            int n;
            while (out.size() < 10 && (n = in.read(buffer, 0, 10 - out.size())) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public void start() {
        mPlaying = true;
        invalidateSelf();
    }

    public void stop() {
        mPlaying = false;
        unscheduleSelf(mNextFrame);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width() / 8f, bounds.height() / 2f);
        for (int i = 0; i < 3; i++) {
            mPaint.setAlpha((mPlaying && mFrame % 3 == i ? 255 : 90) * mAlpha / 255);
            canvas.drawCircle(bounds.left + bounds.width() * (i + 1) / 4f, bounds.exactCenterY(), radius, mPaint);
        }
        unscheduleSelf(mNextFrame);
        if (mPlaying) {
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
