/* Stand-in for the PDF writer of the PDF library the app was written against (that library may not be used): the stream the PDF goes to. */
package com.itextpdf.kernel.pdf;

import java.io.OutputStream;

public class PdfWriter {
    final OutputStream out;

    public PdfWriter(OutputStream out) {
        this.out = out;
    }
}
