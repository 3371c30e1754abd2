/*
 * Stand-in for the X5 WebView SDK (com.tencent.smtt): the X5 document reader. It shows the file of
 * the "filePath" given to openFile itself: plain text, pictures, and PDF pages (drawn with
 * android.graphics.pdf.PdfRenderer); preOpen tells whether a file type is one of these.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TEXT = Arrays.asList("txt", "log", "csv", "json", "xml");
    private static final List<String> IMAGE = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    private static final int MAX_PDF_PAGES = 50;

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** Whether files of the extension can be shown. */
    public boolean preOpen(String extension, boolean download) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        return TEXT.contains(ext) || IMAGE.contains(ext) || "pdf".equals(ext);
    }

    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        removeAllViews();
        if (path == null) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(Color.WHITE);
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        try {
            if (TEXT.contains(ext)) {
                TextView text = new TextView(getContext());
                text.setTextIsSelectable(true);
                text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                pages.addView(text);
            } else if (IMAGE.contains(ext)) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapFactory.decodeFile(path));
                pages.addView(image);
            } else if ("pdf".equals(ext)) {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd);
                int width = getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < Math.min(renderer.getPageCount(), MAX_PDF_PAGES); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
                renderer.close();
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCallBackAction(-1, path, e.getMessage());
            }
        }
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }
}
