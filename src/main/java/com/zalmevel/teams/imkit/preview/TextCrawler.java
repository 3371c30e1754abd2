package com.zalmevel.teams.imkit.preview;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches a web page in the background and reads its preview: the Open Graph title, description and
 * image, else the page title, meta description and first image.
 */
public class TextCrawler {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Future<?> task;

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        cancel();
        callback.onPre();
        task = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                content.setUrl(url.trim());
                boolean isNull = true;
                try {
                    Document document = Jsoup.connect(url.trim()).timeout(10000).get();
                    content.setTitle(first(meta(document, "og:title"), document.title()));
                    content.setDescription(first(meta(document, "og:description"), meta(document, "description")));
                    String image = meta(document, "og:image");
                    if (image.isEmpty()) {
                        Element img = document.selectFirst("img[src]");
                        image = img == null ? "" : img.absUrl("src");
                    }
                    if (!image.isEmpty()) {
                        content.getImages().add(image);
                    }
                    isNull = false;
                } catch (Exception e) {
                    // An unreachable or unreadable page gives an empty preview.
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                final boolean empty = isNull;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPos(content, empty);
                    }
                });
            }
        });
    }

    private static String meta(Document document, String name) {
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return element == null ? "" : element.attr("content");
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
