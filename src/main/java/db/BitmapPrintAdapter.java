/*
 * Builds a one-page PDF print document from a single bitmap. onLayout saves the page attributes
 * the print system chose and reports a single photo page. onWrite depends on those saved
 * attributes, so it needs an earlier onLayout call. It sizes and centres the bitmap inside the
 * page's content rectangle, writes the PDF to the destination and reports success or failure.
 */
package db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints one bitmap as a one-page document, centred on the page. Scale mode 1 fits the whole
 * bitmap inside the printable area; any other mode fills the area and crops the overflow.
 */
public class BitmapPrintAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final String jobName;
    private final int scaleMode;
    private final Bitmap bitmap;
    /**
     * Set in onLayout and read by onWrite to size the PDF page.
     */
    private PrintAttributes attributes;

    public BitmapPrintAdapter(Context context, String jobName, int scaleMode, Bitmap bitmap) {
        this.context = context;
        this.jobName = jobName;
        this.scaleMode = scaleMode;
        this.bitmap = bitmap;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        attributes = newAttributes;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(1)
                .build();
        // Tells the print system the layout changed only when the attributes differ from the
        // previous ones.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            PdfDocument.Page page = document.startPage(1);
            RectF content = new RectF(page.getInfo().getContentRect());
            float scaleX = content.width() / bitmap.getWidth();
            float scaleY = content.height() / bitmap.getHeight();
            // With a 500x700 content area and a 1000x1000 bitmap, scaleX is 0.5 and scaleY is 0.7.
            // Mode 1 picks 0.5, fitting the width, and any other mode picks 0.7, filling the
            // height.
            float scale = scaleMode == 1 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Centres the scaled bitmap. In fill mode the example gives (500 - 700) / 2 = -100, so
            // 100 units spill past each side.
            matrix.postTranslate(content.left + (content.width() - bitmap.getWidth() * scale) / 2,
                    content.top + (content.height() - bitmap.getHeight() * scale) / 2);
            // Clips the spill-over of fill mode so it cannot draw into the page margins.
            page.getCanvas().clipRect(content);
            page.getCanvas().drawBitmap(bitmap, matrix, null);
            document.finishPage(page);
            try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                document.writeTo(out);
            }
            // Reports every page written, whatever range was requested.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Releases the PDF whether writing succeeded or failed.
            document.close();
        }
    }
}
