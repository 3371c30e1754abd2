package com.quaretor.mp3;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * The LAME encoder in Java (jump3r), used by Mp3LameDelegate where the native mp3lame library
 * isn't there. Input: raw signed 16-bit PCM, high byte first, as VoiceActivity records it.
 */
final class JavaMp3Encoder {
    private static int channels = 1;
    private static int sampleRate = 16000;
    private static int bitRate = 128;
    private static int mode = 1;
    private static int quality = 2;

    private JavaMp3Encoder() {
    }

    static synchronized void init(int numChannels, int rate, int kbps, int lameMode, int lameQuality) {
        channels = numChannels;
        sampleRate = rate;
        bitRate = kbps;
        mode = lameMode;
        quality = lameQuality;
    }

    /** 0 on success, -1 when a file can't be read or written. */
    static synchronized int encodeFile(String inputPath, String outputPath) {
        AudioFormat source = new AudioFormat(sampleRate, 16, channels, true, true);
        int channelMode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : mode;
        LameEncoder encoder = new LameEncoder(source, bitRate, channelMode, quality, false);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(inputPath));
            out = new BufferedOutputStream(new FileOutputStream(outputPath));
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = readFully(in, pcm)) > 0) {
                int frameBytes = n - n % (2 * channels);
                int written = encoder.encodeBuffer(pcm, 0, frameBytes, mp3);
                out.write(mp3, 0, written);
            }
            int tail = encoder.encodeFinish(mp3);
            out.write(mp3, 0, tail);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            encoder.close();
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
