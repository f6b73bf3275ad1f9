/*
 * Stand-in for the layout document of the PDF library the app was written against (that library
 * may not be used): lays images out top to bottom inside the margins, starting a new page when
 * one does not fit in what is left of the page, and draws them with Apache PDFBox.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Image;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Document {
    private final PdfDocument mPdfDocument;
    private final PageSize mPageSize;
    private float mTop = 36, mBottom = 36, mLeft = 36;
    private PDPage mPage;
    /** Distance from the page's top edge to where the next element goes. */
    private float mCursor;

    public Document(PdfDocument pdfDocument, PageSize pageSize, boolean immediateFlush) {
        mPdfDocument = pdfDocument;
        mPageSize = pageSize;
    }

    public void setMargins(float top, float right, float bottom, float left) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
    }

    public Document add(Image image) {
        PDDocument document = mPdfDocument.getPdfBoxDocument();
        try {
            PDImageXObject xObject = PDImageXObject.createFromByteArray(document, image.getImageData().getData(), null);
            float width = image.getWidth(xObject.getWidth());
            float height = image.getHeight(xObject.getHeight());
            float pageHeight = mPageSize.getHeight();
            if (mPage == null || mCursor + height > pageHeight - mBottom + 0.01f) {
                mPage = new PDPage(new PDRectangle(mPageSize.getWidth(), pageHeight));
                document.addPage(mPage);
                mCursor = mTop;
            }
            try (PDPageContentStream content = new PDPageContentStream(document, mPage, PDPageContentStream.AppendMode.APPEND, true)) {
                content.drawImage(xObject, mLeft, pageHeight - mCursor - height, width, height);
            }
            mCursor += height;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Writes the PDF to the writer's stream and closes it. */
    public void close() {
        mPdfDocument.close();
    }
}
