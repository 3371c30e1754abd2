package com.talrilia.common;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes a recorded audio file (amr, aac, mp3 ...) to raw PCM packets for speech recognition, on a worker
 * thread; the listener receives the packets in order, or null when the file can't be decoded.
 */
public class AudioDecode {
    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> pcmPackets);
    }

    private String filePath;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private OnCompleteListener listener;
    private volatile boolean released;

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public void setOnCompleteListener(OnCompleteListener listener) { this.listener = listener; }

    /** opens the file and a decoder for its first audio track; returns false when there is none */
    public boolean prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> packets = decode();
                if (listener != null && !released) listener.completed(packets);
            }
        }, "AudioDecode").start();
    }

    private ArrayList<byte[]> decode() {
        if (codec == null) return null;
        ArrayList<byte[]> packets = new ArrayList<>();
        try {
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false, outputDone = false;
            while (!outputDone && !released) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    if (info.size > 0 && buffer != null) {
                        byte[] pcm = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(pcm);
                        packets.add(pcm);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
                }
            }
            return packets.isEmpty() ? null : packets;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void release() {
        released = true;
        try {
            if (codec != null) codec.release();
        } catch (Exception ignored) {
            // the decoder may already be stopped by the worker
        }
        if (extractor != null) extractor.release();
        codec = null;
        extractor = null;
    }
}
