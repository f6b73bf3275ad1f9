/*
 * Stand-in for the PDF document of the PDF library the app was written against (that library may
 * not be used): hands on to Apache PDFBox, whose document is written to the writer's stream on close.
 */
package com.itextpdf.kernel.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PdfDocument {
    private final PdfWriter mWriter;
    private final PDDocument mDocument = new PDDocument();

    public PdfDocument(PdfWriter writer) {
        if (writer == null) {
            throw new NullPointerException("writer");
        }
        mWriter = writer;
    }

    public PDDocumentInformation getDocumentInfo() {
        return mDocument.getDocumentInformation();
    }

    /** The PDFBox document the pages are added to. */
    public PDDocument getPdfBoxDocument() {
        return mDocument;
    }

    /** Writes the document to the writer's stream and closes both. */
    public void close() {
        try {
            try {
                mDocument.save(mWriter.out);
            } finally {
                mDocument.close();
                mWriter.out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
