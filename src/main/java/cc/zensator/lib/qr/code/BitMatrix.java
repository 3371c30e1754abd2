package cc.zensator.lib.qr.code;

/** A two-dimensional matrix of bits (true = dark module), backed by ZXing's BitMatrix. */
public final class BitMatrix {

    private final com.google.zxing.common.BitMatrix matrix;

    BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }
}
