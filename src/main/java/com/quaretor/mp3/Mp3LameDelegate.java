package com.quaretor.mp3;

public class Mp3LameDelegate {

    /**
     * Passed unchanged to initEncoder: one channel at 16000 Hz.
     */
    private static final int NUM_CHANNELS = 1;
    private static final int SAMPLE_RATE = 16000;
    private static final int BITRATE = 128;
    private static final int MODE = 1;
    private static final int QUALITY = 2;

    /**
     * Initialize lame encoder.
     * */
    public static void mp3LameInit() {
        if (NATIVE_LOADED) {
            initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY);
        } else {
            JavaMp3Encoder.init(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY);
        }
    }

    /**
     * Encode a PCM file (raw) to an MP3 file.
     * You should call mp3LameInit() before so lame gets initialized.
     *
     * @param inFile File to encode.
     * @param outfile The MP3 resulting file.
     * @return the result code of the encoder (0: done)
     * */
    public static int mp3LameEncodeFile(String inFile, String outfile) {
        return NATIVE_LOADED ? encodeFile(inFile, outfile) : JavaMp3Encoder.encodeFile(inFile, outfile);
    }

    /**
     * Loaded once when the class loads, before any native method can be called. Where the library
     * is missing (a host JVM), the Java LAME encoder does the work instead.
     */
    private static final boolean NATIVE_LOADED = loadNative();

    private static boolean loadNative() {
        try {
            System.loadLibrary("mp3lame");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static native void initEncoder(int numChannels, int sampleRate, int bitRate, int mode,
            int quality);
    private static native int encodeFile(String inputPath, String outputPath);
    private static native void destroyEncoder();
}
