/* Stand-in for the page sizes of the PDF library the app was written against (that library may not be used). */
package com.itextpdf.kernel.geom;

public class PageSize {
    /** ISO A4 in points (1/72 inch). */
    public static final PageSize A4 = new PageSize(595, 842);

    private final float width;
    private final float height;

    public PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
