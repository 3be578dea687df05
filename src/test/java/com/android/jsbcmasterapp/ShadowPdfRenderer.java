/*
 * Robolectric shadows for PdfRenderer and its Page. The renderer's constructor loads the whole
 * file into a PDDocument, and openPage makes a real Page through its constructor, which ShadowPage
 * shadows to keep the owner and page index. render then reaches the owner's shadow for the
 * document and copies a PDFBox rendering into the bitmap.
 */
package com.android.jsbcmasterapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Android's PdfRenderer draws with the native pdfium library, which Robolectric does not have:
 * this shadow reads and draws the document with Apache PDFBox instead (tests that show PDFs
 * name it in their @Config).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private PDDocument document;
    @RealObject
    private PdfRenderer real;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            // Reads from the descriptor's current position to its end.
            document = Loader.loadPDF(in.readAllBytes());
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls the (PdfRenderer, int) constructor reflectively; under Robolectric that lands in
        // ShadowPage's __constructor__.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }


    /** A page: drawn into the bitmap at the bitmap's size. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PdfRenderer owner;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Shadow.extract gives the owner's shadow, whose document field was loaded in its
            // constructor.
            PDDocument doc = ((ShadowPdfRenderer) Shadow.extract(owner)).document;
            float width = doc.getPage(index).getMediaBox().getWidth();
            BufferedImage image;
            try {
                // The scale maps the page's media-box width to the bitmap width: a 612-unit page
                // drawn into a 1224 px bitmap renders at 2 pixels per unit, and the height follows
                // at the same scale.
                image = new PDFRenderer(doc).renderImage(index, destination.getWidth() / width);
            } catch (IOException e) {
                // render cannot throw checked exceptions, so the failure is rethrown unchecked.
                throw new java.io.UncheckedIOException(e);
            }
            // Only the overlap of image and bitmap is copied, so a page taller or wider than the
            // bitmap does not overrun setPixels.
            int w = Math.min(image.getWidth(), destination.getWidth()), h = Math.min(image.getHeight(), destination.getHeight());
            // getRGB returns ARGB ints packed as setPixels expects, with stride w.
            int[] px = image.getRGB(0, 0, w, h, null, 0, w);
            destination.setPixels(px, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
