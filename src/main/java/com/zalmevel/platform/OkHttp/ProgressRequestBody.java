package com.zalmevel.platform.OkHttp;

import com.zalmevel.platform.listener.DownLoadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file upload body from an offset of the file on, telling the listener the percent sent.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int SEGMENT = 8192;

    private final long offset;
    private final MediaType contentType;
    private final File file;
    private final DownLoadListener listener;

    public ProgressRequestBody(long offset, MediaType contentType, File file, DownLoadListener listener) {
        this.offset = offset;
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return Math.max(0, file.length() - offset);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        Source source = Okio.source(file);
        try {
            okio.BufferedSource buffered = Okio.buffer(source);
            buffered.skip(offset);
            long sent = 0;
            long read;
            long lastPercent = -1;
            while ((read = buffered.read(sink.buffer(), SEGMENT)) != -1) {
                sink.flush();
                sent += read;
                long percent = total == 0 ? 100 : sent * 100 / total;
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    listener.onDownLoading(percent);
                }
            }
        } finally {
            source.close();
        }
    }
}
