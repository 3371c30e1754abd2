/* Stand-in for the MuPDF document viewer (com.artifex.mupdfdemo, plain): shows the PDF named by the "pdfPath"
 * extra (or the intent data) page by page through android.graphics.pdf.PdfRenderer. It annotates nothing, so
 * it always finishes with RESULT_CANCELED: callers that wait for an edited copy (result 1111) see none. */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {
    private static final int MAX_PAGE_WIDTH = 1440;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scroll.addView(pages);
        setContentView(scroll);
        setResult(RESULT_CANCELED);

        String path = getIntent().getStringExtra("pdfPath");
        if (path == null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            path = uri.getPath();
        }
        if (path != null && path.startsWith("file://")) path = Uri.parse(path).getPath();
        File file = path == null ? null : new File(path);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            setTitle(file.getName());
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    float scale = Math.min(2f, MAX_PAGE_WIDTH / (float) Math.max(page.getWidth(), 1));
                    Bitmap bitmap = Bitmap.createBitmap(Math.max((int) (page.getWidth() * scale), 1),
                            Math.max((int) (page.getHeight() * scale), 1), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = 8;
                    pages.addView(image, lp);
                }
            }
        } catch (Exception | LinkageError e) {
            TextView error = new TextView(this);
            error.setPadding(32, 32, 32, 32);
            error.setText("Cannot open " + path + ": " + e.getMessage());
            pages.addView(error);
        }
    }
}
