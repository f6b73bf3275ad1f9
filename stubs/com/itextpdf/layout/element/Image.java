/*
 * Stand-in for the image element of the PDF library the app was written against (that library may
 * not be used): the image bytes and the size it takes on the page, in points. Without a set size
 * it takes its pixel size times the scale.
 */
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;

public class Image {
    private final ImageData mData;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private Float mWidth;
    private Float mHeight;

    public Image(ImageData data) {
        mData = data;
    }

    public ImageData getImageData() {
        return mData;
    }

    public Image scale(float horizontalScaling, float verticalScaling) {
        mScaleX = horizontalScaling;
        mScaleY = verticalScaling;
        return this;
    }

    public Image setWidth(float width) {
        mWidth = width;
        return this;
    }

    public Image setHeight(float height) {
        mHeight = height;
        return this;
    }

    /** The width on the page for an image of the given pixel width. */
    public float getWidth(int pixelWidth) {
        return mWidth != null ? mWidth : pixelWidth * mScaleX;
    }

    /** The height on the page for an image of the given pixel height. */
    public float getHeight(int pixelHeight) {
        return mHeight != null ? mHeight : pixelHeight * mScaleY;
    }
}
