/* Stand-in for the image data of the PDF library the app was written against (that library may not be used): the encoded image bytes (PNG, JPEG, ...). */
package com.itextpdf.io.image;

public class ImageData {
    final byte[] bytes;

    ImageData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getData() {
        return bytes;
    }
}
